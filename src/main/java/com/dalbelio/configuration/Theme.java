/*
 * Process-wide theme state held in static members. setRecords stores the configuration and
 * converts its theme colors, with alpha, into int fields that views read directly. The cell and
 * bubble getters read the stored records on each call instead. setRecords must therefore run
 * first: before it, the records are null, those getters throw, and every color field is 0
 * (transparent). Icon helpers map component names to bundled drawables with a guestbook fallback,
 * and an optional injected drawable can replace the default app icon.
 */
package com.dalbelio.configuration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.dalbelio.R;
import com.dalbelio.drawable.TLStateListDrawable;
import com.dalbelio.utils.TLUtility;

import java.util.HashMap;

public class Theme {

    /**
     * These fields are copies taken when setRecords runs. Later changes to the records' theme are
     * not seen until setRecords is called again.
     */
    public static int    bubbleTextColor;

    public static int    navigationBarTextColor;
    public static int    navigationBarTint;
    public static int    contentBackground;
    public static int    contentBorder;
    public static int    cellText;
    public static int    cellText2;
    public static int    sectionedText;
    public static int    sectionedBackground;
    public static int    cellSeparator;
    public static int    contentText;
    public static int    contentText2;
    public static int    contentText3;
    public static int    slideText;
    public static int    menuText;
    public static int    toolbarTint;
    public static int    mainBackground;
    public static int    menuBackground;
    public static int    slideBackground;
    public static int    menuBorder;
    /**
     * Not taken from the configuration: setRecords always sets this to light gray, and sets
     * commentBubble to whatever navigationBarTint became.
     */
    public static int    imageBorder;
    public static int    commentBubble;
    private static int   homeBgColor;

    /**
     * Copied without a null check, so it is null when the theme has no navigation image.
     */
    public static String navigationBackgroundUrl;

    public static boolean navigationBarTextEnabled;

    /**
     * Null until setRecords is called. The drawable and bubble getters dereference it without
     * checking.
     */
    private static MisterparkConfigurationRecords records;

    public static Drawable getCellBackgroundDrawable() {
        return getCellBackgroundDrawable(255);
    }

    public static Drawable getCellBackgroundDrawable2() {
        return getCellBackgroundDrawable2(255);
    }

    /**
     * Both colors share one alpha. The second color comes from the navigation bar tint, not from a
     * cell color, and a new drawable is built on every call.
     */
    public static Drawable getCellBackgroundDrawable(int alpha) {
        int backgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, alpha);
        int selectedColor = TLUtility.getColor(records.theme.navigationBarTintColor, alpha);
        return new TLStateListDrawable(backgroundColor, selectedColor);
    }

    public static Drawable getCellBackgroundDrawable2(int alpha) {
        int backgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor2, alpha);
        int selectedColor = TLUtility.getColor(records.theme.navigationBarTintColor, alpha);
        return new TLStateListDrawable(backgroundColor, selectedColor);
    }

    /**
     * Reads the live records, so it throws NullPointerException if called before setRecords.
     */
    public static int getBubbleBackground(int alpha) {
        return TLUtility.getColor(records.theme.bubbleBackgroundColor, alpha);
    }

    /**
     * conf and conf.theme must be non-null. Most colors are set fully opaque (255).
     * sectionedBackground uses 127, about half opacity.
     */
    public static void setRecords(MisterparkConfigurationRecords conf) {
        records = conf;

        navigationBarTint = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
        navigationBarTextColor = TLUtility.getColor(records.theme.navigationBarTextColor, 255);
        navigationBarTextEnabled = records.theme.navigationBarTextEnabled;
        mainBackground = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
        cellText = TLUtility.getColor(records.theme.cellTextColor, 255);
        cellText2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
        sectionedText = TLUtility.getColor(records.theme.sectionedTextColor, 255);
        sectionedBackground = TLUtility.getColor(records.theme.sectionedBackgroundColor, 127);

        cellSeparator = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
        contentBackground = TLUtility.getColor(records.theme.contentBackgroundColor, 255);
        contentText = TLUtility.getColor(records.theme.contentTextColor, 255);
        contentText2 = TLUtility.getColor(records.theme.contentTextColor2, 255);
        contentText3 = TLUtility.getColor(records.theme.contentTextColor3, 255);

        contentBorder = TLUtility.getColor(records.theme.contentBorderColor, 255);
        slideText = TLUtility.getColor(records.theme.slideTextColor, 255);
        menuText = TLUtility.getColor(records.theme.menuTextColor, 255);
        toolbarTint = TLUtility.getColor(records.theme.toolbarTintColor, 255);

        // alpha values are stored as fractions in 0..1
        int alpha = (int) (records.theme.menuBackgroundColorAlpha * 255);
        // The cast truncates instead of rounding: an alpha of 0.5 gives 127.5, stored as 127, and
        // 1.0 gives 255. A null alpha Float throws here when unboxed.
        menuBackground = TLUtility.getColor(records.theme.menuBackgroundColor, alpha);
        alpha = (int) (records.theme.slideBackgroundColorAlpha * 255);
        slideBackground = TLUtility.getColor(records.theme.slideBackgroundColor, alpha);
        menuBorder = TLUtility.getColor(records.theme.menuBorderColor, 255);

        imageBorder = Color.LTGRAY;
        commentBubble = navigationBarTint;
        bubbleTextColor = TLUtility.getColor(records.theme.bubbleTextColor, 255);
        // The only color with a null fallback: a missing homeBgColor gives opaque white instead of
        // reaching TLUtility.getColor.
        homeBgColor = (records.theme.homeBgColor == null ? Color.WHITE : TLUtility.getColor(records.theme.homeBgColor.intValue(), 255));

        navigationBackgroundUrl = records.theme.navigationImageURL;

    }

    /**
     * Builds the map again on every call. An unknown name, or null (HashMap.get returns null for
     * it), falls back to the guestbook icon.
     */
    public static int getSmallIconResource(String name) {
        int result = R.drawable.guestbook;

        HashMap<String, Integer> resMap = new HashMap<String, Integer>();
        resMap.put("guestbook", R.drawable.guestbook);
        resMap.put("coupon", R.drawable.coupon);
        resMap.put("twitter", R.drawable.twitter);
        resMap.put("album", R.drawable.album);
        resMap.put("rss", R.drawable.rss);
        resMap.put("link", R.drawable.link);
        resMap.put("map", R.drawable.map);
        resMap.put("board", R.drawable.board);
        resMap.put("catalog", R.drawable.catalog);
        resMap.put("youtube", R.drawable.youtube);
        resMap.put("poll", R.drawable.poll);
        resMap.put("punch", R.drawable.punch);
        resMap.put("reservation", R.drawable.reservation);
        resMap.put("account", R.drawable.account);
        resMap.put("push", R.drawable.push);
        resMap.put("info", R.drawable.info);
        resMap.put("more", R.drawable.more_white);

        Integer resId = resMap.get(name);
        if (resId != null) {
            result = resId;
        }

        return result;
    }

    /**
     * Same keys as getSmallIconResource but returns the _2x drawables, and also falls back to
     * guestbook. "more" returns more_white in both methods.
     */
    public static int getIconResource(String name) {
        int result = R.drawable.guestbook_2x;

        HashMap<String, Integer> resMap = new HashMap<String, Integer>();
        resMap.put("guestbook", R.drawable.guestbook_2x);
        resMap.put("coupon", R.drawable.coupon_2x);
        resMap.put("twitter", R.drawable.twitter_2x);
        resMap.put("album", R.drawable.album_2x);
        resMap.put("rss", R.drawable.rss_2x);
        resMap.put("link", R.drawable.link_2x);
        resMap.put("map", R.drawable.map_2x);
        resMap.put("board", R.drawable.board_2x);
        resMap.put("catalog", R.drawable.catalog_2x);
        resMap.put("youtube", R.drawable.youtube_2x);
        resMap.put("poll", R.drawable.poll_2x);
        resMap.put("punch", R.drawable.punch_2x);
        resMap.put("reservation", R.drawable.reservation_2x);
        resMap.put("account", R.drawable.account_2x);
        resMap.put("push", R.drawable.push_2x);
        resMap.put("info", R.drawable.info_2x);
        resMap.put("more", R.drawable.more_white);

        Integer resId = resMap.get(name);
        if (resId != null) {
            result = resId;
        }

        return result;
    }

    /**
     * Null until setIconDrawable is called. Passing null restores the default R.drawable.icon.
     */
    private static Drawable iconDrawable;

    public static void setIconDrawable(Drawable drawable) {
        iconDrawable = drawable;
    }

    public static Drawable getIconDrawable(Context context) {
        // With no drawable set, it loads R.drawable.icon from resources again on each call rather
        // than caching it.
        return iconDrawable == null ? context.getResources().getDrawable(R.drawable.icon) : iconDrawable;
    }

    /**
     * The context is not used; this returns 0 (transparent) until setRecords has run, which sets
     * white when the theme has no home color.
     */
    public static int getHomeBgColor(Context context) {
        return homeBgColor;
    }

}

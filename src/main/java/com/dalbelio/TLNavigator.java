/*
 * Maps short route keys such as "board" or "rss/item" to activity classes and starts the matching
 * activity, passing an optional Bundle as intent extras. One shared instance holds the map, so
 * routes added by refreshUrl or addUrl are visible to every caller. startActivity only looks the
 * key up and returns false when nothing is registered. startActivityForResult first rebuilds the
 * built-in routes from the current configuration on a miss, then tries once more. Nothing
 * registers routes on construction, so refreshUrl or addUrl must run before the plain
 * startActivity can find anything.
 */
package com.dalbelio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalbelio.auth.AccountActivity;
import com.dalbelio.component.AlbumActivity;
import com.dalbelio.component.AlbumContainerActivity;
import com.dalbelio.component.AlbumItemActivity;
import com.dalbelio.component.AppFavoriteActivity;
import com.dalbelio.component.AppListActivity;
import com.dalbelio.component.AppMapActivity;
import com.dalbelio.component.BoardActivity;
import com.dalbelio.component.BoardContainerActivity;
import com.dalbelio.component.BoardItemActivity;
import com.dalbelio.component.CatalogContainerActivity;
import com.dalbelio.component.CatalogItemActivity;
import com.dalbelio.component.CouponActivity;
import com.dalbelio.component.CouponItemActivity;
import com.dalbelio.component.DPCatalogActivity;
import com.dalbelio.component.DPMapListActivity;
import com.dalbelio.component.DPReadmeActivity;
import com.dalbelio.component.GridbarActivity;
import com.dalbelio.component.GuestBookActivity;
import com.dalbelio.component.GuestBookPostActivity;
import com.dalbelio.component.InfoActivity;
import com.dalbelio.component.InquiryActivity;
import com.dalbelio.component.InquiryFinishActivity;
import com.dalbelio.component.LauncherActivity;
import com.dalbelio.component.LinkActivity;
import com.dalbelio.component.MCActivity;
import com.dalbelio.component.MoreContainerActivity;
import com.dalbelio.component.PunchActivity;
import com.dalbelio.component.PushActivity;
import com.dalbelio.component.ReservationActivity;
import com.dalbelio.component.RssActivity;
import com.dalbelio.component.RssItemActivity;
import com.dalbelio.component.ShowcaseLauncherActivity;
import com.dalbelio.component.TabbarActivity;
import com.dalbelio.component.TableActivity;
import com.dalbelio.component.TestbedActivity;
import com.dalbelio.component.TwitterActivity;
import com.dalbelio.component.YoutubeActivity;
import com.dalbelio.configuration.MisterparkConfiguration;

import java.util.Hashtable;

public class TLNavigator
{
    /**
     * Keyed by route string. Hashtable rejects null keys and values, so a null url in any lookup,
     * or a null class in addUrl, throws NullPointerException. A repeated key replaces the earlier
     * class.
     */
    private Hashtable<String, Class<?>> urlMap = new Hashtable<String, Class<?>>();
    
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile TLNavigator navigator;

    public static TLNavigator getInstance()
    {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from creating two navigators.
        if(navigator == null) {
            synchronized (TLNavigator.class) {
                if(navigator == null) {
                    navigator = new TLNavigator();
                }
            }
        }
        
        return navigator;
    }

    public void addUrl(String url, Class<?> cls)
    {
        urlMap.put(url, cls);
    }

    public void removeUrl(String url)
    {
        urlMap.remove(url);
    }

    public boolean startActivity(Context currentActivity, String url)
    {
        return startActivity(currentActivity, url, null);
    }
    
    /**
     * Returns null for an unregistered key; no refresh is attempted here.
     */
    public Class<?> getUrlClass(String url)
    {
        return urlMap.get(url);
    }

    public boolean startActivity(Context currentActivity, String url, Bundle data)
    {
        boolean ok = false;

        // A miss is reported only through the false result; unlike startActivityForResult, the map
        // is not refreshed first.
        Class<?> aClass = urlMap.get(url);
        if (aClass != null) {
            // Extras are copied onto the explicit intent only when data is given, so a null bundle
            // starts the activity with no extras.
            Intent intent = new Intent(currentActivity, aClass);
            if (data != null)
                intent.putExtras(data);
            currentActivity.startActivity(intent);
            ok = true;
        }

        return ok;
    }
    
    public boolean startActivityForResult(Activity currentActivity, String url, Bundle data, int requestCode)
    {
        boolean ok = false;

        Class<?> aClass = urlMap.get(url);
        // On a miss the built-in routes are rebuilt from the shared configuration and the key is
        // looked up once more, so a key that is not built in still yields false. Example: a first
        // call with "coupon" before any refresh registers every built-in route and then starts
        // CouponActivity.
        if (aClass == null) {
            MisterparkConfiguration conf = MisterparkConfiguration.getInstance();
            refreshUrl(currentActivity, conf);
            aClass = urlMap.get(url);
        }
        
        if (aClass != null) {
            Intent intent = new Intent(currentActivity, aClass);
            if (data != null)
                intent.putExtras(data);
            currentActivity.startActivityForResult(intent, requestCode);
            ok = true;
        }

        return ok;
    }

    /**
     * Only adds or overwrites entries and never removes any. Routes added through addUrl under
     * other keys survive a refresh, and keys from an earlier configuration stay registered.
     */
    public void refreshUrl(Context context, MisterparkConfiguration conf)
    {
        // add built-in urls
        if (conf.components.album != null) {
            // An album with more than one category gets AlbumContainerActivity under "album" and
            // AlbumActivity under "album_item". With one category, "album" goes straight to
            // AlbumActivity. With no album configured, "album" keeps whatever it held before, yet
            // "album/item" below is still registered.
            if(conf.components.album.category.length > 1) {
                addUrl("album", AlbumContainerActivity.class);
                addUrl("album" + "_item", AlbumActivity.class);
            } else {
                addUrl("album", AlbumActivity.class);
            }
        }
        addUrl("album" + "/item", AlbumItemActivity.class);

        addUrl("board", BoardContainerActivity.class);
        addUrl("board" + "_item", BoardActivity.class);
        addUrl("board" + "/item", BoardItemActivity.class);

        addUrl("catalog", CatalogContainerActivity.class);
        addUrl("catalog" + "_item", DPCatalogActivity.class);
        addUrl("catalog" + "/item", CatalogItemActivity.class);
        
        addUrl("mc", MCActivity.class);
        addUrl("inquiry", InquiryActivity.class);
        addUrl("inquiry" + "/finish", InquiryFinishActivity.class);

        addUrl("testbed", TestbedActivity.class);
        addUrl("guestbook", GuestBookActivity.class);
        addUrl("guestbook" + "/post", GuestBookPostActivity.class);
        addUrl("coupon", CouponActivity.class);
        addUrl("coupon" + "/item", CouponItemActivity.class);
        addUrl("twitter", TwitterActivity.class);
        addUrl("youtube", YoutubeActivity.class);
        addUrl("account", AccountActivity.class);
        addUrl("link", LinkActivity.class);
        addUrl("map", DPMapListActivity.class);
        addUrl("info", InfoActivity.class);
        addUrl("rss", RssActivity.class);
        addUrl("rss" + "/item", RssItemActivity.class);
        addUrl("reservation", ReservationActivity.class);

        addUrl("tabbar", TabbarActivity.class);
        addUrl("grid", GridbarActivity.class);
        addUrl("more", MoreContainerActivity.class);
        addUrl("launcher", LauncherActivity.class);
        addUrl("showcase/launcher", ShowcaseLauncherActivity.class);

        addUrl("table", TableActivity.class);
        addUrl("push", PushActivity.class);
        addUrl("punch", PunchActivity.class);

        addUrl("readme", DPReadmeActivity.class);

        // A franchise app (type 1) names its child-app screens in its root controller's components.
        if (conf.type == MisterparkConfiguration.AppType.FRANCHISE) {
            // These three keys are added only for this type, and a later refresh with another type
            // does not remove them.
            addUrl("applist", AppListActivity.class);
            addUrl("appfavorite", AppFavoriteActivity.class);
            addUrl("appmap", AppMapActivity.class);
        }
    }
}

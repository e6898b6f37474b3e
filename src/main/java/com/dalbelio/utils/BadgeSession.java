/*
 * Remembers the newest entry seen in each content section (board, catalog, YouTube, link,
 * guestbook, album), plus a coupon count string. Each value is stored under its own key through
 * TLUtility's app-id private storage. Each save method that takes a record wraps record.entry in a
 * list and loads the stored BadgeData. It passes both to getMostRecentBadgeData, which copies into
 * the stored value any entry with a later release date, then writes the result back. The BadgeData
 * getters return a new empty BadgeData when nothing is stored, so callers always receive an
 * object.
 */
package com.dalbelio.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalbelio.record.AlbumRecords;
import com.dalbelio.record.BoardRecords;
import com.dalbelio.record.DPCatalogRecords;
import com.dalbelio.record.GuestBookRecords;
import com.dalbelio.record.LinkRecords;
import com.dalbelio.record.YoutubeRecords;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class BadgeSession {

    private static final String BADGE_BOARD = "BadgeSession.board";
    private static final String BADGE_CATALOG = "BadgeSession.catalog";
    private static final String BADGE_YOUTUBE = "BadgeSession.youtube";
    private static final String BADGE_LINK = "BadgeSession.link";
    private static final String BADGE_GUESTBOOK = "BadgeSession.guestbook";
    private static final String BADGE_ALBUM = "BadgeSession.album";
    private static final String BADGE_COUPON_COUNT = "BadgeSession.coupon_count";

    
    /**
     * With an empty entry array the stored BadgeData is written back unchanged.
     */
    public static boolean saveBoard(Context context, BoardRecords record) {
        ArrayList<BadgeDataInterface> events = new ArrayList<BadgeDataInterface>(Arrays.asList(record.entry));
        BadgeData badgeData = getMostRecentBadgeData(context, events, getBoard(context));
        return saveBoard(context, badgeData);
    }

    public static boolean saveBoard(Context context, BadgeData badgeData) {
        return TLUtility.writeToPrivateStorageWithAppId(context, badgeData,
                BADGE_BOARD);
    }
    
    public static boolean saveCatalog(Context context, DPCatalogRecords record) {
        ArrayList<BadgeDataInterface> events = new ArrayList<BadgeDataInterface>(Arrays.asList(record.entry));
        BadgeData badgeData = getMostRecentBadgeData(context, events, getCatalog(context));
        return saveCatalog(context, badgeData);
    }

    public static boolean saveCatalog(Context context, BadgeData badgeData) {
        return TLUtility.writeToPrivateStorageWithAppId(context, badgeData,
                BADGE_CATALOG);
    }

    public static boolean saveYoutube(Context context, YoutubeRecords record) {
        ArrayList<BadgeDataInterface> events = new ArrayList<BadgeDataInterface>(Arrays.asList(record.entry));
        BadgeData badgeData = getMostRecentBadgeData(context, events, getYoutube(context));
        return saveYoutube(context, badgeData);
    }

    public static boolean saveYoutube(Context context, BadgeData badgeData) {
        return TLUtility.writeToPrivateStorageWithAppId(context, badgeData,
                BADGE_YOUTUBE);
    }

    public static boolean saveLink(Context context, LinkRecords record) {
        ArrayList<BadgeDataInterface> events = new ArrayList<BadgeDataInterface>(Arrays.asList(record.entry));
        BadgeData badgeData = getMostRecentBadgeData(context, events, getLink(context));
        return saveLink(context, badgeData);
    }
    
    public static boolean saveLink(Context context, BadgeData badgeData) {
        return TLUtility.writeToPrivateStorageWithAppId(context, badgeData,
                BADGE_LINK);
    }

    public static boolean saveGuestbook(Context context, GuestBookRecords record) {
        ArrayList<BadgeDataInterface> events = new ArrayList<BadgeDataInterface>(Arrays.asList(record.entry));
        BadgeData badgeData = getMostRecentBadgeData(context, events, getGuestbook(context));
        return saveGuestbook(context, badgeData);
    }

    public static boolean saveGuestbook(Context context, BadgeData badgeData) {
        return TLUtility.writeToPrivateStorageWithAppId(context, badgeData,
                BADGE_GUESTBOOK);
    }

    public static boolean saveAlbum(Context context, AlbumRecords record) {
        ArrayList<BadgeDataInterface> events = new ArrayList<BadgeDataInterface>(Arrays.asList(record.entry));
        BadgeData badgeData = getMostRecentBadgeData(context, events, getAlbum(context));
        return saveAlbum(context, badgeData);
    }

    public static boolean saveAlbum(Context context, BadgeData badgeData) {
        return TLUtility.writeToPrivateStorageWithAppId(context, badgeData,
                BADGE_ALBUM);
    }

    /**
     * Stored as a string, not a number; CouponSession passes the entry count as text.
     */
    public static boolean saveCouponCount(Context context, String count) {
        return TLUtility.writeToPrivateStorageWithAppId(context, count,
                BADGE_COUPON_COUNT);
    }

    /**
     * A null read becomes an empty BadgeData (null id and date), which newerThan treats as older
     * than any entry.
     */
    private static BadgeData getBadgeData(Context context, String key) {
        BadgeData result = (BadgeData)TLUtility.readFromPrivateStorageWithAppId(context, key);
        return result == null ? new BadgeData() : result;
    }
    
    public static BadgeData getBoard(Context context) {
        return getBadgeData(context, BADGE_BOARD);
    }
    public static BadgeData getCatalog(Context context) {
        return getBadgeData(context, BADGE_CATALOG);
    }
    public static BadgeData getYoutube(Context context) {
        return getBadgeData(context, BADGE_YOUTUBE);
    }
    public static BadgeData getLink(Context context) {
        return getBadgeData(context, BADGE_LINK);
    }
    public static BadgeData getGuestbook(Context context) {
        return getBadgeData(context, BADGE_GUESTBOOK);
    }
    public static BadgeData getAlbum(Context context) {
        return getBadgeData(context, BADGE_ALBUM);
    }
	/**
	 * Unlike the BadgeData getters, no default is applied, so this returns whatever the read
	 * returns, including null.
	 */
	public static String getCouponCount(Context context) {
		return (String)TLUtility.readFromPrivateStorageWithAppId(context, BADGE_COUPON_COUNT);
	}

    /**
     * baseBadgeData is updated in place, so each event is compared with the newest seen so far,
     * giving the maximum release date overall. Example with dates D1 < D2 < D3: base D2, events
     * D1, D3, D2; D1 is skipped, D3 replaces the base, and the final D2 is not later than D3, so
     * D3 is returned.
     */
    private static BadgeData getMostRecentBadgeData(Context context, ArrayList<BadgeDataInterface> events, BadgeData baseBadgeData) {
        if (baseBadgeData == null) {
            baseBadgeData = new BadgeData();
        }
        for (BadgeDataInterface event : events) {
            // Equal dates do not count as newer, so among entries sharing the latest date the
            // first one seen is kept.
            if (event.getBadgeData().newerThan(context, baseBadgeData)) {
                baseBadgeData.setData(context, event.getBadgeData());
            }
        }
        Log.d("=====", "======recentBadge: " + baseBadgeData);
        return baseBadgeData;
    }
    
	/**
	 * Holds an id, the raw release date string and a parsed Date cached from that string; the
	 * cache is filled lazily when a Context is available.
	 */
	public static class BadgeData implements Serializable {

        public BadgeData() {
            
        }
        
        /**
         * With no Context the date is not parsed here; getReleaseDate parses it later from
         * releaseDateStr.
         */
        public BadgeData(String id, String releaseStr) {
            setData(null, id, releaseStr);
        }

        public BadgeData(Context context, String id, String releaseStr) {
            setData(context, id, releaseStr);
        }

        public BadgeData(Context context, BadgeData badgeData) {
            setData(context, badgeData);
        }

        private static final long serialVersionUID = 1L;

        private String id;
        private String releaseDateStr;
        private Date releaseDate;

        @Override
        public String toString() {
            return String.format("id: %s, release date: %s", id, releaseDateStr);
        }

        public void setData(Context context, String id, String releaseStr) {
            Date date = null;
            // Parsing needs a Context, so with a null context only the id and string are stored
            // and the date stays null until getReleaseDate is called.
            if (context != null) {
                date = TLDateMapper.getDate(context, releaseStr);
            }
            setData(id, releaseStr, date);
        }

        public void setData(Context context, BadgeData badgeData) {
            // The source's date is resolved with this context first, so the copied Date is parsed
            // if the string allows it.
            setData(badgeData.getId(), badgeData.getReleaseDateStr(), badgeData.getReleaseDate(context));
        }

        private void setData(String id, String releaseDateStr, Date releaseDate) {
            this.id = id;
            this.releaseDateStr = releaseDateStr;
            this.releaseDate = releaseDate;
        }

        public String getId() {
            return id;
        }

        /**
         * An empty or null string clears the cached date and returns null. Otherwise the date is
         * parsed once through TLDateMapper and cached, and later calls return the cache without
         * parsing again.
         */
        public Date getReleaseDate(Context context) {
            if (TextUtils.isEmpty(releaseDateStr)) {
                releaseDate = null;
            } else if (releaseDate == null ) {
                releaseDate = TLDateMapper.getDate(context, releaseDateStr);
            }
            return releaseDate;
        }

        public String getReleaseDateStr() {
            return releaseDateStr;
        }

        public boolean newerThan(Context context, BadgeData baseBadgeData) {
            boolean result = true;
            if (baseBadgeData != null) {
                Date tDate = getReleaseDate(context);
                Date cDate = baseBadgeData.getReleaseDate(context);
                // True when the other value has no date, for example an empty BadgeData; otherwise
                // true only if this date exists and is strictly later. A dated entry is never
                // newer than nothing if its own date is null.
                result = cDate == null || (tDate != null && tDate.compareTo(cDate) > 0);
            }
            return result;
        }
	}

    /**
     * Implemented by record entries so the save methods can take the BadgeData from each entry
     * without knowing the record type.
     */
    public interface BadgeDataInterface {
        public BadgeData getBadgeData();
    }
}

/*
 * Plain data holder for an app's configuration: identity and splash and icon images, a theme, a
 * set of feature components, contact details and child apps. Every field is public and nothing is
 * computed except isError. The nested classes are inner, not static, so each instance belongs to
 * an outer instance. Boxed fields such as Integer, Float and Boolean stay null when unset, while
 * primitive fields default to 0 or false. Theme.setRecords reads the theme part of this object.
 */
package com.dalbelio.configuration;

import android.text.TextUtils;

public class MisterparkConfigurationRecords {

    public String              requestSecret;

    public String              app_id;
    public String              bundleDisplayName;
    public String              splash320;
    public String              splash480;
    public String              splash640;
    public String              icon36;
    public String              icon48;
    public String              icon57;
    public String              icon72;
    public String              icon114;

    public String              icon_type;
    public String              getTokenURL;
    /**
     * Theme.setRecords dereferences this without a null check, so it must be set before the
     * records are handed to Theme.
     */
    public MobitleThemeRecords theme;
    public MobitleComponentsRecords components;
    /**
     * The values are plain strings; nothing here ties them to the component field names.
     */
    public String[]            componentsOrder;
    public String              homeImageURL;

    public String              error;
    public String              copyright;
    public String              tel;
    /**
     * Boxed, so three states are possible: true, false or null when unset.
     */
    public Boolean             use_info_tel;
    public String              email;
    public Boolean             use_info_email;
    public String              description;
    public String              pubDate;
    public String              likePostURL;
    public Integer             type;
    public String              likeFeedURL;
    /**
     * Null when unset. An empty array is a separate case from null.
     */
    public ChildAppRecords[]   childs;
    public String              rootController;

    public String              commentFeedURL;
    public String              commentPostURL;


    /**
     * Holds one field per feature. Several use subclasses of Component that add their own
     * settings, and any field can be null when absent.
     */
    public class MobitleComponentsRecords {
        public Component        info;
        public Component        coupon;
        public Component        home;
        public Component        more;
        public Component        link;
        public Component        account;
        public PushComponent    push;
        public TwitterComponent twitter;
        public AlbumComponent   album;
        public YoutubeComponent youtube;
        public MapComponent     map;
        public CatalogComponent catalog;
        public PollComponent    poll;
        public PunchComponent   punch;
        public BoardComponent   board;
        public Component        rss;
        public ReservationComponent reservation;
        public GuestBookComponent guestbook;
        public MCComponent      mc;
        public InquiryComponent inquiry;

        /**
         * Shared display settings for every component. The two alpha fields are boxed Floats and
         * so can be null.
         */
        public class Component {
            public Float  backgroundAlpha;
            public String name;
            public String title;
            public String icon1;
            public String icon2;
            public String headerImageURL;
            public String feedURL;
            public String backgroundURL;
            public String backgroundURL2;
            public String icon_bg;
            public Float  icon_bg_alpha;
        }

        /**
         * Declares its own feedURL, which hides Component.feedURL: the two are separate fields.
         * Code that reads feedURL through a Component reference gets the inherited one, not this
         * one.
         */
        public class TwitterComponent extends Component {
            public String twitter_id;
            public String feedURL;
            public String mentionFeedURL;
        }

        /**
         * Adds no fields; only its type distinguishes it from a plain Component.
         */
        public class PushComponent extends Component {

        }

        public class InquiryComponent extends Component {

        }

        /**
         * Each component type has its own Category inner class with a different field set, so the
         * Categories are not interchangeable.
         */
        public class BoardComponent extends Component {
            public Category[] category;
            public boolean    comment;
            public String     categoryFeedURL;

            public class Category {
                public String title;
                public String imageURL;
                public int    category_id;
                public String feedURL;
                public String bottomFeedURL;
                public String modified;
            }
        }

        /**
         * Unlike the board and catalog categories, this Category has no category_id.
         */
        public class AlbumComponent extends Component {
            public Category[] category;
            public String     categoryFeedURL;
            public boolean    comment;

            public class Category {
                public String title;
                public String imageURL;

                public String feedURL;
                public String modified;
            }
        }

        public class ReservationComponent extends Component {
            public String postURL;
        }

        /**
         * Inherits postURL from ReservationComponent and adds comment and bottomFeedURL.
         */
        public class GuestBookComponent extends ReservationComponent {
            public boolean comment;
            public String  bottomFeedURL;
        }

        public class PollComponent extends Component {

            public Category[] category;
            public String     pollAuthURL;
            public String     answerPostURL;
            public String     choiceFeedURL;

            public class Category {
                public String title;
                public String imageURL;
                public String feedURL;
                public int    category_id;
            }
        }

        /**
         * Inherits category, categoryFeedURL and comment from BoardComponent. The comment field
         * here hides the inherited one, so which value a reader gets depends on the declared type
         * of the reference.
         */
        public class YoutubeComponent extends BoardComponent {
            public boolean comment;
        }

        public class PunchComponent extends Component {
            public String  emptyImageURL;
            public String  imageURL;
            public String  mainImageURL;
            /**
             * Boxed, so it is null rather than 0 when unset.
             */
            public Integer fullPunchCount;
            public String  postURL;

            public String  description;
        }

        /**
         * Its feedURL also hides Component.feedURL, the same way as in TwitterComponent.
         */
        public class MapComponent extends Component {
            public String address;
            public String feedURL;
            public String latlng;
        }

        public class CatalogComponent extends Component {
            public Category[] category;
            public String     categoryFeedURL;

            public class Category {
                public String title;
                public String imageURL;
                public int    category_id;
                public String feedURL;
                public String topFeedURL;
                public String bottomFeedURL;
                public String modified;
            }
        }

        /**
         * Has no fields and, unlike the others, does not extend Component.
         */
        public class CommentComponent {

        }

        /**
         * Again redeclares feedURL, hiding the one inherited from Component.
         */
        public class MCComponent extends Component {
            public String feedURL;
        }
    }

    /**
     * Color fields are boxed Integers and are passed to TLUtility.getColor along with an alpha.
     * homeBgColor is the only one Theme checks for null.
     */
    public class MobitleThemeRecords {
        public Integer cellBackgroundColor;
        public Integer cellBackgroundColor2;

        public Integer bubbleBackgroundColor;
        public Integer bubbleTextColor;

        public Integer navigationBarTintColor;
        public Integer cellTextColor;
        public Integer cellTextColor2;
        public Integer mainBackgroundColor;
        public Integer sectionedBackgroundColor;
        public Integer sectionedTextColor;
        public Integer cellSeparatorColor;
        public Integer navigationBarTextColor;
        /**
         * A primitive, so it reads as false when unset.
         */
        public boolean navigationBarTextEnabled;
        public Integer contentBackgroundColor;
        public Integer contentTextColor;
        public Integer contentTextColor2;
        public Integer contentTextColor3;
        public Integer contentBorderColor;
        public Integer slideTextColor;
        public Integer menuTextColor;
        public Integer toolbarTintColor;
        public Integer menuBackgroundColor;
        /**
         * A fraction in 0..1 that Theme scales by 255. It is unboxed there without a null check,
         * as is slideBackgroundColorAlpha.
         */
        public Float   menuBackgroundColorAlpha;
        public Integer slideBackgroundColor;
        public Float   slideBackgroundColorAlpha;
        public Integer homeBgColor;

        public String  navigationImageURL;
        public String  statusBarStyle;

        public String  grid_xy;

        public Integer menuBorderColor;
    }

    /**
     * Summary of a child app. lat and lng are boxed Integers and can be null.
     */
    public class ChildAppRecords {
        public String  app_id;
        public String  title;
        public String  requestSecret;
        public Integer lat;
        public Integer lng;
        public String  icon72;
    }

    /**
     * True only when error is neither null nor empty, since TextUtils.isEmpty treats both as
     * empty.
     */
    public boolean isError() {
        return !TextUtils.isEmpty(error);
    }
}

/*
 * Holds the app's process-wide configuration: a single lazily created instance is filled by
 * setRecords from a parsed MisterparkConfigurationRecords tree. setRecords turns raw theme strings
 * into packed color ints and turns each component entry into a Component object for its screen.
 * Until setRecords runs, the public fields are null or zero and isLoaded is false, so callers must
 * load records before reading them. Components builds one object for each component record that is
 * present, and each reads the shared theme colors plus its own entry from the same records.
 * Several getters choose between loaded values and bundled resources depending on the showcase
 * boolean resource.
 */
package com.dalbelio.configuration;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalbelio.R;
import com.dalbelio.utils.TLUtility;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MisterparkConfiguration {
	public final static String TAG = "MISTERPARK";	
	/**
	 * Resolved from records.type through AppType.getAppType, so a missing or unrecognised index
	 * ends up as NORMAL.
	 */
	public AppType type;
	public String icon48;
	public String icon36;
	public String icon72;
	public String splash480;
	public String splash640;
	/**
	 * Component names in display order after setRecords has removed account (when there is no
	 * guestbook) and moved push and readme to the end.
	 */
	public String[] componentsOrder;
	public String rootController;	
	public String commentFeedURL;
	public String requestSecret;	
	/**
	 * Colors for the comment screens; setRecords replaces this object on every load, built from
	 * the shared theme.
	 */
	public CommentTheme commentTheme;
	public Components components;
	public MisterparkConfigurationRecords records;
	public String getTokenURL;	
	public String commentPostURL;
	public String likeFeedURL;
	public String likePostURL;
	public String homeImageURL;		
	public String appId;
	public String bundleDisplayName;
	public int homeBgColor;
	/**
	 * Parsed from the theme's grid_xy string, so "3,4" gives grid_x 3 and grid_y 4; both stay null
	 * (or keep earlier values) unless that string splits into exactly two parts.
	 */
	public Integer grid_x, grid_y;
	/**
	 * Stays null unless the records carry at least one child app; a later load without children
	 * keeps the previous array.
	 */
	public ChildApps[] childs;
	public String phoneNumber;
	public String email;
	public boolean useEmail;
	public boolean usePhoneNumber;
	/**
	 * After setRecords this is never empty, because a null or empty value becomes "fill"; read it
	 * through getIconType.
	 */
	private String iconType;	
	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed object rather than a partly initialised one.
	 */
	private static volatile MisterparkConfiguration configuration;
	/**
	 * Set to true by setRecords only after components and child apps have been built.
	 */
	public boolean isLoaded;
	

	/**
	 * Private so that getInstance is the only way to obtain the shared object.
	 */
	private MisterparkConfiguration() {
		
	}
	

	/**
	 * Uses double-checked locking: the first null check avoids taking the lock once the instance
	 * exists, and the second check inside the lock stops two threads that both saw null from each
	 * creating an object. Every caller receives the same instance, which starts empty until
	 * setRecords fills it.
	 */
	public static MisterparkConfiguration getInstance() {
		if(configuration == null) {
			synchronized (MisterparkConfiguration.class) {
				if(configuration == null) {
					configuration = new MisterparkConfiguration();
				}
			}
		}
		return configuration;
	}
	

	/**
	 * Copies a parsed records tree into this instance and derives colors, display order and
	 * component objects from it. A null argument is ignored and the earlier state stays.
	 * records.theme, records.components and records.componentsOrder are dereferenced without
	 * checks, so they must be non-null. Calling it again overwrites most fields, but grid_x,
	 * grid_y and childs keep their old values when the new records lack them.
	 */
	public void setRecords(Context context, MisterparkConfigurationRecords records) {
		if(records != null) {
			this.records = records;
			// The raw integer type is converted right away so that callers only ever see the enum.
			this.type = AppType.getAppType(records.type);
			this.icon48 = records.icon48;
			this.icon36 = records.icon36;
			this.icon72 = records.icon72;
			this.commentFeedURL = records.commentFeedURL;
			this.commentPostURL = records.commentPostURL;
			this.likeFeedURL = records.likeFeedURL;
			this.likePostURL = records.likePostURL;
			
			this.iconType = records.icon_type;
			// A null or empty icon type falls back to "fill", which is what getIconType later
			// returns.
			iconType = TextUtils.isEmpty(iconType) ? "fill" : iconType;
			
			this.commentTheme = new CommentTheme();
			// The second argument to getColor acts as an alpha level on a 0–255 scale: 255 for
			// opaque theme colors here.
			this.commentTheme.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
			this.commentTheme.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
			this.commentTheme.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
			// The more button reuses the navigation bar tint rather than having a theme color of
			// its own.
			this.commentTheme.moreButtonBackgroundColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
			// The theme names are shifted here: username text takes the theme's cellTextColor, and
			// comment body text takes cellTextColor2.
			this.commentTheme.usernameTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
			this.commentTheme.cellTextColor = TLUtility.getColor(records.theme.cellTextColor2, 255);
			this.commentTheme.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, 255);
			this.commentTheme.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, 255);
			// Selection uses the navigation bar tint at alpha 127, about half of the 255 used for
			// the opaque colors.
			this.commentTheme.selectionColor =  TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			if(records.theme.grid_xy != null){
				// Example: "3,4" splits into ["3","4"] and sets both values; "3" or "3,4,5" has
				// the wrong length, so nothing changes. A part that is not an integer makes new
				// Integer throw NumberFormatException.
				String[] xy = records.theme.grid_xy.split(",");
				if(xy.length == 2) {
					this.grid_x = new Integer(xy[0]);
					this.grid_y = new Integer(xy[1]);
				}
			}
			this.getTokenURL = records.getTokenURL;
			this.requestSecret = records.requestSecret;
			this.homeImageURL = records.homeImageURL;
			this.appId = records.app_id;
			this.splash480 = records.splash480;
			this.splash640 = records.splash640;
			this.bundleDisplayName = records.bundleDisplayName;

			
			// Without a guestbook the account component is dropped from the order
			List<String> orderList = Arrays.asList(records.componentsOrder); 
			// When guestbook is listed, the array from the records is used as is. componentsOrder
			// then refers to that same array object, so the reordering further down writes into it
			// as well.
			if(orderList.contains("guestbook")) {
				this.componentsOrder = records.componentsOrder;
			} else {
				
				// The array is sized one smaller when account is present, leaving no slot for it.
				// Example: [home, account, info] gives a two-slot array that the loop fills with
				// [home, info].
				if(orderList.contains("account"))
					this.componentsOrder = new String[orderList.size() - 1];
				else 
					this.componentsOrder = new String[orderList.size()];
				// Write index into the new array, which advances only for entries that are kept.
				int i = 0;
				for(String order : orderList) {
					
					// Account entries are skipped, so the slots after them close up instead of
					// leaving a gap.
					if(order.equalsIgnoreCase("account")) {
						continue;
					}				
					componentsOrder[i] = order;
					i++;
				}
			}
			// A modifiable ArrayList copy is needed because the remove-then-add moves below change
			// the list, and a list from Arrays.asList cannot shrink.
			List<String> orderlist2 = new ArrayList<String>(Arrays.asList(componentsOrder));
			
			// push and readme always go last
			if(orderlist2.contains("push")) {
				// remove(Object) drops only the first occurrence, and add then appends push after
				// every other entry.
				orderlist2.remove("push");
				orderlist2.add("push");
			}
			
			// This runs after the push move, so readme ends up as the very last entry and push
			// second to last.
			if(orderlist2.contains("readme")) {
				orderlist2.remove("readme");
				orderlist2.add("readme");
			}
 			// Writes the reordered list back in place; the sizes match because entries were only
 			// moved. Example: [home, push, info, readme] becomes [home, info, readme, push] and
 			// then [home, info, push, readme].
 			for(int i = 0 ; i < orderlist2.size() ; i++) {
				this.componentsOrder[i] = orderlist2.get(i);
			}			
			this.rootController = records.rootController;
			
			// Builds every component object from the same records, so component colors come from
			// the same theme that the comment theme above was read from.
			this.components = new Components(records);
			
			// A null or empty child list leaves childs untouched, so after a first load without
			// children it stays null.
			if(records.childs != null &&  records.childs.length !=0) { 				
				childs = new ChildApps[records.childs.length];
				for(int i = 0 ; i < records.childs.length; i++) {
					// Each child record is converted one to one, keeping the index order of the
					// records.
					childs[i] = new ChildApps(records.childs[i]);
				}
			}
			
			// Marks the configuration as usable; the contact fields below are still assigned after
			// this flag is set.
			this.isLoaded = true;
			
			this.phoneNumber = records.tel;
			this.email = records.email;
			// A missing flag counts as false, so email and phone contact are only enabled when the
			// records say true.
			this.useEmail = records.use_info_email == null ? false : records.use_info_email.booleanValue();
			this.usePhoneNumber = records.use_info_tel== null ? false : records.use_info_tel.booleanValue();
		}
	}
	

	/**
	 * Inner, non-static class, so instances are tied to the configuration object; setRecords fills
	 * all of its fields as packed color ints.
	 */
	public class CommentTheme {
		public int navigationBarTintColor;
		public int moreButtonBackgroundColor;
		public int cellSeparatorColor;
		public int mainBackgroundColor;
		public int usernameTextColor;
		public int cellTextColor;
		public int cellBackgroundColor;
		public int cellBackgroundColor2;
		public int selectionColor;

	}
	/**
	 * Two app kinds chosen by an integer index from the records.
	 */
	public static enum AppType {
		NORMAL, FRANCHISE;
		/**
		 * Maps null and 0 to NORMAL and 1 to FRANCHISE; any other number, such as 2 or -1, also
		 * falls back to NORMAL instead of throwing.
		 */
		public static AppType getAppType(Integer index) {
			if(index == null) {
				index = 0;
			}
			switch(index) {
			case 0:
				return NORMAL;
			case 1:
				return FRANCHISE;
			default:
				return NORMAL;
			}
		}
	}
	

	/**
	 * In showcase builds, the icon comes from bytes stored under "app_icon", with a bundled
	 * default image used when that read returns null. In other builds, the bundled appzone icon is
	 * always used.
	 */
	public Drawable getAppIcon(Context context) {
		Drawable icon = null;
		if(context.getResources().getBoolean(R.bool.showcase)) {
			// readFromFile returns an untyped object that is cast to a byte array; the bytes are
			// decoded into a bitmap through a stream.
			byte[] iconBytes = (byte[]) TLUtility.readFromFile(context, "app_icon");
			if(iconBytes != null) {
				icon = new BitmapDrawable(new ByteArrayInputStream(iconBytes));
			} else {
				icon = context.getResources().getDrawable(R.drawable.default_image);
			}
		} else 
			icon = context.getResources().getDrawable(R.drawable.appzone_icon);
		return icon;
	}
	

	/**
	 * Showcase builds use the display name from the loaded records, which is null before
	 * setRecords. Other builds always use the app_name string resource.
	 */
	public String getBundleDisplayName(Context context) {
		if(context.getResources().getBoolean(R.bool.showcase)) {
			return this.bundleDisplayName;
		} else {
			return context.getString(R.string.app_name);
		}
	}
	

	/**
	 * Showcase builds return the loaded app id (null before setRecords); other builds return the
	 * app_id string resource.
	 */
	public String getAppId(Context context) {
		if(context.getResources().getBoolean(R.bool.showcase)) {
			return this.appId;
		} else {
			return context.getString(R.string.app_id);
		}
	}
	

	/**
	 * A null or empty loaded value is replaced by the request_secret string resource and stored,
	 * so later calls return that value until setRecords assigns a new one.
	 */
	public String getRequestSecret(Context context) {
		if(TextUtils.isEmpty(this.requestSecret)) {
			this.requestSecret =  context.getString(R.string.request_secret);
		}
		return this.requestSecret;
	}
	

	/**
	 * The showcase logic is the opposite of getAppIcon: showcase builds use the bundled splash,
	 * while other builds read bytes stored under "app_splash". When that read yields nothing, the
	 * method returns null, so callers must handle a missing splash.
	 */
	public Drawable getAppSplash(Context context) {
		Drawable splash = null;
		if(context.getResources().getBoolean(R.bool.showcase)) {
			splash = context.getResources().getDrawable(R.drawable.appzone_splash);
		} else {
			byte[] splashBytes = (byte[]) TLUtility.readFromFile(context, "app_splash");
			if(splashBytes != null) {
				splash = new BitmapDrawable(new ByteArrayInputStream(splashBytes));
			}
		}
		return splash;
	}
	

	/**
	 * Returns the value set by setRecords, which is "fill" when the records gave none; it is null
	 * before the first load.
	 */
	public String getIconType(Context context) {
		return iconType;
	}
	

	public String getHomeImageURL(Context context) {
		return homeImageURL;
	}
	

	/**
	 * Returns a fixed label whatever the context.
	 */
	public String getProviderName(Context context) {
		return "DUMMY PROVIDER";
	}
	
	
	/**
	 * Static holder with one field for each component kind; a field stays null when the records
	 * have no entry for that component.
	 */
	public static class Components {
		public MoreComponent more;
		public MCComponent mc;
		public AlbumComponent album;
		public CatalogComponent catalog;
		public LinkComponent link;
		public PollComponent poll;
		public CouponComponent coupon;
		public ReservationComponent reservation;
		public BoardComponent board;
		public InfoComponent info;
		public ReadmeComponent readme;
		public HomeComponent home;
		public GuestBookComponent guestbook;
		public AccountComponent account;
		public TwitterComponent twitter;
		public YoutubeComponent youtube;
		public RssComponent rss;
		public MapComponent map;
		public PunchComponent punch;
		public PushComponent push;
		public InquiryComponent inquiry;
		/**
		 * Checks every component record for null and constructs only those that exist. The
		 * component classes are inner classes, so each one created here is bound to this
		 * Components instance.
		 */
		public Components(MisterparkConfigurationRecords records) {
			
			if(records.components.link != null ) {
				link = new LinkComponent(records);
			}
			if(records.components.album != null ) {
				album = new AlbumComponent(records);
			}
			if(records.components.map != null) {
				map = new MapComponent(records);
			}
			if(records.components.account != null) {
				account = new AccountComponent(records);
			}
			if(records.components.catalog != null ) {
				catalog = new CatalogComponent(records);
			}
			if(records.components.info != null ) {
				info = new InfoComponent(records);
				// Readme has no record of its own: it is built from the info record, so it exists
				// exactly when info exists.
				readme = new ReadmeComponent(records);
			}	
			if(records.components.board != null) {
				board = new BoardComponent(records);
			}	
			if(records.components.home != null) {
				home = new HomeComponent(records);
			}
			if(records.components.reservation != null) {
				reservation = new ReservationComponent(records);
			}
			
			if(records.components.guestbook != null) {
				guestbook = new GuestBookComponent(records);
			}
			if(records.components.more != null ) {
				more = new MoreComponent(records);
			}
			if(records.components.coupon != null) {
				coupon = new CouponComponent(records);
			}		
			if(records.components.twitter != null) {
				twitter = new TwitterComponent(records);
			}		
			if(records.components.youtube != null) {
				youtube = new YoutubeComponent(records);
			}
			if(records.components.rss != null) {
				rss = new RssComponent(records);
			}	
			if(records.components.push != null) {
				push = new PushComponent(records);
			}	
			if(records.components.punch != null) {
				punch = new PunchComponent(records);
			}
			if(records.components.poll != null) {
				poll = new PollComponent(records);
			}	
			if(records.components.inquiry != null) {
				inquiry = new InquiryComponent(records);
			}
			if(records.components.mc != null) {
				mc = new MCComponent(records);
			}
		}
		
		/**
		 * Base for every component: it takes the name and the two alpha values from the component
		 * record, and subclasses fill in icon, title, background and colors.
		 */
		public static class Component {
			public String name;
			public String iconUrl;
			public String iconBg;
			public int iconBgAlpha;
			public String title;
			public String backgroundUrl;
			public int navigationBarTintColor;
			public int backgroundAlpha;

			public Component(MisterparkConfigurationRecords.MobitleComponentsRecords.Component component) {
				// A fractional alpha, with null counting as 0, is scaled to 0–255 and truncated by
				// the int cast. Example: 0.5 gives 127.5, which becomes 127; 1.0 gives 255.
				this.backgroundAlpha = (int) (255 * (component.backgroundAlpha == null ? 0 : component.backgroundAlpha));
				this.iconBgAlpha = (int) (255 * (component.icon_bg_alpha == null ? 0 : component.icon_bg_alpha));
				this.name = component.name;
			}				
			
		}
		

		/**
		 * Link list screen. Cell backgrounds use the component's own backgroundAlpha, while other
		 * colors are opaque or half-transparent for selection.
		 */
		public class LinkComponent extends Component {
			public String feedUrl;
			public int cellTextColor;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int mainBackgroundColor;
			public int selectionColor;
			
			public LinkComponent(MisterparkConfigurationRecords records) {
				super(records.components.link);
				this.iconUrl = records.components.link.icon2;
				this.iconBg = records.components.link.icon_bg;
				this.title = records.components.link.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.link.backgroundURL;
				this.feedUrl = records.components.link.feedURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);		
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				// Example: a link backgroundAlpha of 0.8 gives 204 as the alpha for both cell
				// background colors.
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int)(records.components.link.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int)(records.components.link.backgroundAlpha * 255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}	
		}
		

		/**
		 * Photo album screen with category entries; the comment flag comes from the album record.
		 */
		public class AlbumComponent extends Component {
			public Category[] category;
			public String categoryFeedURL;
			public int cellBackgroundColor2;
			public int selectionColor;
			public int cellTextColor;
			public int cellBackgroundColor;
			public int cellTextColor2;
			public int mainBackgroundColor;
			public int cellSeparatorColor;
			public boolean comment;
			public AlbumComponent(MisterparkConfigurationRecords records) {
				super(records.components.album);				
				this.iconUrl = records.components.album.icon2;
				this.iconBg = records.components.album.icon_bg;
				this.title = records.components.album.title;
				this.categoryFeedURL = records.components.album.categoryFeedURL;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.album.backgroundURL;
				this.comment = records.components.album.comment;
				
				// A null category list becomes an empty array, so the copy loop below runs zero
				// times and callers can iterate without a null check.
				if(records.components.album.category == null ) {
					category = new Category[0];
				} else {
					category = new Category[records.components.album.category.length];
				}
				this.comment = records.components.album.comment;
				// Copies each album category field by field into its own Category object, keeping
				// the same order.
				for(int i = 0 ; i < category.length; i ++) {
					category[i] = new Category();
					category[i].imageURL = records.components.album.category[i].imageURL;
					category[i].feedUrl = records.components.album.category[i].feedURL;
					category[i].title = records.components.album.category[i].title;
					category[i].modified = records.components.album.category[i].modified;
				}
				
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int)(records.components.album.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int)(records.components.album.backgroundAlpha * 255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
			

			/**
			 * Inner class holding a copied album category; modified is kept as the raw string from
			 * the records.
			 */
			public class Category {
				public String title;
				public String feedUrl;
				public String imageURL;
				public String modified;
			}				
		}
		

		/**
		 * Poll screen with auth, choice and answer URLs plus a category list.
		 */
		public class PollComponent extends Component {
			public String pollAuthURL;
			public String choiceFeedURL;
			public String answerPostURL;
			public Category[] category;
			public PollComponent(MisterparkConfigurationRecords records) {
				super(records.components.poll);
				this.iconUrl = records.components.poll.icon2;
				this.iconBg = records.components.poll.icon_bg;

				this.backgroundUrl = records.components.poll.backgroundURL;
				this.title = records.components.poll.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.answerPostURL = records.components.poll.answerPostURL;
				this.choiceFeedURL = records.components.poll.choiceFeedURL;
				this.pollAuthURL = records.components.poll.pollAuthURL;
				// The poll category array is read without a null check, so a poll record must
				// always carry a category list, even an empty one.
				category = new Category[records.components.poll.category.length];
				for(int i=0 ; i < category.length ; i++) {
					category[i] = new Category();
					category[i].category_id = records.components.poll.category[i].category_id;
					category[i].imageURL = records.components.poll.category[i].imageURL;
					category[i].feedURL = records.components.poll.category[i].feedURL;
					category[i].title = records.components.poll.category[i].title;
				}
			}
			
			/**
			 * Copied poll category, including its numeric id.
			 */
			public class Category {
				public int category_id;
				public String imageURL;
				public String feedURL;
				public String title;	
			}
		}
		

		/**
		 * Coupon list screen; it follows the same color scheme as the link list and adds a second
		 * text color.
		 */
		public class CouponComponent extends Component {
			public String feedUrl;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int mainBackgroundColor;
			public int selectionColor;
			public CouponComponent(MisterparkConfigurationRecords records) {
				super(records.components.coupon);
				this.iconUrl = records.components.coupon.icon2;
				this.iconBg = records.components.coupon.icon_bg;
				this.title = records.components.coupon.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.coupon.backgroundURL;
				this.feedUrl = records.components.coupon.feedURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int)(records.components.coupon.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int)(records.components.coupon.backgroundAlpha * 255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}			
		}
		

		/**
		 * Reservation screen: title, icon, bar tint and the URL that reservations are posted to,
		 * with no list colors.
		 */
		public class ReservationComponent extends Component {
			public String postUrl;
			public ReservationComponent(MisterparkConfigurationRecords records) {
				super(records.components.reservation);
				this.iconUrl = records.components.reservation.icon2;
				this.iconBg = records.components.reservation.icon_bg;
				this.title = records.components.reservation.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.postUrl = records.components.reservation.postURL;
			}	
		}
		

		/**
		 * Static, unlike the other components, so it and its categories can exist without an
		 * enclosing Components instance. Besides the usual cell colors, it carries
		 * sectioned-header and content-page colors from the theme.
		 */
		public static class CatalogComponent extends Component {
			public String feedUrl;
			public String categoryFeedURL;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int sectionedTextColor;
			public int sectionedBackgroundColor;
			public int contentBackgroundColor;	
			public int contentTextColor;
			public int contentTextColor2;
			public int contentTextColor3;
			public int contentBorderColor;
			public int mainBackgroundColor;
			public int cellSeparatorColor;
			public int selectionColor;
			public ArrayList<Category> category;

			public CatalogComponent(MisterparkConfigurationRecords records) {
				super(records.components.catalog);
				this.iconUrl = records.components.catalog.icon2;
				this.iconBg = records.components.catalog.icon_bg;
				this.title = records.components.catalog.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.catalog.backgroundURL;
				this.feedUrl = records.components.catalog.feedURL;
				this.categoryFeedURL = records.components.catalog.categoryFeedURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int)(records.components.catalog.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int)(records.components.catalog.backgroundAlpha * 255));
				this.sectionedTextColor = TLUtility.getColor(records.theme.sectionedTextColor, 255);
				this.sectionedBackgroundColor = TLUtility.getColor(records.theme.sectionedBackgroundColor, 255);
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.contentBackgroundColor = TLUtility.getColor(records.theme.contentBackgroundColor, 255);
				this.contentTextColor = TLUtility.getColor(records.theme.contentTextColor, 255);
				this.contentTextColor2 = TLUtility.getColor(records.theme.contentTextColor2, 255);
				this.contentTextColor3 = TLUtility.getColor(records.theme.contentTextColor3, 255);
				this.contentBorderColor = TLUtility.getColor(records.theme.contentBorderColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
				// Always starts as an empty list, so it stays empty rather than null when the
				// catalog record has no categories.
				category = new ArrayList<Category>() ;
				if(records.components.catalog.category != null) {
					for(MisterparkConfigurationRecords.MobitleComponentsRecords.CatalogComponent.Category ca : records.components.catalog.category) {
						Category c = new Category();
						c.categoryId = ca.category_id;
						c.feedUrl = ca.feedURL;
						c.bottomFeedUrl = ca.bottomFeedURL;
						c.topFeedUrl = ca.topFeedURL;
						c.title = ca.title;
						c.imageUrl = ca.imageURL;
						c.modified = ca.modified;
						category.add(c);
					}					
				}
			}
	
			/**
			 * Serializable and static, so a single category can be serialized on its own;
			 * categoryId is boxed and may stay null when the record lacks it.
			 */
			public static class Category  implements Serializable {
				private static final long serialVersionUID = 1L;
				public Integer categoryId;
				public String feedUrl;
				public String topFeedUrl;
				public String bottomFeedUrl;
				public String title;
				public String imageUrl;
				public String modified;
			}
		}
		

		/**
		 * Guestbook screen built around chat-style bubbles. It carries feed, bottom-feed and post
		 * URLs plus a comment flag.
		 */
		public class GuestBookComponent extends Component {
			public String feedUrl;
			public boolean comment;
			public String postUrl;
			public String bottomFeedUrl;
			public int mainBackgroundColor;
			public int bubbleBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int bubbleTextColor;
			public int selectionColor;
			
			public GuestBookComponent(MisterparkConfigurationRecords records) {
				super(records.components.guestbook);
				this.comment = records.components.guestbook.comment;
				this.iconBg = records.components.guestbook.icon_bg;
				this.iconUrl = records.components.guestbook.icon2;
				this.title = records.components.guestbook.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.guestbook.backgroundURL;
				this.feedUrl = records.components.guestbook.feedURL;
				this.comment = records.components.guestbook.comment;
				this.bottomFeedUrl = records.components.guestbook.bottomFeedURL;
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.postUrl = records.components.guestbook.postURL;
				
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				// Bubble backgrounds use alpha 178, about 70 percent of 255, so the background
				// shows through; bubble text stays opaque.
				this.bubbleBackgroundColor = TLUtility.getColor(records.theme.bubbleBackgroundColor, 178);
				this.bubbleTextColor = TLUtility.getColor(records.theme.bubbleTextColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}	
		}
		

		/**
		 * Home screen, with colors for its menu and slide area taken from the theme.
		 */
		public class HomeComponent extends Component {
			public String feedUrl;
			public int menuTextColor;
			public int menuBackgroundColor;
			public int slideBackgroundColor;
			public int slideTextColor;
			public int mainBackgroundColor;
			public int menuBorderColor;
			public int selectionColor;

			public HomeComponent(MisterparkConfigurationRecords records) {
				super(records.components.home);
				this.iconUrl = records.components.home.icon2;
				this.iconBg = records.components.home.icon_bg;
				this.title = records.components.home.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.home.backgroundURL;
				this.feedUrl = records.components.home.feedURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				// The menu background alpha comes from the theme's fractional
				// menuBackgroundColorAlpha, not from the component. Example: 0.6 gives 153.
				this.menuBackgroundColor = TLUtility.getColor(records.theme.menuBackgroundColor, (int)(records.theme.menuBackgroundColorAlpha * 255));
				this.menuBorderColor = TLUtility.getColor(records.theme.menuBorderColor, 255);
				this.menuTextColor = TLUtility.getColor(records.theme.menuTextColor, 255);
				this.slideBackgroundColor = TLUtility.getColor(records.theme.slideBackgroundColor, 255);
				this.slideTextColor = TLUtility.getColor(records.theme.slideTextColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}	
		}
		

		/**
		 * Punch-card screen. It holds image URLs for the main, filled and empty states, and the
		 * count that makes a full card.
		 */
		public class PunchComponent extends Component {
			public String description;
			public String postURL;
			public String mainImageURL;
			public String imageURL;
			public String emptyImageURL;
			public String feedURL;
			private Integer fullPunchCount;
			
			public PunchComponent(MisterparkConfigurationRecords records) {
				super(records.components.punch);
				this.title = records.components.punch.title;
				this.iconBg = records.components.punch.icon_bg;
				this.backgroundUrl = records.components.punch.backgroundURL;
				this.iconUrl = records.components.punch.icon2;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);	
				this.mainImageURL = records.components.punch.mainImageURL;
				this.description = records.components.punch.description;
				this.postURL = records.components.punch.postURL;
				this.imageURL = records.components.punch.imageURL;	
				this.emptyImageURL = records.components.punch.emptyImageURL;
				// A missing count becomes 0, so the unboxing in getFullPunchCount cannot hit null.
				this.fullPunchCount = records.components.punch.fullPunchCount == null ? 0 : records.components.punch.fullPunchCount;
				this.feedURL = records.components.punch.feedURL;
			}
			
			/**
			 * Returns the stored full-card count, which is 0 when the records gave none.
			 */
			public int getFullPunchCount(Context context) {	
				return fullPunchCount;
				
			}
		}
		

		/**
		 * Map screen; coordinates are stored as integer microdegrees.
		 */
		public class MapComponent extends Component {
			public String feedUrl;
			public int latitudeE6;
			public int longitudeE6;
			public String address;
			public MapComponent(MisterparkConfigurationRecords records) {
				super(records.components.map);
				this.iconUrl = records.components.map.icon2;
				this.iconBg = records.components.map.icon_bg;
				this.title = records.components.map.title;
				this.address = records.components.map.address;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);				
				// latlng must be "lat,lng"; any other shape leaves both values at 0. Example:
				// "35.5,139.25" gives 35500000 and 139250000. Float parsing and the int cast can
				// shift less exactly representable values slightly, and a non-numeric part throws
				// NumberFormatException.
				if(records.components.map.latlng != null) {
					String[] latlng = records.components.map.latlng.split(",");
					if(latlng.length == 2) {
					this.latitudeE6 = (int) (Float.parseFloat(latlng[0]) * Math.pow(10, 6));
					this.longitudeE6 = (int) (Float.parseFloat(latlng[1]) * Math.pow(10,6));
					}
				}
				this.feedUrl = records.components.map.feedURL;
			}	
		}
		

		/**
		 * Video list screen; it adds a content text color and a comment flag to the usual cell
		 * colors.
		 */
		public class YoutubeComponent extends Component {
			public String feedUrl;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int contentTextColor;
			public int mainBackgroundColor;
			public int cellSeparatorColor;
			public int selectionColor;
			public boolean comment;
			public String bottomFeedUrl;
			public YoutubeComponent(MisterparkConfigurationRecords records) {
				super(records.components.youtube);
				this.iconUrl = records.components.youtube.icon2;
				this.iconBg = records.components.youtube.icon_bg;
				this.title = records.components.youtube.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.youtube.backgroundURL;
				this.comment = records.components.youtube.comment;
				this.feedUrl = records.components.youtube.feedURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);				
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				// Both cell text colors come from the theme's cellTextColor; cellTextColor2 in the
				// theme is not read here.
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor, 255);				
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int)(records.components.youtube.backgroundAlpha * 255) );
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int)(records.components.youtube.backgroundAlpha * 255) );
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);				
				this.contentTextColor = TLUtility.getColor(records.theme.contentTextColor, 255);				
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}	
		}
		

		/**
		 * Twitter screen with the account id, feed and mention feed URLs, and bubble colors.
		 */
		public class TwitterComponent extends Component {
			public String feedURL;
			public String mentionFeedURL;
			public String twitterId;
			public int mainBackgroundColor;
			public int bubbleBackgroundColor;
			public int bubbleTextColor;
			public int selectionColor;
			public TwitterComponent(MisterparkConfigurationRecords records) {
				super(records.components.twitter);
				this.iconUrl = records.components.twitter.icon2;
				this.iconBg = records.components.twitter.icon_bg;
				this.title = records.components.twitter.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.twitter.backgroundURL;
				this.twitterId = records.components.twitter.twitter_id;
				this.feedURL = records.components.twitter.feedURL;
				this.mentionFeedURL = records.components.twitter.mentionFeedURL;
				
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				// Same 178 bubble alpha as the guestbook, so the two bubble screens look alike.
				this.bubbleBackgroundColor = TLUtility.getColor(records.theme.bubbleBackgroundColor, 178);
				this.bubbleTextColor = TLUtility.getColor(records.theme.bubbleTextColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}	
		}
		

		/**
		 * Account screen, with only the icon, title, bar tint and main background.
		 */
		public class AccountComponent extends Component {
			public int mainBackgroundColor;
			public AccountComponent(MisterparkConfigurationRecords records) {
				super(records.components.account);
				this.iconUrl = records.components.account.icon2;
				this.iconBg = records.components.account.icon_bg;
				this.title = records.components.account.title;		
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
			}	
		}
		

		/**
		 * Board screen with category entries and cell colors.
		 */
		public class BoardComponent extends Component {
			public Category[] category;
			public String categoryFeedURL;
			public int cellTextColor;
			public int cellTextColor2;
			public int mainBackgroundColor;
			public int cellSeparatorColor;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public boolean comment;
			public int selectionColor;
			public BoardComponent(MisterparkConfigurationRecords records) {
				super(records.components.board);
				this.iconUrl = records.components.board.icon2;
				this.iconBg = records.components.board.icon_bg;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);				
				this.backgroundUrl = records.components.board.backgroundURL;
				this.title = records.components.board.title;
				this.comment = records.components.board.comment;
				this.categoryFeedURL = records.components.board.categoryFeedURL;
				// The board category array is sized without a null check, so a board record must
				// carry a category list; unlike the album, there is no empty-array fallback.
				this.category = new Category[records.components.board.category.length];
				for(int i = 0 ; i < category.length ; i ++) {
					this.category[i] = new Category();
					this.category[i].bottomFeedUrl = records.components.board.category[i].bottomFeedURL;
					this.category[i].feedUrl = records.components.board.category[i].feedURL;
					this.category[i].imageURL = records.components.board.category[i].imageURL;
					this.category[i].title = records.components.board.category[i].title;
					this.category[i].categoryId = records.components.board.category[i].category_id;
					this.category[i].modified = records.components.board.category[i].modified;
					
				}
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);				
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);				
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int)(records.components.board.backgroundAlpha * 255) );
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int)(records.components.board.backgroundAlpha * 255) );
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
			

			public class Category {
				public String title;
				public String feedUrl;
				public String bottomFeedUrl;
				public String imageURL;
				public int categoryId;
				public String modified;
			}	
		}	
		 

		/**
		 * RSS list screen, using the shared cell color scheme with the component's own background
		 * alpha.
		 */
		public class RssComponent extends Component {
			public String feedUrl;
			public int mainBackgroundColor;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellSeparatorColor;
			public int selectionColor;
			public RssComponent(MisterparkConfigurationRecords records) {
				super(records.components.rss);
				this.iconUrl = records.components.rss.icon2;
				this.iconBg = records.components.rss.icon_bg;
				this.title = records.components.rss.title;
				this.feedUrl = records.components.rss.feedURL;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.rss.backgroundURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);				
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int)(records.components.rss.backgroundAlpha * 255) );
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int)(records.components.rss.backgroundAlpha * 255) );				
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}	
		}
		

		/**
		 * Info page. Its text comes from the top-level records rather than the info component
		 * entry.
		 */
		public class InfoComponent extends Component {
			public String description;
			public int contentTextColor;
			public int contentTextColor2;
			public int mainBackgroundColor;
			public int contentBorderColor;
			public int contentBackgroundColor;
			public String pubDate;
			public String copyright;
			
			public InfoComponent(MisterparkConfigurationRecords records) {
				super(records.components.info);
				this.iconUrl = records.components.info.icon2;
				this.iconBg = records.components.info.icon_bg;
				this.title = records.components.info.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.copyright = records.copyright;
				this.pubDate = records.pubDate;
				this.description = records.description;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.contentTextColor = TLUtility.getColor(records.theme.contentTextColor, 255);
				this.contentTextColor2 = TLUtility.getColor(records.theme.contentTextColor2, 255);
				this.contentBorderColor = TLUtility.getColor(records.theme.contentBorderColor, 255);
				this.contentBackgroundColor = TLUtility.getColor(records.theme.contentBackgroundColor, 255);
			}	
		}

		/**
		 * Built from the info record, with a fixed title; iconUrl is never set, so it stays null.
		 */
		public class ReadmeComponent extends Component {	
			public ReadmeComponent(MisterparkConfigurationRecords records) {
				super(records.components.info);
				this.title = "READ ME";
				this.iconBg = records.components.info.icon_bg;
			}
		}

		/**
		 * Overflow "more" list screen; it uses the same cell colors as the link list but has no
		 * feed URL.
		 */
		public class MoreComponent extends Component {	
			public int cellTextColor;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int mainBackgroundColor;
			public int selectionColor;
			public MoreComponent(MisterparkConfigurationRecords records) {
				super(records.components.more);
				this.iconUrl = records.components.more.icon2;
				this.title = records.components.more.title;
				this.iconBg = records.components.more.icon_bg;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.more.backgroundURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int)(records.components.more.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int)(records.components.more.backgroundAlpha * 255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}
		

		/**
		 * Push screen, holding only the common Component fields set from the push record.
		 */
		public class PushComponent extends Component {
			public PushComponent(MisterparkConfigurationRecords records) {
				super(records.components.push);
				this.title = records.components.push.title;
				this.iconBg = records.components.push.icon_bg;
				this.backgroundUrl = records.components.push.backgroundURL;
				this.iconUrl = records.components.push.icon2;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);				
			}
		}
		

		/**
		 * Inquiry screen, holding only the common Component fields set from the inquiry record.
		 */
		public class InquiryComponent extends Component {
			public InquiryComponent(MisterparkConfigurationRecords records) {
				super(records.components.inquiry);
				this.title = records.components.inquiry.title;
				this.iconBg = records.components.inquiry.icon_bg;
				this.backgroundUrl = records.components.inquiry.backgroundURL;
				this.iconUrl = records.components.inquiry.icon2;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);	
			}
		}
		

		/**
		 * The MC component adds one feed URL to the common fields.
		 */
		public class MCComponent extends Component {
			public String feedURL;
			public MCComponent(MisterparkConfigurationRecords records) {
				super(records.components.mc);
				this.title = records.components.mc.title;
				this.iconBg = records.components.mc.icon_bg;
				this.backgroundUrl = records.components.mc.backgroundURL;
				this.iconUrl = records.components.mc.icon2;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.feedURL = records.components.mc.feedURL;
			}
		}
	}
	

	/**
	 * Inner class holding a copy of one child app record: its id, title, icon, request secret and
	 * integer coordinates, where lat and lng may stay null.
	 */
	public class ChildApps {
		public String appId;
		public String title;
		public String icon72;
		public String requestSecret;
		public Integer lat;
		public Integer lng;

		public ChildApps(MisterparkConfigurationRecords.ChildAppRecords childAppRecords) {
			this.appId = childAppRecords.app_id;
			this.icon72 = childAppRecords.icon72;
			this.title = childAppRecords.title;
			this.requestSecret = childAppRecords.requestSecret;
			this.lat = childAppRecords.lat;
			this.lng = childAppRecords.lng;
		}
	}
}

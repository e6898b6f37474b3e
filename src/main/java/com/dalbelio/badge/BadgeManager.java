package com.dalbelio.badge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLHttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;

/**
 * Holds the server's "new" badges of the whole process, per component, per category and per item.
 * Every change is announced to the observers with a BadgeManagerEvent, on the main thread.
 * Counts never go below 0, and only badged items and categories lower them.
 */
public class BadgeManager extends Observable {
	/**
	 * Log tag.
	 */
	public static final String TAG = "MISTERPARK";

	private static BadgeManager instance;

	/**
	 * The application context, so that the process-wide instance holds no activity.
	 */
	private Context context;
	private Handler mainHandler;
	/**
	 * Keyed by component name. setBadgeInfoFromResponse replaces the whole map; the other methods
	 * change it in place.
	 */
	private HashMap<String, ComponentBadgeInfo> infos = new HashMap<String, ComponentBadgeInfo>();

	/**
	 * What changed. Observers compare type with ==, so it always holds one of the constants.
	 * itemId is the item id or the category id, badgeDelta the change of that row's badge.
	 */
	public static class BadgeManagerEvent {
		public static final String TYPE_ITEM = "type_item";
		public static final String TYPE_CATEGORY = "type_category";
		public static final String TYPE_COMPONENT = "type_component";
		public static final String TYPE_REFRESH = "type_refresh";

		public String type;
		public String componentName;
		public String itemId;
		public Integer badgeDelta;

		BadgeManagerEvent(String type, String componentName, String itemId, Integer badgeDelta) {
			this.type = type;
			this.componentName = componentName;
			this.itemId = itemId;
			this.badgeDelta = badgeDelta;
		}
	}

	/**
	 * Signed GET of the app's badge feed; the result is the body as it came.
	 */
	private static class BadgeFeedRequest extends TLHttpRequest {
		private String feedUrl;

		BadgeFeedRequest(Context context) {
			super(context);
			feedUrl = AppInfoFactory.getAppInfo(context).getProviderFeedUrlV1()
					+ MisterparkConfiguration.getInstance().getAppId(context) + "/badge/";
		}

		@Override
		protected Object performRequest() {
			return sendSignedRequest(feedUrl);
		}

		@Override
		public void cancel() {
		}
	}

	private BadgeManager(Context context) {
		this.context = context.getApplicationContext();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized BadgeManager getInstance(Context context) {
		// Only the first caller's context is used, and only through its application context.
		if (instance == null) {
			instance = new BadgeManager(context);
		}
		return instance;
	}

	/**
	 * Fetches the badge feed in the background and hands its JSON text to the requestable.
	 */
	public void loadBadgeInfo(Requestable requestable, int tag) {
		new BadgeFeedRequest(context).runThread(requestable, tag);
	}

	/**
	 * Fetches the badge feed and applies it here, then announces a refresh. Callable from any
	 * thread (the push service calls it from its own). The coupon badge comes from the coupon
	 * feed, not from this one, so it is kept when the badge feed has none.
	 */
	public void loadBadgeInfoSelf() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				new BadgeFeedRequest(context).runThread(new Requestable() {
					@Override
					public void setData(int tag, Object data) {
						// Taken before the feed replaces the whole map, which would drop it.
						ComponentBadgeInfo coupon = infos.get("coupon");
						setBadgeInfoFromResponse((String) data);
						// Put back only when the feed brought no coupon entry of its own.
						if (coupon != null && !infos.containsKey("coupon")) {
							infos.put("coupon", coupon);
						}
						// A null order keeps every component.
						refreshComponentBadgeInfo(MisterparkConfiguration.getInstance().componentsOrder);
					}

					@Override
					public void setException(int tag, Exception e) {
						Log.w(TAG, "badge feed failed", e);
					}
				}, 0);
			}
		});
	}

	/**
	 * Replaces all badges with those of the feed
	 * {"components": {name: {"items": [id...], "categories": {id: count}, "count": n, "volatile": b}}}.
	 * Null, "" or text that is not such JSON leaves no badges.
	 */
	public void setBadgeInfoFromResponse(String json) {
		// Cleared before parsing, so a bad feed leaves no badges rather than the old ones. A
		// JSONException part-way through keeps the components already put.
		infos = new HashMap<String, ComponentBadgeInfo>();
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONObject components = new JSONObject(json).optJSONObject("components");
			if (components == null) {
				return;
			}
			Iterator<String> names = components.keys();
			while (names.hasNext()) {
				String name = names.next();
				JSONObject component = components.optJSONObject(name);
				// A component whose value is not an object is skipped.
				if (component == null) {
					continue;
				}
				ComponentBadgeInfo info = new ComponentBadgeInfo();
				JSONArray items = component.optJSONArray("items");
				for (int i = 0; items != null && i < items.length(); i++) {
					// A non-number id throws JSONException, which ends the parse for all remaining
					// components.
					info.itemIds.add(items.getInt(i));
				}
				JSONObject categories = component.optJSONObject("categories");
				if (categories != null) {
					Iterator<String> ids = categories.keys();
					while (ids.hasNext()) {
						String id = ids.next();
						info.categoryCounts.put(id, categories.getInt(id));
					}
				}
				// A missing count reads as 0, and a missing volatile reads as false.
				info.count = component.optInt("count");
				info.isVolatile = component.optBoolean("volatile");
				infos.put(name, info);
			}
		} catch (JSONException e) {
			Log.w(TAG, "badge feed not understood", e);
		}
	}

	/**
	 * Keeps only the components the app shows (all of them when the order is not known yet) and
	 * announces a refresh.
	 */
	public void refreshComponentBadgeInfo(String[] componentsOrder) {
		if (componentsOrder != null) {
			// For example, a feed with "coupon" and "news" and an order of ["news"] keeps only
			// "news".
			infos.keySet().retainAll(Arrays.asList(componentsOrder));
		}
		notifyEvent(new BadgeManagerEvent(BadgeManagerEvent.TYPE_REFRESH, null, null, 0));
	}

	public ComponentBadgeInfo getComponentBadgeInfo(String component) {
		return infos.get(component);
	}

	public void setComponentBadgeInfo(String component, ComponentBadgeInfo info) {
		// Replaced as given, with no check against the other counts; the event carries a delta of
		// 0.
		infos.put(component, info);
		notifyEvent(new BadgeManagerEvent(BadgeManagerEvent.TYPE_COMPONENT, component, null, 0));
	}

	/**
	 * Badges the ids not badged yet; each of them adds one to the component's count.
	 */
	public void addComponentItems(String component, ArrayList<Integer> ids) {
		ComponentBadgeInfo info = infos.get(component);
		if (info == null) {
			info = new ComponentBadgeInfo();
			infos.put(component, info);
		}
		int added = 0;
		for (Integer id : ids) {
			// HashSet.add is false for an id already badged. With ids [3, 3, 5] and 5 already
			// badged, added is 1.
			if (info.itemIds.add(id)) {
				added++;
			}
		}
		// Nothing new means no event.
		if (added > 0) {
			info.count += added;
			notifyEvent(new BadgeManagerEvent(BadgeManagerEvent.TYPE_COMPONENT, component, null, added));
		}
	}

	public boolean isComponentHasBadge(String component, Integer id) {
		ComponentBadgeInfo info = infos.get(component);
		return info != null && info.itemIds.contains(id);
	}

	public int getComponentBadgeCount(String component) {
		ComponentBadgeInfo info = infos.get(component);
		return info == null ? 0 : info.count;
	}

	public int getCategoryBadgeCount(String component, String categoryId) {
		ComponentBadgeInfo info = infos.get(component);
		Integer count = info == null ? null : info.categoryCounts.get(categoryId);
		return count == null ? 0 : count;
	}

	/**
	 * Changes a category's count, never below 0. removeCategoryItemId passes -1 for an opened item
	 * that still had its badge, so a category without badges stays as it is and announces nothing.
	 */
	public void addCountToCategory(String component, String categoryId, int delta) {
		ComponentBadgeInfo info = infos.get(component);
		if (info == null || categoryId == null) {
			return;
		}
		int current = getCategoryBadgeCount(component, categoryId);
		// With current 0 and delta -1 the count stays 0 and nothing is announced. With current 2
		// and delta -5 it ends at 0, and the event carries -2.
		int count = Math.max(0, current + delta);
		if (count != current) {
			info.categoryCounts.put(categoryId, count);
			notifyEvent(new BadgeManagerEvent(BadgeManagerEvent.TYPE_CATEGORY, component, categoryId, count - current));
		}
	}

	/**
	 * Un-badges one item and lowers the component's count; an item without a badge changes
	 * nothing.
	 */
	public void removeComponentItemId(String component, int id) {
		ComponentBadgeInfo info = infos.get(component);
		// remove boxes the int, so it matches the Integer ids; it is false when the item had no
		// badge.
		if (info == null || !info.itemIds.remove(id)) {
			return;
		}
		// count is set by the feed apart from itemIds, so it can be lower than the ids left.
		info.count = Math.max(0, info.count - 1);
		// The item id travels as text.
		notifyEvent(new BadgeManagerEvent(BadgeManagerEvent.TYPE_ITEM, component, "" + id, -1));
	}

	/**
	 * Un-badges one opened item of a category: only an item that still had its badge takes one from
	 * the category's count, so opening it again changes nothing.
	 */
	public void removeCategoryItemId(String component, String categoryId, int id) {
		// Checked before removeComponentItemId clears the badge; in the other order the category
		// would never be lowered.
		if (isComponentHasBadge(component, id)) {
			addCountToCategory(component, categoryId, -1);
		}
		removeComponentItemId(component, id);
	}

	/**
	 * Un-badges every item of the component, once its list has been shown.
	 */
	public void removeComponentItemIds(String component) {
		ComponentBadgeInfo info = infos.get(component);
		if (info == null || info.itemIds.isEmpty()) {
			return;
		}
		// The event carries the number of ids removed, which can exceed what count lost: a count
		// of 2 with 5 ids ends at 0 and the event carries -5.
		int removed = info.itemIds.size();
		info.itemIds.clear();
		info.count = Math.max(0, info.count - removed);
		notifyEvent(new BadgeManagerEvent(BadgeManagerEvent.TYPE_COMPONENT, component, null, -removed));
	}

	/**
	 * Clears the home-icon count of a component whose badge is volatile, i.e. goes away once the
	 * component has been opened. component may be null (nothing opened yet).
	 */
	public void removeVolatileBadge(String component) {
		// A null component finds no info.
		ComponentBadgeInfo info = infos.get(component);
		if (info == null || !info.isVolatile || info.count == 0) {
			return;
		}
		int removed = info.count;
		info.count = 0;
		notifyEvent(new BadgeManagerEvent(BadgeManagerEvent.TYPE_COMPONENT, component, null, -removed));
	}

	/**
	 * Observers touch views, so they are always called on the main thread.
	 */
	private void notifyEvent(final BadgeManagerEvent event) {
		// Off the main thread the event is posted there and this check runs again.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Observable.notifyObservers does nothing unless setChanged came first.
			setChanged();
			notifyObservers(event);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyEvent(event);
				}
			});
		}
	}
}

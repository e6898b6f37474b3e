/*
 * Lists the catalog entries of one category, loads further pages through a More button in the
 * footer, and keeps each entry's badge in step with BadgeManager. Each request goes out through
 * runAsyncDialog with a tag, and its result comes back to setData, which branches on TAG_CATEGORY,
 * TAG_RELOAD or TAG_BOTTOM. When the intent has no feedUrl, the category feed is fetched first to
 * find this category's feeds and title, and then reload runs again. Paging depends on lastPage and
 * lastId, which setData advances after every page that reports hasMore. The activity observes
 * BadgeManager from onCreate until onDestroy.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.CatalogElementItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.CategoryRecord;
import com.dalbelio.record.DPCatalogRecords;
import com.dalbelio.request.CatalogBottomFeedRequest;
import com.dalbelio.request.CategoryFeedRequest;
import com.dalbelio.request.DPCatalogRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLAsyncTaskInterface;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.MoreButton;
import com.dalbelio.views.TLListLayout;

import greendroid.widget.ActionBarItem;
import greendroid.widget.LoaderActionBarItem;

import java.util.Observable;
import java.util.Observer;

public class DPCatalogActivity extends TLActivity implements Requestable, View.OnClickListener, TLListLayout.OnItemClickListener, TLAsyncTaskInterface.ProgressListener, Observer {
	/**
	 * Request tags; setData and the progress callbacks receive them back and use them to tell
	 * which request finished.
	 */
	private static final int TAG_RELOAD = 0;
	private static final int TAG_BOTTOM = 1;
	private static final int TAG_CATEGORY = 2;
	
	private MisterparkConfiguration configuration;
	private MisterparkConfiguration.Components.CatalogComponent.Category category;
	private LoaderActionBarItem refreshItem;
	private Intent intent;
	private String categoryId;
	private String feedUrl;
	private String bottomFeedUrl;
	/**
	 * Page number sent with the next bottom request; set to 1 in onCreate and on refresh, and
	 * incremented after each page that has more entries.
	 */
	private Integer lastPage;
	/**
	 * Id of the last entry on the latest page that reported hasMore; while it is null, More falls
	 * back to a full reload.
	 */
	private String lastId;
	
	private TLListLayout listView;
	private MoreButton moreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.dp_catalog_layout);
		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		// The refresh item is the first action bar item, so its loader is taken from index 0.
		refreshItem = (LoaderActionBarItem)getGDActionBar().getItem(0);
		
		configuration = MisterparkConfiguration.getInstance();

		intent = getIntent();
		setTitle(intent.getStringExtra("title"));
		feedUrl = intent.getStringExtra("feedUrl");
		bottomFeedUrl = intent.getStringExtra("bottomFeedUrl");
		categoryId = intent.getStringExtra("categoryId");
		// A ticker line names its category only in the TLActivity extra.
		categoryId = categoryId == null ? tlCategoryId : categoryId;
		setBackgroundUrl(configuration.components.catalog.backgroundUrl, configuration.components.catalog.backgroundAlpha);

		listView = (TLListLayout)findViewById(R.id.listview);
		moreButton = new MoreButton(this);
		moreButton.setOnClickListener(this);
		// Footer More button; setData hides it when a page has no more entries.
		listView.addFooterView(moreButton);
		listView.setOnItemClickListener(this);

		lastPage = 1;
		reload();

		BadgeManager.getInstance(getApplicationContext()).addObserver(this);
	}
	
	@Override
	protected void onDestroy() {
		BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
		super.onDestroy();
	}

	private void reload() {
		// Without a categoryId nothing is requested and the list stays empty. Without a feedUrl (a
		// ticker line) the category's feed is looked up in the catalog's category feed first.
		if (categoryId != null && feedUrl == null) {
			new CategoryFeedRequest(this, configuration.components.catalog.categoryFeedURL).runAsyncDialog(this, TAG_CATEGORY);
		} else if (categoryId != null) {
			refreshItem.setLoading(true);
			DPCatalogRequest request = new DPCatalogRequest(this, feedUrl, true);
			request.setProgressListener(this);
			request.runAsyncDialog(this, TAG_RELOAD);
		}
	}
	
	/**
	 * A More click before any paged result (lastId still null) reloads the first page instead.
	 */
	private void loadBottom() {
		if (lastId == null) {
			reload();
		} else {
			CatalogBottomFeedRequest request = new CatalogBottomFeedRequest(this, bottomFeedUrl, lastId, lastPage, categoryId, true);
			request.setProgressListener(this);
			request.runAsyncDialog(this, TAG_BOTTOM);
		}
	}

	@Override
	public void setData(int tag, Object data) {
		// -1 means no entry matched tlItemId; setSelection receives it unchanged.
		int index = -1;
        BadgeManager badgeManager = BadgeManager.getInstance(getApplicationContext());
		switch (tag) {
		case TAG_CATEGORY:
			// Every category with a matching id sets the title and feeds and then reloads. With no
			// match, feedUrl stays null and nothing further is requested. The return skips the
			// selection step, so tlItemId and tlMoveToItem remain set until the catalog result
			// arrives.
			for (CategoryRecord r : (CategoryRecord[]) data) {
				if (TextUtils.equals(r.category_id, categoryId)) {
					setTitle(r.title);
					feedUrl = r.feedURL;
					bottomFeedUrl = r.bottomFeedURL;
					reload();
				}
			}
			return;
		case TAG_RELOAD:
			// A reload clears the list and falls through to the shared code that appends entries;
			// a bottom page only appends.
			listView.clear();
		case TAG_BOTTOM:
			DPCatalogRecords record = (DPCatalogRecords)data;
			int i = 0;
			for (DPCatalogRecords.Entry entry : record.entry) {
				CatalogElementItem item = new CatalogElementItem(this, "" + entry.id, entry.title, entry.simple_description, entry.getPriceString(this), entry.squareURL);
				// Only a full reload looks for the deep-linked item; i counts the entries added in
				// this call, which equals the list position after the clear.
				if (tag == TAG_RELOAD && TextUtils.equals("" + entry.id, tlItemId)) {
					index = i;
				}
				// The bundle becomes the extras of the detail screen, both from onItemClick and
				// from the deep link below.
				Bundle bundle = new Bundle();
				bundle.putString("description", entry.description);
				bundle.putString("imageUrl", entry.imageURL);
				bundle.putString("title", entry.title);
				bundle.putString("price", entry.getPriceString(this));
				bundle.putString("id", "" + entry.id);
				bundle.putString("sku", entry.sku);
				bundle.putString("url", entry.mobileWebURL);
				bundle.putString("categoryId", categoryId);
				bundle.putBoolean("zoom_enable", true);
				bundle.putBoolean("disable_webview_client", true);
				bundle.putBoolean("use_for_mc", Boolean.TRUE.equals(entry.use_for_mc));
				item.setTag(bundle);
				item.id = ""+entry.id;

				// Badge counts start at 1 or 0 here; update later adds the deltas from
				// BadgeManager events.
				if (badgeManager.isComponentHasBadge("catalog", entry.id)) {
					item.badgeCount = 1;
				} else {
					item.badgeCount = 0;
				}
				
				listView.addItem(item);
				i++;
			}
			// Example: the first page reports hasMore, so lastPage goes from 1 to 2 and lastId
			// becomes that page's last entry id; the next bottom request sends both.
			if (record.hasMore) {
				lastPage++;
				moreButton.setVisibility(View.VISIBLE);
				lastId = "" + record.entry[record.entry.length - 1].id;
			} else {
				moreButton.setVisibility(View.GONE);
			}
			break;
		}
		listView.notifyDataSetChanged();
		listView.setSelection(index);
		// When a deep link asked to move to the item, its detail screen opens as soon as the list
		// is filled.
		if (index>=0 && tlMoveToItem) {
			Intent i = new Intent(this,CatalogItemWebActivity.class);
			i.putExtras((Bundle)listView.getItem(index).getTag());
			startActivity(i);
		}
		// The deep-link target is used once, so later pages and reloads don't select it again.
		tlItemId = null;
		tlMoveToItem = false;
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}
	
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		// A product sold through the shop (use_for_mc) opens its item screen with the purchase button.
		if (item instanceof CatalogElementItem && ((Bundle) item.getTag()).getBoolean("use_for_mc")) {
			TLNavigator.getInstance().startActivity(this, "catalog/item", (Bundle) item.getTag());
		} else if (item instanceof CatalogElementItem) {
			Intent i = new Intent(DPCatalogActivity.this,CatalogItemWebActivity.class);
			i.putExtras((Bundle)item.getTag());
			startActivity(i);
		}
		return true;
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if (item.getItemId() == R.id.action_bar_refresh) {
			// Refresh restarts paging at page 1.
			lastPage = 1;
			reload();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			loadBottom();
		}
	}
	
	@Override
	public void onPreExecute(int tag) {
	}

	@Override
	public void onStartBackground(int tag) {
	}

	@Override
	public void onEndBackground(int tag) {
	}

	@Override
	public void onPostExecute(int tag) {
		// Clears the refresh loader that reload turns on.
		refreshItem.setLoading(false);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only item events change the list. The matching item's badge count moves by the event's
		// delta, and ids not in the list are ignored.
		BadgeManager.BadgeManagerEvent event = (BadgeManager.BadgeManagerEvent)data;
		if (event.type == BadgeManager.BadgeManagerEvent.TYPE_ITEM) {
			Log.i("MP_TEST", "update dp catalog item");
			TLItem item = listView.getListView().getItemById(event.itemId);
			if (item != null) {
				item.badgeCount += event.badgeDelta;
			}
			listView.notifyDataSetChanged();
		}
	}
}

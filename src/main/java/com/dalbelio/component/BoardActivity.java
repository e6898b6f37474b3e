/*
 * Lists one category's board entries with paging, badges and a deep link to a single entry. reload
 * fetches the first page, and the More footer calls loadBottom for later pages. Both requests
 * report back through setData, which is told apart by tag. If the category's bottom feed URL is
 * not known yet, a category feed request fetches it first, and that result calls reload again.
 * BadgeManager events change item badges while the activity is registered as an observer, from
 * onCreate to onDestroy.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.BoardItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.BoardRecords;
import com.dalbelio.record.CategoryRecord;
import com.dalbelio.request.BoardBottomFeedRequest;
import com.dalbelio.request.BoardFeedRequest;
import com.dalbelio.request.CategoryFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLAsyncTaskInterface;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.MoreButton;
import com.dalbelio.views.TLListLayout;

import greendroid.widget.ActionBarItem;
import greendroid.widget.LoaderActionBarItem;

import java.util.Observable;
import java.util.Observer;

public class BoardActivity extends TLActivity implements Requestable, View.OnClickListener, TLListLayout.OnItemClickListener, TLAsyncTaskInterface.ProgressListener, Observer {
	
	/**
	 * Request tags passed to runAsyncDialog; setData and onPostExecute branch on them.
	 */
	private final static int TAG_RELOAD = 0;
	private final static int TAG_BOTTOM = 1;
	private final static int TAG_CATEGORY = 2;
	
	private TLListLayout listView;
	private MoreButton moreButton;
	/**
	 * Page number sent with the next bottom request; it starts at 1, goes up after each page that
	 * reports more, and goes back to 1 on refresh.
	 */
	private Integer lastPage;
	private String title;
	private String feedUrl;
	private String bottomFeedUrl;
	private String categoryId;
	/**
	 * Id of the last entry on the most recent page with more to load; it stays null until such a
	 * page arrives.
	 */
	private String lastId;
	private boolean comment;
	private MisterparkConfiguration.Components.BoardComponent component;
	private MisterparkConfiguration configuration;
	private TLNavigator navigator;
	private LoaderActionBarItem refreshItem;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.board_layout);

		configuration = MisterparkConfiguration.getInstance();
		navigator = TLNavigator.getInstance();
		component = configuration.components.board;
		// Comment counts show only when both the board configuration and the comment_enabled
		// resource allow them.
		comment = component.comment && getResources().getBoolean(R.bool.comment_enabled);
		
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("title"));
		feedUrl = intent.getStringExtra("feedUrl");
		bottomFeedUrl = intent.getStringExtra("bottomFeedUrl");
		categoryId = intent.getStringExtra("categoryId");
		// A ticker line names its category only in the TLActivity extra.
		categoryId = categoryId == null ? tlCategoryId : categoryId;
		
		setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);
        
        addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		// Refresh is the first action bar item added, so index 0 is the loader item whose spinner
		// reload and onPostExecute toggle.
		refreshItem = (LoaderActionBarItem) getGDActionBar().getItem(0);

		listView = (TLListLayout) findViewById(R.id.listview);
		
		moreButton = new MoreButton(this);
		moreButton.setOnClickListener(this);
		listView.addFooterView(moreButton);
		listView.setOnItemClickListener(this);
		
		lastPage = 1;
		
		reload();
		
		// Paired with deleteObserver in onDestroy, so BadgeManager stops calling a destroyed
		// activity.
		BadgeManager.getInstance(getApplicationContext()).addObserver(this);
	}

	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			loadBottom();
		}
	}
	
	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if (item.getItemId() == R.id.action_bar_refresh) {
			lastPage = 1;
			reload();
		}
		return true;
	}

	/**
	 * If categoryId is empty, neither branch runs and nothing is requested.
	 */
	private void reload() {
		// Without a bottomFeedUrl (a ticker line) the category's title and bottom feed are looked up in the
		// board's category feed first.
		if (!TextUtils.isEmpty(categoryId) && bottomFeedUrl == null) {
			new CategoryFeedRequest(this, component.categoryFeedURL).runAsyncDialog(this, TAG_CATEGORY);
		} else if (!TextUtils.isEmpty(categoryId)) {
			// The spinner started here is stopped in onPostExecute for TAG_RELOAD.
			refreshItem.setLoading(true);
			BoardFeedRequest request = new BoardFeedRequest(this, categoryId, true);
			request.setProgressListener(this);
			request.runAsyncDialog(this, TAG_RELOAD);
		}
	}

	private void loadBottom() {
		// Until a page reports more, there is no last id to page from, so a full reload is done
		// instead.
		if (lastId == null) {
			reload();
		} else {
			BoardBottomFeedRequest request = new BoardBottomFeedRequest(this, bottomFeedUrl, lastId, lastPage, categoryId, true);
			request.runAsyncDialog(this, TAG_BOTTOM);
		}
	}

	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		navigator.startActivity(this, "board/item", (Bundle) item.getTag(R.id.bundle));
		return true;
	}

	@Override
	public void setData(int tag, Object object) {
		// -1 means no entry matched tlItemId; position counts the items added in this call.
		int animate_position = -1;
		int position = 0;
		BadgeManager badgeManager = BadgeManager.getInstance(getApplicationContext());
		switch (tag) {
		case TAG_CATEGORY:
			// Takes the title and bottom feed URL from the record that matches this category, then
			// calls reload, which now goes to the board feed branch.
			for (CategoryRecord r : (CategoryRecord[]) object) {
				if (TextUtils.equals(r.category_id, categoryId)) {
					setTitle(r.title);
					bottomFeedUrl = r.bottomFeedURL;
					reload();
				}
			}
			return;
		case TAG_RELOAD:
			// A reload empties the list and then falls through into the append code it shares with
			// TAG_BOTTOM.
			listView.clear();
		case TAG_BOTTOM:
			BoardRecords records = (BoardRecords) object;
			for (BoardRecords.Entry entry : records.entry) {
				String date = TLDateMapper.map(this, entry.pub_date, TLDateMapper.OutputType.UPDATE);
				BoardItem boardItem = new BoardItem(this, ""+entry.id, entry.imageURL, entry.title, entry.content, date, comment, entry.comment_count);
				// Only a fresh first page is searched for the entry named by tlItemId, the
				// deep-link target.
				if (tag == TAG_RELOAD && TextUtils.equals(""+entry.id, tlItemId) ) {
					animate_position = position;
				}
				if (badgeManager.isComponentHasBadge("board", entry.id)) {
					boardItem.badgeCount = 1;
				} else {
					boardItem.badgeCount = 0;
				}
				// BoardItemActivity reads these keys; comment_count is left out when null, and the
				// reader then defaults it to 0.
				Bundle bundle = new Bundle();
				bundle.putString("category", categoryId);
				bundle.putString("id", ""+entry.id);
				bundle.putString("content", entry.content);
				bundle.putString("title", entry.title);
				bundle.putString("pub_date", date);
				if (entry.comment_count!=null) {
					bundle.putInt("comment_count", entry.comment_count);
				}
				boardItem.setTag(R.id.bundle, bundle);
				Log.i("MP_TEST", "set item id: " + entry.id + ", " + boardItem.id);
				listView.addItem(boardItem);
				position ++;
			}
			// Example: a page whose entries end with id 57 and that has more sets lastPage from 1
			// to 2 and lastId to "57" for the next loadBottom.
			if (records.hasMore) {
				lastPage ++;
                moreButton.setVisibility(View.VISIBLE);
                lastId = ""+records.entry[records.entry.length-1].id;
            }
            else {
                moreButton.setVisibility(View.GONE);
            }			
			break;
		}
		
		listView.notifyDataSetChanged();
		listView.setSelection(animate_position);
		// Opens the matched entry only when the deep link asked to move to it.
		if (animate_position >= 0 && tlMoveToItem) {
			navigator.startActivity(this, "board/item", (Bundle) listView.getItem(animate_position).getTag(R.id.bundle));
		}
		
		// Clearing the deep-link fields means later reloads and pages never select or open the
		// entry again.
		tlItemId = null;
		tlMoveToItem = false;
	}

	@Override
	public void setException(int tag, Exception exception) {
		exception.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}

	@Override
	public void onStartBackground(int tag) {
	}

	@Override
	public void onEndBackground(int tag) {
	}

	@Override
	public void onPreExecute(int tag) {
	}

	@Override
	public void onPostExecute(int tag) {
		if (tag == TAG_RELOAD) {
			refreshItem.setLoading(false);
		}
	}

	@Override
	protected void onDestroy() {
		BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
		super.onDestroy();
		
	}

	// call back from BadgeManager
	@Override
	public void update(Observable observable, Object data) {
		// Only item-level events apply here; the item is found by the id set on each BoardItem,
		// and if no item matches, the list is still redrawn.
		BadgeManager.BadgeManagerEvent event = (BadgeManager.BadgeManagerEvent) data;
		
		if (event.type == BadgeManager.BadgeManagerEvent.TYPE_ITEM) {
			TLItem item = listView.getListView().getItemById(event.itemId);
			if (item != null) {
				item.badgeCount += event.badgeDelta;
			}
			listView.notifyDataSetChanged();
		}
		
	}
}

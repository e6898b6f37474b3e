/*
 * Lists album categories loaded from the configured category feed and opens the album of the
 * category the user picks. Each row shows a badge count taken from BadgeManager. reload runs a
 * CategoryFeedRequest whose result arrives in setData under TAG_LOAD. The activity registers as a
 * BadgeManager observer in onCreate and unregisters in onDestroy, so badge events that arrive
 * while it exists are applied to the matching row. Tapping a row passes the row's Bundle of feed
 * URLs, title and category id to the navigator.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.CategoryItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.managers.NavigationManager;
import com.dalbelio.record.CategoryRecord;
import com.dalbelio.request.CategoryFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLAsyncTaskInterface;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

import java.util.Observable;
import java.util.Observer;

public class AlbumContainerActivity extends TLActivity implements Requestable, TLListLayout.OnItemClickListener, 
		TLAsyncTaskInterface.ProgressListener, Observer{
	
	private final static int TAG_LOAD = 0;
	private TLNavigator navigator;
	private TLListLayout listView;
	private String categoryFeedURL;
	private MisterparkConfiguration configuration;
	private View mainView;
	
	/** Callback when activity created */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setActionBarContentView(R.layout.album_container_layout);
		
		configuration = MisterparkConfiguration.getInstance();
		navigator = TLNavigator.getInstance();
		
		setTitle(configuration.components.album.title);
		setBackgroundUrl(configuration.components.album.backgroundUrl, configuration.components.album.backgroundAlpha);
		categoryFeedURL = configuration.components.album.categoryFeedURL;
		
		mainView = getContentView();
		
		listView = (TLListLayout)findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// The empty view stays hidden until a load finishes with no categories.
		listView.hideEmptyView();
		
		reload();
		
		// observer
		BadgeManager.getInstance(getApplicationContext()).addObserver(this);
		NavigationManager.getInstance(getApplicationContext()).lastComponent = "album";
	}
	
	protected void onDestroy() {
		// java.util.Observable keeps a strong reference to each observer, so without this the
		// destroyed activity would stay reachable and keep receiving updates.
		BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
	    super.onDestroy();
	}
	
	// Reload data
	private void reload(){
		CategoryFeedRequest request = new CategoryFeedRequest(this, categoryFeedURL);
		request.setProgressListener(this);
		request.runAsyncDialog(this, TAG_LOAD);
	}
	
	// Observer
	public void update(Observable observable, Object data) {
		// Only category events are applied. The delta is added to the row whose id equals
		// event.itemId, so a count of 3 with a delta of -1 becomes 2. An unknown id changes
		// nothing, but the list is still refreshed.
		BadgeManager.BadgeManagerEvent event = (BadgeManager.BadgeManagerEvent) data;
		if(event.type == BadgeManager.BadgeManagerEvent.TYPE_CATEGORY){
			TLItem item = listView.getListView().getItemById(event.itemId);
			if(item!=null)
				item.badgeCount += event.badgeDelta;
			listView.notifyDataSetChanged();
		}
	}
	
	public void setData(int tag, Object data){
		BadgeManager badgeManager = BadgeManager.getInstance(this.getApplicationContext());
		switch (tag) {
		case TAG_LOAD:
			// Clearing first makes a repeated load replace the rows instead of appending to them.
			listView.clear();
			CategoryRecord[] records = (CategoryRecord[])data;
			for(CategoryRecord entry: records){
				CategoryItem item = new CategoryItem(this, entry.title, entry.modified, entry.imageURL, entry.feedURL , configuration.components.album.backgroundAlpha);
				Bundle bundle = new Bundle();
				bundle.putString("feedUrl", entry.feedURL);
				bundle.putString("bottomFeedUrl", entry.bottomFeedURL);
				bundle.putString("title", entry.title);
				bundle.putString("categoryId", entry.category_id);
				// Badge counts are looked up under the "album" component by the category id as a
				// string. The same id is stored on the item so that update can find the row later.
				int badgeCount = badgeManager.getCategoryBadgeCount("album", ""+entry.category_id);
				item.badgeCount = badgeCount;
				item.id = entry.category_id;
				item.setTag(bundle);
				listView.addItem(item);
			}
			if(listView.getListView().getAdapter().getCount()==0){
				listView.showEmptyView();
			}
			listView.notifyDataSetChanged();
			break;
		}
	}
	public void setException(int tag, Exception e){
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}

	@Override
	public void onPostExecute(int tag) {
		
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
	public boolean onItemClick(View v, int index, long id, TLItem item) {
		Bundle bundle = (Bundle)item.getTag();
		navigator.startActivity(this, "album_item", bundle);
		return true;
	}
}

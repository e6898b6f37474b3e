/*
 * Lists the board's categories with per-category badge counts, and opens the chosen category
 * through the navigator. onCreate registers for BadgeManager events and starts one category feed
 * request. setData rebuilds the list from the returned records. update changes a category's badge
 * as category events arrive, until onDestroy unregisters the activity.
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
import com.dalbelio.record.CategoryRecord;
import com.dalbelio.request.CategoryFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLAsyncTaskInterface;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

import java.util.Observable;
import java.util.Observer;

public class BoardContainerActivity extends TLActivity implements Requestable, TLListLayout.OnItemClickListener, TLAsyncTaskInterface.ProgressListener, Observer {
    
    /**
     * The only request tag; setData acts on this tag alone.
     */
    private final static int TAG_LOAD = 0;

    private View mainView;
    private TLListLayout listView;
    private MisterparkConfiguration configuration;
    private TLNavigator navigator;
    private String categoryFeedURL;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.board_container_layout);
        
        // Registered before any data loads, so category badge events also reach this activity
        // while the first request runs; onDestroy removes it.
        BadgeManager.getInstance(getApplicationContext()).addObserver(this);
        
        configuration = MisterparkConfiguration.getInstance();
        navigator = TLNavigator.getInstance();
        
        setTitle(configuration.components.board.title);
        setBackgroundUrl(configuration.components.board.backgroundUrl, configuration.components.board.backgroundAlpha);
        
        categoryFeedURL = configuration.components.board.categoryFeedURL;
        
        mainView = getContentView();
        
        listView = (TLListLayout) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        // The empty view stays hidden while loading, so it does not flash before data arrives;
        // setData shows it only for an empty result.
        listView.hideEmptyView();
        
        reload();
    }

    private void reload() {
        // The progress listener callbacks in this class are empty, so the request's dialog is the
        // only loading indicator.
        CategoryFeedRequest request = new CategoryFeedRequest(this, categoryFeedURL);
        request.setProgressListener(this);
        request.runAsyncDialog(this, TAG_LOAD);
    }
    
    @Override
    public void setData(int tag, Object object) {
    	BadgeManager badgeManager = BadgeManager.getInstance(getApplicationContext());
        switch (tag) {
        case TAG_LOAD:
            // Each load replaces the whole list, so repeated loads never duplicate categories.
            listView.clear();
            CategoryRecord[] records = (CategoryRecord[]) object;
            for (CategoryRecord categoryRecord : records) {
                CategoryItem item = new CategoryItem(this, categoryRecord.title, categoryRecord.modified, categoryRecord.imageURL, categoryRecord.feedURL, configuration.components.board.backgroundAlpha);
                // Each category starts with the badge count BadgeManager holds for its category_id
                // under "board".
                int count = badgeManager.getCategoryBadgeCount("board", categoryRecord.category_id);
                // These keys match the intent extras BoardActivity reads: feedUrl, bottomFeedUrl,
                // title and categoryId.
                Bundle data = new Bundle();
                data.putString("feedUrl", categoryRecord.feedURL);
                data.putString("bottomFeedUrl", categoryRecord.bottomFeedURL);
                data.putString("title", categoryRecord.title);
                data.putString("categoryId", categoryRecord.category_id);
                // Setting the id to category_id lets update find this item with getItemById when a
                // category event arrives.
                item.id = categoryRecord.category_id;
                item.badgeCount = count;
                item.setTag(data);
                
                listView.addItem(item);
            }
            // Checks the adapter count after adding, so an empty records array shows the empty
            // view.
            if (listView.getListView().getAdapter().getCount() == 0) {
            	listView.showEmptyView();
            }
            listView.notifyDataSetChanged();
            break;
        }
    }
    
    @Override
    public void setException(int tag, Exception e) {
        e.printStackTrace();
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
    }
    
    @Override
    public boolean onItemClick(View view, int position, long id, TLItem item) {
        // The Bundle built in setData is passed unchanged to the "board_item" route.
        Bundle tag = (Bundle) item.getTag();
        navigator.startActivity(this, "board_item", tag);
        return true;
    }
    
    @Override
    protected void onDestroy() {
    	BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
    	super.onDestroy();
    }

	@Override
	public void update(Observable observable, Object data) {
		BadgeManager.BadgeManagerEvent event = (BadgeManager.BadgeManagerEvent) data;
		
		// Item-level events are ignored here; a category event adds its delta, which may be
		// negative, to the matching category's badge.
		if (event.type == BadgeManager.BadgeManagerEvent.TYPE_CATEGORY) {
			TLItem item = listView.getListView().getItemById(event.itemId);
			if (item != null) {
				item.badgeCount += event.badgeDelta;
			}
			listView.notifyDataSetChanged();
		}
		
	}
}

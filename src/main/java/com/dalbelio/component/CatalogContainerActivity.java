/*
 * Shows the catalog's categories, fetched from the category feed URL in the configuration, as a
 * list in which each row carries a badge count. onCreate wires the list and starts one feed
 * request, which calls back setData with a CategoryRecord array under TAG_LOAD and rebuilds every
 * row. From onCreate until onDestroy the activity observes the shared BadgeManager, and category
 * events change a row's badge by their delta. Tapping a category row opens the "catalog_item"
 * screen through the navigator, using the row's bundle as its extras.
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

public class CatalogContainerActivity extends TLActivity implements Requestable,TLListLayout.OnItemClickListener, TLAsyncTaskInterface.ProgressListener, Observer{

	
	/**
	 * Tag passed with the feed request and matched in setData.
	 */
	private static final int TAG_LOAD = 0;

	private MisterparkConfiguration configuration;
	private TLNavigator navigator;
	private TLListLayout listView;
	private String categoryFeedURL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.catalog_container_layout);
		navigator = TLNavigator.getInstance();
		configuration = MisterparkConfiguration.getInstance();
		
		//ActionBar title
		setTitle(configuration.components.catalog.title);
		
		setBackgroundUrl(configuration.components.catalog.backgroundUrl, configuration.components.catalog.backgroundAlpha);
		
		categoryFeedURL = configuration.components.catalog.categoryFeedURL;
		
		listView = (TLListLayout) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// The empty view stays hidden until the feed answers, and setData shows it only when the
		// result produced no rows.
		listView.hideEmptyView();
		
		this.reload();
		
		// Paired with deleteObserver in onDestroy, so the singleton manager stops holding and
		// notifying this activity once it is gone.
		BadgeManager.getInstance(getApplicationContext()).addObserver(this);
	}
	
	@Override
	protected void onDestroy(){
		BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
		
		super.onDestroy();
	}
	
	private void reload(){
		CategoryFeedRequest request = new CategoryFeedRequest(this, categoryFeedURL);
		request.setProgressListener(this);
		request.runAsyncDialog(this, TAG_LOAD);
	}
	
	@Override
	public void setData(int tag, Object data) {
		BadgeManager badgeManager = BadgeManager.getInstance(getApplicationContext());
		
		switch(tag){
		case TAG_LOAD:
			// Clearing first makes a repeated load replace the rows rather than append duplicates.
			listView.clear();
			
			// The cast relies on the request delivering a CategoryRecord array for TAG_LOAD.
			for ( CategoryRecord r : (CategoryRecord[]) data){
				CategoryItem item = new CategoryItem(
						this, 
						r.title,
						r.modified, 
						r.imageURL, 
						r.feedURL,
						configuration.components.catalog.backgroundAlpha
					);
				
				// Each category's badge is looked up under the component name "catalog" with the
				// record's category id.
				int badgeCount = badgeManager.getCategoryBadgeCount("catalog", r.category_id);
				
				// This bundle becomes the row's tag and is passed unchanged as the extras of the
				// catalog_item screen in onItemClick.
				Bundle bundle = new Bundle();
				bundle.putString("feedUrl",r.feedURL);
				bundle.putString("bottomFeedUrl", r.bottomFeedURL);
				bundle.putString("title", r.title);
				bundle.putString("categoryId", r.category_id);
				item.setTag(bundle);
				// Setting id to the category id is what lets update find this row through
				// getItemById(e.itemId).
				item.id = r.category_id;
				item.badgeCount = badgeCount;
				
				listView.addItem(item);
			}
			
			// Checked after all records are added, so an empty record array leaves the empty view
			// showing.
			if(listView.getListView().getAdapter().getCount()==0)
				listView.showEmptyView();
			
			listView.notifyDataSetChanged();
			break;
		}
	}


	@Override
	public void setException(int tag, Exception exception) {
		// Every failure is handled the same way: the trace is logged, a generic alert is shown,
		// and the list keeps its previous rows.
		exception.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
		
	}


	@Override
	public void onPreExecute(int tag) {
	}

	public boolean onItemClick(View view , int position , long id , TLItem item){
		if( item instanceof CategoryItem ){
			navigator.startActivity(this, "catalog_item", (Bundle)item.getTag());
		}
		// Returns true for every item, including rows that are not CategoryItems and so open
		// nothing.
		return true;
	}

	@Override
	public void onPostExecute(int tag) {
		
	}

	@Override
	public void onStartBackground(int tag) {
		
	}

	@Override
	public void onEndBackground(int tag) {
		
	}
	
	@Override
	public void update(Observable observable, Object data) {

		BadgeManager.BadgeManagerEvent e = (BadgeManager.BadgeManagerEvent) data;
		// Only category events matter here, and the delta is added to the current count; for
		// example, a badge of 3 with a delta of -1 becomes 2. The list is redrawn even when no row
		// has that id.
		if(e.type == BadgeManager.BadgeManagerEvent.TYPE_CATEGORY){
			TLItem item = listView.getListView().getItemById(e.itemId);
			
			if(null != item){
				item.badgeCount += e.badgeDelta.intValue();
			}
			listView.notifyDataSetChanged();
		}
		
	}
	
}

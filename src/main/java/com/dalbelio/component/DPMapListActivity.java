/*
 * Lists map entries grouped under section headers and opens DPMapActivity for one entry or for all
 * of them. The records come from the intent extra or, when that is absent, from a map feed request
 * whose result reaches reloadRecord through setData. reloadRecord marks entries that have a map
 * badge and then clears all map badges in BadgeManager. The locate action and item clicks both
 * pass the same records on, so the map screen needs no new request. onCreate also records map as
 * the last component in NavigationManager.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.adapter.item.MapListElementItem;
import com.dalbelio.adapter.item.MapListSectionItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.managers.NavigationManager;
import com.dalbelio.record.MapRecords;
import com.dalbelio.request.MapFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

import greendroid.widget.ActionBarItem;

public class DPMapListActivity extends TLActivity implements Requestable, TLListLayout.OnItemClickListener {
	private static final int TAG_RELOAD = 0;
	/**
	 * Tag keys under which each element item stores its latitude and longitude.
	 */
	public static final int ITEM_TAG_LAT = 0;
	public static final int ITEM_TAG_LNG = 1;
	public static final String EXTRA_RECORDS = "DPMapListActivity.extra_records";

	private MisterparkConfiguration configuration;
	private MisterparkConfiguration.Components.MapComponent component;
	
	private TLListLayout listView;
	
	private Intent intent;
	private MapRecords record;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.dp_map_list_layout);
		configuration = MisterparkConfiguration.getInstance();
		component = configuration.components.map;
		setTitle(component.title);
		addActionBarItem(ActionBarItem.Type.Locate, R.id.action_bar_locate);
		
		listView = (TLListLayout)findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		
		intent = getIntent();
		record = (MapRecords)intent.getSerializableExtra(EXTRA_RECORDS);
		if (record == null) {
			MapFeedRequest request = new MapFeedRequest(this);
			request.runAsyncDialog(this, TAG_RELOAD);
		} else {
			reloadRecord(record);
		}

		NavigationManager.getInstance(getApplicationContext()).lastComponent = "map";
	}

	private void reloadRecord(MapRecords record) {
		this.record = record;
		listView.clear();
		String lastSection = null;

		BadgeManager badgeManager = BadgeManager.getInstance(getApplicationContext());
		for (MapRecords.Entry e : record.entry) {
			// A new header starts whenever pref differs from the previous entry's, so grouping
			// depends on the entry order; for example, pref values A, A, B, A give the headers A,
			// B, A.
			if (lastSection == null || !lastSection.equals(e.pref)) {
				lastSection = e.pref;
				listView.addItem(new MapListSectionItem(this, lastSection));
			}
			MapListElementItem item = new MapListElementItem(this, e);
			item.setTag(ITEM_TAG_LAT, e.getLatitude());
			item.setTag(ITEM_TAG_LNG, e.getLongitude());
			
			// Badges are only ever set to 1 here; items without a badge keep the item's default
			// count.
			if (badgeManager.isComponentHasBadge("map", e.id)) {
				item.badgeCount = 1;
			} 

			listView.addItem(item);
		}
		listView.notifyDataSetChanged();
		// All map badges are cleared once the list has shown them, so a later reload shows none.
		badgeManager.removeComponentItemIds("map");
	}


	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if (item.getItemId() == R.id.action_bar_locate) {
			Intent intent = new Intent(DPMapListActivity.this, DPMapActivity.class);
			// Passes the whole record set so the map skips its own request; if record is still
			// null, the map screen requests the feed itself.
			intent.putExtra(DPMapActivity.EXTRA_RECORDS, record);
			startActivity(intent);
		}
		return true;
	}


	@Override
	public void setData(int tag, Object data) {
		switch (tag) {
		case TAG_RELOAD:
			reloadRecord((MapRecords)data);
			break;
		}
	}

	
	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}	


	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		if (item instanceof MapListElementItem) {
			// Clears the tapped item's badge locally, then opens the map centered on its entry.
			item.badgeCount = 0;
			listView.notifyDataSetChanged();
			Intent intent = new Intent(DPMapListActivity.this, DPMapActivity.class);
			intent.putExtra(DPMapActivity.EXTRA_RECORDS, record);
			intent.putExtra(DPMapActivity.EXTRA_ENTRY, ((MapListElementItem)item).entry);
			startActivity(intent);
		}
		return true;
	}

}

/*
 * Shows an album's photos full-screen in a swipeable AlbumViewFlow, starting at the photo the
 * caller chose, and clears each photo's category badge once it has been shown. The caller must
 * supply the serialized AlbumRecords under "records", the start position under "index" and the
 * category id under "category". A missing index starts at 0.
 */
package com.dalbelio.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.record.AlbumRecords;
import com.dalbelio.views.AlbumViewFlow;

import org.taptwo.android.widget.ViewFlow;

public class AlbumItemActivity extends Activity {
	
	private View mainView;
	private AlbumViewFlow viewFlow;
	private AlbumRecords records;
	private int index;
	private Boolean commentable;
	private MisterparkConfiguration.Components.AlbumComponent component;
	private Intent intent;
	private String category;
	private BadgeManager mBadgeManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_item_layout);
		component = MisterparkConfiguration.getInstance().components.album;
		intent = this.getIntent();
		mBadgeManager = BadgeManager.getInstance(this.getApplicationContext());
		mainView = findViewById(android.R.id.content); 
		viewFlow = (AlbumViewFlow)findViewById(R.id.album_layout_viewflow);
		// Comments are offered only when both the album configuration and the comment_enabled
		// resource allow them.
		commentable = component.comment && getResources().getBoolean(R.bool.comment_enabled);

		records = (AlbumRecords)intent.getSerializableExtra("records");
		index = intent.getIntExtra("index", 0);
		category= intent.getStringExtra("category");
		for(AlbumRecords.Entry entry: records.entry){
			// Entries with no comment count are given 0 before they are added, which also changes
			// the passed record itself.
			if(entry.comment_count==null){
				entry.comment_count = 0;
			}
			viewFlow.addItem(""+entry.id, entry.imageURL, entry.description, commentable, entry.comment_count);
		}
		mainView.setBackgroundColor(Theme.mainBackground);
		viewFlow.setSelectionNotAnimated(index);
		TLItem item = viewFlow.getItem(index);
		// Item ids are numeric strings; viewing a badged item clears its badge and lowers the
		// category count by one.
		mBadgeManager.removeCategoryItemId("album", category, Integer.parseInt(item.id));
		
		// The listener is attached after the start position is set, so the starting photo is
		// handled only by the explicit call above. From here on, each switch clears the badge of
		// the photo switched to.
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int index) {
				TLItem item = viewFlow.getItem(index);
				mBadgeManager.removeCategoryItemId("album", category, Integer.parseInt(item.id));
			}
		});
	}
}

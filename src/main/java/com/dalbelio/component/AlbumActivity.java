/*
 * Shows an album's photos as a grid of square thumbnails, three per list row, and opens the chosen
 * photo when one is tapped. onCreate takes the feed URL, title and category from the launching
 * intent and falls back to the album configuration where it can. It then starts an
 * AlbumFeedRequest, whose result comes back through setData under TAG_ALBUM_FEED, or through
 * setException on failure. setData builds the rows and tags each thumbnail with the Bundle that
 * onClick passes to the navigator. When the inherited tlMoveToItem flag is set and tlItemId
 * matches an entry, setData also scrolls to that entry and opens it as if it had been tapped.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.AlbumListItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.AlbumRecords;
import com.dalbelio.request.AlbumFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

import java.util.ArrayList;

public class AlbumActivity extends TLActivity implements Requestable, AlbumListItem.OnClickListener{

	private static final int PADDING = 10;
	private static final int COLUMN = 3;
	private static final int TAG_ALBUM_FEED = 0;
	
	/**
	 * Rows are built with the full PADDING of 10, while the list itself gets half of it, 5, on
	 * each side.
	 */
	private int halfPadding = PADDING / 2;
	private TLNavigator navigator;
	private TLListLayout listView;
	private MisterparkConfiguration configuration;
	private String feedUrl;
	private String lastId;
	private String title;
	private boolean comment; 
	private MisterparkConfiguration.Components.AlbumComponent component;
	private String categoryId;
	private Intent intent;
	
	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.album_layout);
		configuration = MisterparkConfiguration.getInstance();
		navigator = TLNavigator.getInstance();
		comment = configuration.components.album.comment;
		component = configuration.components.album;
		
		intent = getIntent();
		feedUrl = intent.getStringExtra("feedUrl");
		// The first category's feed is used only when the intent has no feedUrl and at least one
		// category is configured; otherwise feedUrl can stay null, and then no request is made.
		if(configuration.components.album.category.length>0){
			feedUrl = feedUrl==null ? configuration.components.album.category[0].feedUrl : feedUrl; 
		}
		title = intent.getStringExtra("title");
		title = title==null ? configuration.components.album.title : title;
		categoryId= intent.getStringExtra("categoryId");

		setTitle(title);
		setBackgroundUrl(configuration.components.album.backgroundUrl, configuration.components.album.backgroundAlpha);
		
		listView = (TLListLayout)findViewById(R.id.listview);
		listView.getListView().setDividerHeight(0);
		listView.setPadding(halfPadding, halfPadding, halfPadding, halfPadding);
		if(feedUrl!=null){
			AlbumFeedRequest request = new AlbumFeedRequest(this, feedUrl, true);
			request.runAsyncDialog(this, TAG_ALBUM_FEED);
		}
	}
	
	@Override
	protected void onResume() {
		listView.notifyDataSetChanged();
		super.onResume();
	}
	
	/**
	 * Set data
	 * @param tag
	 * @param data
	 */
	public void setData(int tag, Object data){
		if(tag==TAG_ALBUM_FEED){
			ArrayList<Integer> itemIds = new ArrayList<Integer>();
			int position = 0;
			int animPosition_x = -1;
			int animPosition_y = -1;
			AlbumRecords record = (AlbumRecords)data;
			ArrayList<AlbumListItem.Item> albumItems = new ArrayList<AlbumListItem.Item>();
			int index=0;
			// Entries fill rows of COLUMN items in order, and a row is added just before the entry
			// that would overflow it. With 7 entries the rows hold 3, 3 and 1, and the 5th entry
			// lands at position 1, column 1.
			for(AlbumRecords.Entry entry: record.entry){

				if(albumItems.size()>=COLUMN){
					AlbumListItem item = new AlbumListItem(this, PADDING, COLUMN, albumItems);
					item.categoryId = categoryId;
					albumItems = new ArrayList<AlbumListItem.Item>();
					item.setOnClickListener(this);
					position++;
					listView.addItem(item);
				}
				AlbumListItem.Item item = new AlbumListItem.Item(""+entry.id, entry.squareURL);
				albumItems.add(item);
				itemIds.add(entry.id);
				// Remembers the row and column of the entry to jump to; if more than one entry has
				// that id, the last one wins.
				if(TextUtils.equals(tlItemId, ""+entry.id)){
					animPosition_y = position;
					animPosition_x = albumItems.size()-1;
				}
				// Each thumbnail carries the whole record plus its own index, so the screen it
				// opens gets every entry of the album and knows which one to start at.
				Bundle bundle = new Bundle();
				bundle.putSerializable("records", record);
				bundle.putInt("index", index);
				bundle.putString("category", categoryId);
				if(entry.comment_count!=null)				
					bundle.putInt("comment_count", entry.comment_count);
				item.setTag(bundle);
				index++;
			}
			// The last row, which may be partial, is added after the loop; an empty feed adds no
			// row.
			if(albumItems.size()>0){
				AlbumListItem item = new AlbumListItem(this, PADDING, COLUMN, albumItems);
				item.setOnClickListener(this);
				listView.addItem(item);
			}
			if(record.entry.length>0){
				lastId = "" + record.entry[record.entry.length-1].id;	
			}
			listView.notifyDataSetChanged();
			// A negative coordinate means no entry matched tlItemId. Both flags are cleared
			// afterwards so a later result does not repeat the jump.
			if(animPosition_x>=0 && animPosition_y>=0 && tlMoveToItem){
				AlbumListItem item = (AlbumListItem) listView.getListView().getItem(animPosition_y);
				listView.setSelection(animPosition_y);
				onClick(item.getItem(animPosition_x), null);
			}
			tlMoveToItem = false;
			tlItemId = null;
		}
	}

	public void setException(int tag, Exception e){
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}
	
	@Override
	public void onClick(AlbumListItem.Item item, View v) {
		Bundle data = (Bundle)item.getTag();
		navigator.startActivity(this, "album/item", data);
	}
}

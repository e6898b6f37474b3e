/*
 * Lists the videos of a YouTube feed, loaded once when the screen opens, and opens a tapped
 * video's URL with an ACTION_VIEW intent. setData turns each feed entry into a row and marks the
 * rows that BadgeManager flags for the youtube component. It then scrolls to the row whose id
 * matches the inherited tlItemId. After the rows are built, the stored youtube badge ids are
 * removed.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.adapter.item.YoutubeItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.MisterparkConfiguration.Components;
import com.dalbelio.managers.NavigationManager;
import com.dalbelio.record.YoutubeRecords;
import com.dalbelio.record.YoutubeRecords.Entry;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.YoutubeFeedRequest;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLListLayout.OnItemClickListener;

public class YoutubeActivity extends TLActivity implements
		Requestable, OnItemClickListener {
	private static final int TAG_RELOAD = 0;
	private TLListLayout listView;
	private Components.YoutubeComponent component;
	private String lastId;
	private MisterparkConfiguration configuration;
	private boolean commentable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.youtube_layout);

		configuration = MisterparkConfiguration.getInstance();
		component = configuration.components.youtube;
		commentable = getResources().getBoolean(R.bool.comment_enabled);

		setTitle(component.title);
		setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);

		YoutubeFeedRequest request;
		listView = (TLListLayout) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		request = new YoutubeFeedRequest(this, true);
		request.runAsyncDialog(this, TAG_RELOAD);
		
		NavigationManager.getInstance(getApplicationContext()).lastComponent = "youtube";
	}

	@Override
	public boolean onItemClick(View v, int position, long id, TLItem item) {
		// The row tag is the entry's videoURL set in setData, so the cast to String holds. The
		// row's badge is then cleared locally and the list redrawn.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String)item.getTag())));
		item.badgeCount = 0;
		listView.notifyDataSetChanged();
		return true;
	}

	@Override
	public void setData(int tag, Object data) {
		BadgeManager badgeManager = BadgeManager.getInstance(getApplicationContext());
		if (tag == TAG_RELOAD) {

			listView.clear();
			YoutubeRecords record = (YoutubeRecords) data;

			int position = 0;
			int animate_position = -1;
			for (Entry entry : record.entry) {
				YoutubeItem item = new YoutubeItem(this, "" + entry.id,
						entry.title, entry.imageURL, commentable,
						entry.comment_count);
				// Ids are compared as strings. The first match clears tlItemId, so later entries
				// cannot match, and its index becomes the selection target.
				if (TextUtils.equals("" + entry.id, tlItemId)) {
					tlItemId = null;
					animate_position = position;
				}
				item.setTag(entry.videoURL);
				// The badge is 1 or 0, never a count: it only records whether BadgeManager holds
				// this entry id for youtube.
				if(badgeManager.isComponentHasBadge("youtube", entry.id)) {
					item.badgeCount = 1;
				} else {
					item.badgeCount = 0;
				}
				listView.addItem(item);
				position++;
			}
			// lastId holds the id of the final entry; an empty feed leaves its earlier value.
			if (record.entry.length > 0) {
				lastId = "" + record.entry[record.entry.length - 1].id;
			}
			listView.notifyDataSetChanged();
			listView.setSelection(animate_position, true);

			// Badge ids are cleared only after every row has read its flag, so this load still
			// shows them.
			BadgeManager.getInstance(getApplicationContext())
					.removeComponentItemIds("youtube");
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName,
				R.string.request_failed);
	}

}

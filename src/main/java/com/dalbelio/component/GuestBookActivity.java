/*
 * Lists guest-book entries in pages fetched by GuestBookBottomFeedRequest. onCreate and a
 * successful post trigger a reload, and the footer more button fetches the next page after lastId.
 * Both requests report back through setData with a tag: a reload clears the list before appending,
 * while a bottom load only appends. The compose action sends a logged-out user to the account
 * screen and otherwise opens the post screen for a result.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.GuestBookItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.auth.AuthManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.GuestBookRecords;
import com.dalbelio.request.GuestBookBottomFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.FileUtil;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.MoreButton;
import com.dalbelio.views.TLListLayout;

import greendroid.widget.ActionBarItem;

public class GuestBookActivity extends TLActivity implements Requestable, View.OnClickListener {
	private AuthManager authManager;
	private TLNavigator navigator;
	private MisterparkConfiguration configuration;
	private MisterparkConfiguration.Components.GuestBookComponent component;
	
	private TLListLayout listView; 
	private MoreButton moreButton;

	/**
	 * Paging cursor holding the id of the last entry shown; it is cleared on reload and set only
	 * when the server reports more entries.
	 */
	private String lastId;
	
	private boolean comment;
	
	private static final int TAG_RELOAD = 0;
	private static final int TAG_BOTTOM = 1;

	private static final int ACTIVITY_POST = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileUtil.clearTmpDir(this);
		
		setActionBarContentView(R.layout.guestbook_layout);
		
		configuration = MisterparkConfiguration.getInstance();
		navigator = TLNavigator.getInstance();
		authManager = AuthManager.getInstance();
		component = configuration.components.guestbook;
		// Comment counts are shown on items only when both the component configuration and the
		// comment_enabled resource allow it.
		comment = component.comment && getResources().getBoolean(R.bool.comment_enabled);
		
		setTitle(component.title);
		setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);

		addActionBarItem(ActionBarItem.Type.Compose, R.id.action_bar_compose);
		
		listView = (TLListLayout) findViewById(R.id.listview);
		
		moreButton = new MoreButton(this);
		moreButton.setOnClickListener(this);
		
		listView.getListView().setDividerHeight(0);
		listView.addFooterView(moreButton);
		
		reload();
	}

	private void reload() {
		GuestBookBottomFeedRequest request = new GuestBookBottomFeedRequest(this, true);
		request.runAsyncDialog(this, TAG_RELOAD);
	}
	
	private void loadBottom() {
		GuestBookBottomFeedRequest request = new GuestBookBottomFeedRequest(this, lastId, true);
		request.runAsyncDialog(this, TAG_BOTTOM);
	}
	
	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			loadBottom();
		}
	}
	
	@Override
	public void setData(int tag, Object data) {
		int index = 0;
		int animatePosition = -1;
		
		switch (tag) {
		case TAG_RELOAD:
			lastId = null;
			
			listView.clear();
			
		// There is no break before this case, so a reload falls through and appends the fresh page
		// to the list it has just cleared.
		case TAG_BOTTOM:
			GuestBookRecords record = (GuestBookRecords) data;
			
			for (GuestBookRecords.Entry entry : record.entry) {
				String date = TLDateMapper.getDateStringAgo(this, entry.pub_date);
				GuestBookItem item = new GuestBookItem(this, "" + entry.id, entry.imageURL, entry.username, date, entry.content, entry.attachmentImageURL, comment, entry.comment_count);
				
				// During a reload this remembers where the entry matching tlItemId lands. For
				// example, with tlItemId "42" and entries 50, 42, animatePosition becomes 1; with
				// no match it stays -1.
				if (tag == TAG_RELOAD) {
					if (TextUtils.equals("" + entry.id, tlItemId)) {
						animatePosition = index;
					}
				}
				
				listView.addItem(item);
				index++;
			}
			
			if (record.hasMore) {
				// For example, a page holding ids 30 down to 21 sets lastId to "21", and the next
				// loadBottom requests entries after it.
				lastId = "" + record.entry[record.entry.length - 1].id;
				
				moreButton.setVisibility(View.VISIBLE);
			} else {
				moreButton.setVisibility(View.GONE);
			}
			
			break;
		}
		
		listView.notifyDataSetChanged();
		listView.setSelection(animatePosition, true);
		// Cleared after use so that later loads do not scroll to the same entry again.
		tlItemId = null;
	}
	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}
	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if (item.getItemId() == R.id.action_bar_compose) {
			if (!authManager.isLogin()) {
				navigator.startActivity(this, "account");
			} else {
				navigator.startActivityForResult(this, "guestbook/post", null, ACTIVITY_POST);
			}
		}
		
		// Returns true for every action bar item, including ones other than compose.
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only the post result triggers a reload. The shared-extra check below still runs for
			// any result that is RESULT_OK.
			case ACTIVITY_POST:
				reload();
			}
			
			boolean shared = data.getBooleanExtra("shared", false);
			if (shared) {
				TLUtility.showToast(this, R.string.shared_success);
			}
		}
	}
}

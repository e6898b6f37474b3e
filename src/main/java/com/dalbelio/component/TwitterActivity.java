/*
 * Shows two tabs of Twitter statuses, the account timeline and its mentions, each in a list with a
 * footer button that loads the next page. onCreate builds the tabs and starts the timeline load,
 * while the mentions tab loads only when it is first selected. Each request reports back through
 * setData or setException with an integer tag. The tag says which list to fill and whether to
 * clear it first. Each list keeps its next-page URL in a field between calls, built from the
 * provider host and the record's meta.next.
 */
package com.dalbelio.component;

import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.dalbelio.R;
import com.dalbelio.adapter.item.TwitterItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.record.TwitterUserRecords;
import com.dalbelio.record.TwitterUserRecords.Status;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TwitterMentionRequest;
import com.dalbelio.request.TwitterTimelineRequest;
import com.dalbelio.utils.ButtonFactory;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.MoreButton;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLTabHost;

public class TwitterActivity extends TLActivity implements
		OnTabChangeListener, Requestable, OnClickListener {
	public static final String TAG = "MISTERPARK";
	private static final String TAB_TAG_USER = "TwitterActivity.user";
	private static final String TAB_TAG_MENTION = "TwitterActivity.mention";

	/**
	 * Request tags are passed to runAsyncDialog and come back in setData. RELOAD tags clear the
	 * matching list before adding rows, and BOTTOM tags append to it.
	 */
	private static final int TAG_RELOAD_TIMELINE = 0;
	private static final int TAG_BOTTOM_TIMELINE = 1;
	private static final int TAG_RELOAD_MENTION = 2;
	private static final int TAG_BOTTOM_MENTION = 3;

	private static final int TWITTER_TIMELINE_PAGE_COUNT = 20;
	private static final int TWITTER_SEARCH_PAGE_COUNT = 15;
	private TLTabHost tabHost;
	private TLListLayout userListView;
	private Button userTab;
	/**
	 * Set when a timeline request is started, not when it succeeds, so switching back to the tab
	 * does not fetch again.
	 */
	private boolean isUserLoaded;

	private Button mentionTab;
	private TLListLayout mentionListView;
	private boolean isMentionLoaded;
	private MoreButton userMoreButton;
	private MoreButton mentionMoreButton;
	private MisterparkConfiguration configuration;

	/**
	 * Set only in setData. It keeps its earlier value when a response has no next page, and stays
	 * null until a response reports one.
	 */
	private String timelineNextURL;
	private String mentionNextURL;
	private String mentionMaxId;
	private String userMaxId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.twitter_layout);

		configuration = MisterparkConfiguration.getInstance();

		setBackgroundUrl(
				configuration.components.twitter.backgroundUrl,
				configuration.components.twitter.backgroundAlpha);
		setTitle(configuration.components.twitter.title);

		userListView = (TLListLayout) findViewById(R.id.user_listview);
		mentionListView = (TLListLayout) findViewById(R.id.mention_listview);
		tabHost = (TLTabHost) findViewById(R.id.tabHost);

		userMoreButton = new MoreButton(this);
		mentionMoreButton = new MoreButton(this);
		userMoreButton.setOnClickListener(this);
		mentionMoreButton.setOnClickListener(this);

		userListView.addFooterView(userMoreButton);
		userListView.getListView().setDividerHeight(0);
		mentionListView.addFooterView(mentionMoreButton);
		mentionListView.getListView().setDividerHeight(0);

		tabHost.setup();
		setTabHost();
		// Only the first tab's data is requested here; mentions wait for onTabChanged.
		reloadUser();

		// The listener is registered after the tabs exist and the first load has started, so
		// adding tabs does not reach onTabChanged.
		tabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// A load starts only for a tab whose flag is still false; switching to a tab already
		// requested changes nothing.
		if (isUserLoaded == false && tabId.equals(TAB_TAG_USER)) {
			reloadUser();
		} else if (isMentionLoaded == false && tabId.equals(TAB_TAG_MENTION)) {
			reloadMention();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == userMoreButton) {
			bottomLoadUser();
		} else if (v == mentionMoreButton) {
			bottomLoadMention();
		}
	}

	private void reloadMention() {
		// Without a configured Twitter id no request is made and the flag stays false, so each
		// visit to the tab shows the toast again.
		if(TextUtils.isEmpty(configuration.components.twitter.twitterId)) {
			TLUtility.showToast(this, R.string.empty_twitter_id);
		} else {
			isMentionLoaded = true;
			TwitterMentionRequest request = new TwitterMentionRequest(this);
			request.runAsyncDialog(this, TAG_RELOAD_MENTION);
		}
	}

	private void bottomLoadMention() {
		TwitterMentionRequest request = new TwitterMentionRequest(this,
				mentionNextURL);
		request.runAsyncDialog(this, TAG_BOTTOM_MENTION);
	}

	private void bottomLoadUser() {
		TwitterTimelineRequest request = new TwitterTimelineRequest(this,
				timelineNextURL);
		request.runAsyncDialog(this, TAG_BOTTOM_TIMELINE);
	}

	private void reloadUser() {
		if(TextUtils.isEmpty(configuration.components.twitter.twitterId)) {
			TLUtility.showToast(this, R.string.empty_twitter_id);
		} else {
			isUserLoaded = true;
			TwitterTimelineRequest request = new TwitterTimelineRequest(this);
			request.runAsyncDialog(this, TAG_RELOAD_TIMELINE);
		}
	}

	@Override
	public void setData(int tag, Object data) {
		// Example: a TAG_RELOAD_TIMELINE response clears the user list, stores the next URL, then
		// adds its statuses. A TAG_BOTTOM_TIMELINE response skips the clear and appends below the
		// existing rows.
		if (tag == TAG_RELOAD_TIMELINE) {
			userListView.clear();
		}
		if (tag == TAG_RELOAD_TIMELINE || tag == TAG_BOTTOM_TIMELINE) {
			TwitterUserRecords record = (TwitterUserRecords) data;
			if(record.hasNext()) {
				// meta.next is appended to the provider host, so with host H and next value P the
				// stored URL is H followed by P.
				timelineNextURL = AppInfoFactory.getAppInfo(this).getProviderHost()
						+ record.meta.next;
			}
			setUserMoreButtonVisibility(record);
			setUserRecord(record);
		}

		if (tag == TAG_RELOAD_MENTION) {
			mentionListView.clear();
		}
		if (tag == TAG_RELOAD_MENTION || tag == TAG_BOTTOM_MENTION) {
			TwitterUserRecords record = (TwitterUserRecords) data;
			
			if(record.hasNext()) {
				mentionNextURL = AppInfoFactory.getAppInfo(this).getProviderHost()
						+ record.meta.next;
			}
			setMentionMoreButtonVisibility(record);
			setMentionRecord(record);
		}
	}

	private void setUserMoreButtonVisibility(TwitterUserRecords data) {
		// A null record or a null meta.next hides the button, so the last page offers no further
		// load.
		if (data != null && data.meta.next != null) {
			userMoreButton.setVisibility(View.VISIBLE);
		} else {
			userMoreButton.setVisibility(View.GONE);
		}
	}

	private void setMentionMoreButtonVisibility(TwitterUserRecords data) {
		if (data != null && data.meta.next != null) {
			mentionMoreButton.setVisibility(View.VISIBLE);
		} else {
			mentionMoreButton.setVisibility(View.GONE);
		}
	}

	private void setMentionRecord(TwitterUserRecords record) {
		// Each status becomes one row, and the adapter is notified once after the loop rather than
		// per row.
		for (Status status : record.objects) {
			TwitterItem item = new TwitterItem(this,
					status.profile_image_url, status.screen_name, status.agoTime,
					status.content);
			mentionListView.addItem(item);
		}
		mentionListView.notifyDataSetChanged();
	}

	private void setUserRecord(TwitterUserRecords record) {
		for (Status status : record.objects) {
			TwitterItem item = new TwitterItem(this,
					status.profile_image_url, status.screen_name, status.agoTime,
					status.content);
			userListView.addItem(item);
		}
		userListView.notifyDataSetChanged();
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName,
				R.string.request_failed);
	}


	private void setTabHost() {
		TabHost.TabSpec userSpec = tabHost.newTabSpec(TAB_TAG_USER);
		String twitterId = configuration.components.twitter.twitterId;
		// The user tab is labelled with the Twitter id, or with a placeholder string when none is
		// configured.
		if(TextUtils.isEmpty(twitterId)) {
			twitterId = getString(R.string.ready_to_show);
		}
		userTab = ButtonFactory.newButton(this,
				R.drawable.left_round_tab,
				twitterId);

		userTab.setTextColor(Color.WHITE);
		// The MULTIPLY filter tints the tab drawable with the theme colour; the mention tab and
		// the tab strip get the same filter.
		userTab.getBackground().setColorFilter(Theme.navigationBarTint,
				Mode.MULTIPLY);
		userSpec.setIndicator(userTab);
		userSpec.setContent(R.id.user_listview);

		tabHost.addTab(userSpec);

		TabHost.TabSpec mentionSpec = tabHost.newTabSpec(TAB_TAG_MENTION);
		mentionTab = ButtonFactory.newButton(this,
				R.drawable.right_round_tab,
				R.string.mentions);
		mentionTab.setTextColor(Color.WHITE);
		mentionTab.getBackground().setColorFilter(Theme.navigationBarTint,
				Mode.MULTIPLY);
		mentionSpec.setIndicator(mentionTab);
		mentionSpec.setContent(R.id.mention_listview);
		tabHost.addTab(mentionSpec);
		findViewById(android.R.id.tabs).getBackground().setColorFilter(
				Theme.navigationBarTint, Mode.MULTIPLY);
	}

}

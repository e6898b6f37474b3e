/*
 * Checks the twitter screen's timeline and mentions tabs. Each list is read by tweets as "name:
 * text" per row, and each tab's more row loads the next page. Both lists come from the server for
 * the screen's configured account. A last case empties the configured id before the screen opens
 * and expects a toast and an empty timeline.
 */
package com.dalbelio.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.TLNavigator;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.views.TLListLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The twitter screen: the timeline and mentions tabs of the sample app (8 and 6 statuses, 5 a page) and
 * their "more" rows.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest extends StandInTest {

	/** Each tweet row's name and text (its time-ago text must be there too); the footer row is left out. */
	private static List<String> tweets(TLListLayout list) {
		// The last row of the list is the footer holding the more button.
		List<View> rows = AppHost.rows(list);
		List<String> tweets = new ArrayList<String>();
		// The sublist drops that last row, so a list with only the footer yields no tweets.
		for (View row : rows.subList(0, rows.size() - 1)) {
			List<String> texts = AppHost.texts(row);
			// Each tweet row must have exactly three texts: name, text and time-ago, of which only
			// the first two are kept.
			assertEquals(texts.toString(), 3, texts.size());
			tweets.add(texts.get(0) + ": " + texts.get(1));
		}
		return tweets;
	}

	@Test
	public void timelineMoreAppendsTheNextPageWithNoTweetLost() throws Exception {
		Activity twitter = AppHost.open("twitter");
		TLListLayout timeline = (TLListLayout) twitter.findViewById(R.id.user_listview);

		assertEquals(Arrays.asList("cafe817: Good morning! Doors open at 8.", "cafe817: Strawberry tart is back.",
				"cafe817: Terrace seats are open.", "cafe817: Latte art class on Saturday.",
				"cafe817: Thank you for 1000 followers!"), tweets(timeline));
		// Five of the timeline's eight statuses fill the first page, so the more row is visible.
		assertEquals(View.VISIBLE, AppHost.moreButton(timeline).getVisibility());

		AppHost.moreButton(timeline).performClick();
		AppHost.idle();
		List<String> all = tweets(timeline);
		// Eight tweets, with index 4 still the old last tweet, means the next page was appended
		// after it with none lost or repeated.
		assertEquals(8, all.size());
		assertEquals(Arrays.asList("cafe817: Thank you for 1000 followers!", "cafe817: New beans from Kenya.",
				"cafe817: Closed for maintenance on Monday.", "cafe817: Spring blend now on sale."), all.subList(4, 8));
		// After the last page the more row hides.
		assertEquals(View.GONE, AppHost.moreButton(timeline).getVisibility());
	}

	@Test
	public void mentionsTabListsMentionsAndItsMoreLoadsTheRest() throws Exception {
		Activity twitter = AppHost.open("twitter");
		// Robolectric's TabHost keeps no indicator views to tap; a tap on the second tab selects it.
		((TabHost) twitter.findViewById(R.id.tabHost)).setCurrentTab(1);
		AppHost.idle();
		TLListLayout mentions = (TLListLayout) twitter.findViewById(R.id.mention_listview);

		// The mentions tab also pages by five.
		assertEquals(5, tweets(mentions).size());
		assertEquals("hanako: @cafe817 the tart was great", tweets(mentions).get(0));

		AppHost.moreButton(mentions).performClick();
		AppHost.idle();
		// Indexes 4 and 5 are the old last mention and the one added by more, making all six.
		assertEquals(Arrays.asList("sho: @cafe817 beans sold out?", "aya: @cafe817 thanks!"), tweets(mentions).subList(4, 6));
		assertEquals(View.GONE, AppHost.moreButton(mentions).getVisibility());
	}

	@Test
	public void emptyTwitterIdShowsItsToastAndLoadsNothing() throws Exception {
		Activity home = AppHost.start();
		// An empty twitter id is set in the configuration before the screen opens.
		MisterparkConfiguration.getInstance().components.twitter.twitterId = "";
		TLNavigator.getInstance().startActivity(home, "twitter");
		Activity twitter = AppHost.next(home);

		assertEquals(twitter.getString(R.string.empty_twitter_id), ShadowToast.getTextOfLatestToast());
		// With an empty id the screen shows its toast and the timeline list holds no data.
		assertTrue(((TLListLayout) twitter.findViewById(R.id.user_listview)).getData().isEmpty());
	}
}

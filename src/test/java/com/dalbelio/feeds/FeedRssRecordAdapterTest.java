/*
 * Checks how FeedRssRecordAdapter turns a parsed feed item into a record entry: its date text and
 * its image URL. adapt builds a feed of one item and returns the first entry. The default zone is
 * set to Tokyo before each test and restored after, because the date conversion depends on it.
 */
package com.dalbelio.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalbelio.record.RssRecord;
import com.dalbelio.request.rssparser.Feed;
import com.dalbelio.request.rssparser.FeedRssRecordAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/**
 * What the RSS list shows of a parsed feed: the item's date in the app's format, and its image.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRssRecordAdapterTest {
	private TimeZone zone;

	@Before
	public void inTokyo() {
		// The previous default is kept so that restoreZone can put it back for other tests.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static RssRecord.Entry adapt(String pubDate, String imageUrl, String description) {
		Feed feed = new Feed();
		Feed.Item item = new Feed.Item();
		item.pubDate = pubDate;
		item.imageUrl = imageUrl;
		item.description = description;
		feed.items.add(item);
		return new FeedRssRecordAdapter(RuntimeEnvironment.getApplication(), feed).entries.get(0);
	}

	@Test
	public void rssAndAtomDatesShowInTheAppFormatOthersAsWritten() {
		// An RSS date already at +0900 keeps its clock time.
		assertEquals("2024/05/01 12:30", adapt("Wed, 01 May 2024 12:30:00 +0900", null, null).pubDate);
		// The Atom time 10:00Z is shown nine hours later in Tokyo, as 19:00.
		assertEquals("2024/05/01 19:00", adapt("2024-05-01T10:00:00Z", null, null).pubDate);
		// A date that parses as neither format is kept as written, and a null date stays null.
		assertEquals("May 2024", adapt("May 2024", null, null).pubDate);
		assertNull(adapt(null, null, null).pubDate);
	}

	@Test
	public void theItemsImageElseTheFirstImageOfItsText() {
		String text = "<p>Hi <img src=\"http://h/a.jpg\"> <img src=\"http://h/b.jpg\"></p>";
		// The item's own image URL wins over any image in its text.
		assertEquals("http://h/e.jpg", adapt(null, "http://h/e.jpg", text).imageUrl);
		// Without its own image, the first img src of the description is used, not the second.
		assertEquals("http://h/a.jpg", adapt(null, null, text).imageUrl);
		// With no image anywhere the entry gets an empty string, not null.
		assertEquals("", adapt(null, null, "<p>No picture</p>").imageUrl);
	}
}

package com.dalbelio.request.rssparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * FeedHandler on a small RSS 2.0 and a small Atom feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class FeedHandlerTest {
	private static final String RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Blog</title>"
			+ "<item><title>First</title><link>/posts/1</link>"
			+ "<description><![CDATA[<p>Hello <img src=\"http://h/a.jpg\"></p>]]></description>"
			+ "<pubDate>Wed, 01 May 2024 12:30:00 +0900</pubDate>"
			+ "<enclosure url=\"http://h/e.jpg\" type=\"image/jpeg\" length=\"1\"/></item>"
			+ "<item><title>Second</title><link>http://other/2</link>"
			+ "<media:thumbnail url=\"thumb.png\"/></item>"
			+ "</channel></rss>";

	private static final String ATOM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Site</title><link href=\"http://h/\"/>"
			+ "<entry><title>Entry</title><link rel=\"alternate\" href=\"/e/1\"/>"
			+ "<link rel=\"enclosure\" type=\"image/png\" href=\"/i.png\"/>"
			+ "<updated>2024-05-02T10:00:00Z</updated><published>2024-05-01T10:00:00Z</published>"
			+ "<summary>Short</summary><content type=\"html\">&lt;b&gt;Long&lt;/b&gt;</content></entry>"
			+ "</feed>";

	private Feed parse(String xml) throws Exception {
		FeedHandler handler = new FeedHandler(RuntimeEnvironment.getApplication());
		return handler.handleFeed(new URL("http://h/feed.xml"), xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void readsRssItems() throws Exception {
		Feed feed = parse(RSS);
		assertEquals(2, feed.items.size());
		Feed.Item first = feed.items.get(0);
		assertEquals("First", first.title);
		assertEquals("http://h/posts/1", first.link);
		assertEquals("<p>Hello <img src=\"http://h/a.jpg\"></p>", first.description);
		assertEquals("Wed, 01 May 2024 12:30:00 +0900", first.pubDate);
		assertEquals("http://h/e.jpg", first.imageUrl);
		Feed.Item second = feed.items.get(1);
		assertEquals("http://other/2", second.link);
		assertEquals("http://h/thumb.png", second.imageUrl);
		assertNull(second.pubDate);
	}

	@Test
	public void readsAtomEntries() throws Exception {
		Feed feed = parse(ATOM);
		assertEquals(1, feed.items.size());
		Feed.Item entry = feed.items.get(0);
		assertEquals("Entry", entry.title);
		assertEquals("http://h/e/1", entry.link);
		assertEquals("http://h/i.png", entry.imageUrl);
		assertEquals("2024-05-01T10:00:00Z", entry.pubDate);
		assertEquals("<b>Long</b>", entry.description);
	}
}

package com.dalbelio.request.rssparser;

import android.content.Context;
import android.util.Xml;

import com.dalbelio.utils.TLUtility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Parses RSS 2.0, RSS 1.0 and Atom. Relative links are resolved against the feed's URL. Only the
 * items are read, not the channel.
 */
public class FeedHandler {
	private static final String ATOM = "http://www.w3.org/2005/Atom";
	private static final String RSS1 = "http://purl.org/rss/1.0/";
	private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
	private static final String MEDIA = "http://search.yahoo.com/mrss/";
	private static final String DC = "http://purl.org/dc/elements/1.1/";

	public FeedHandler(Context context) {
	}

	/**
	 * The bytes are decoded with the charset detected in them.
	 */
	public Feed handleFeed(URL feedUrl, byte[] body) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		// Namespaces are processed so that getNamespace tells Atom, RSS 1.0, media, content and dc
		// elements apart.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new ByteArrayInputStream(body), TLUtility.detectEncoding(body));

		Feed feed = new Feed();
		Feed.Item item = null;
		int itemDepth = 0;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Checked before the START_TAG filter. An item whose end tag never comes is not added.
			if (event == XmlPullParser.END_TAG && item != null && parser.getDepth() == itemDepth) {
				feed.items.add(item);
				item = null;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			String ns = parser.getNamespace();
			if (item == null) {
				// Only item or entry starts an item; channel elements are skipped. An item inside
				// an item does not start another one.
				if (isFeedNamespace(ns) && (name.equals("item") || name.equals("entry"))) {
					item = new Feed.Item();
					itemDepth = parser.getDepth();
				}
				continue;
			}

			// Media elements may sit in a media:group; everything else must be a direct child.
			if (MEDIA.equals(ns)) {
				if (item.imageUrl == null && (name.equals("thumbnail") || (name.equals("content") && isImage(parser)))) {
					item.imageUrl = resolve(feedUrl, parser.getAttributeValue(null, "url"));
				}
			} else if (parser.getDepth() != itemDepth + 1) {
				continue;
			} else if (CONTENT.equals(ns) && name.equals("encoded")) {
				item.description = readText(parser);
			} else if (DC.equals(ns) && name.equals("date")) {
				// dc:date and Atom updated only fill an empty pubDate; pubDate and published
				// overwrite it.
				if (item.pubDate == null) {
					item.pubDate = readText(parser);
				}
			} else if (!isFeedNamespace(ns)) {
				continue;
			} else if (name.equals("title")) {
				item.title = readText(parser);
			} else if (name.equals("link")) {
				readLink(parser, feedUrl, item);
			} else if (name.equals("description") || name.equals("summary")) {
				// Full content (content:encoded, Atom content) wins over a summary.
				if (item.description == null) {
					item.description = readText(parser);
				}
			} else if (name.equals("content")) {
				item.description = readText(parser);
			} else if (name.equals("pubDate") || name.equals("published")) {
				item.pubDate = readText(parser);
			} else if (name.equals("updated")) {
				if (item.pubDate == null) {
					item.pubDate = readText(parser);
				}
			} else if (name.equals("enclosure")) {
				if (item.imageUrl == null && isImage(parser)) {
					item.imageUrl = resolve(feedUrl, parser.getAttributeValue(null, "url"));
				}
			}
		}
		return feed;
	}

	/**
	 * RSS has the link as text; Atom has it in href, the page as rel="alternate" (or no rel) and
	 * an image as rel="enclosure".
	 */
	private void readLink(XmlPullParser parser, URL feedUrl, Feed.Item item) throws XmlPullParserException, IOException {
		String href = parser.getAttributeValue(null, "href");
		String rel = parser.getAttributeValue(null, "rel");
		if (href == null) {
			item.link = resolve(feedUrl, readText(parser));
		} else if (rel == null || rel.equals("alternate")) {
			item.link = resolve(feedUrl, href);
		} else if (rel.equals("enclosure") && item.imageUrl == null && isImage(parser)) {
			item.imageUrl = resolve(feedUrl, href);
		}
	}

	private boolean isFeedNamespace(String ns) {
		// No namespace means RSS 2.0.
		return ns == null || ns.length() == 0 || ATOM.equals(ns) || RSS1.equals(ns);
	}

	private boolean isImage(XmlPullParser parser) {
		String type = parser.getAttributeValue(null, "type");
		// An image is recognised by its MIME type prefix or by medium="image".
		return (type != null && type.startsWith("image/")) || "image".equals(parser.getAttributeValue(null, "medium"));
	}

	/**
	 * The text of the current element, markup inside it left out; the parser is left on its end
	 * tag.
	 */
	private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
		StringBuilder text = new StringBuilder();
		int depth = parser.getDepth();
		// Stops only at the end tag of the same depth, so nested markup is skipped over.
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return text.toString().trim();
	}

	private String resolve(URL base, String link) {
		// Null and empty links, and links that do not form a URL, are returned unchanged.
		if (link == null || link.length() == 0) {
			return link;
		}
		try {
			// Relative links resolve against the feed URL, e.g. "a/1" replaces the last segment of
			// the feed's path.
			return new URL(base, link).toString();
		} catch (MalformedURLException e) {
			return link;
		}
	}
}

package com.dalbelio.request.rssparser;

import android.content.Context;

import com.dalbelio.record.RssRecord;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.utils.TLUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A parsed feed as the RSS screen's record. Dates are shown in the app's date format when they
 * parse (RSS's RFC 822 dates, Atom's ISO 8601 ones), otherwise as the feed wrote them. An item
 * without an image of its own takes the first image of its description.
 */
public class FeedRssRecordAdapter extends RssRecord {

	public FeedRssRecordAdapter(Context context, Feed feed) {
		for (Feed.Item item : feed.items) {
			Entry entry = new Entry();
			entry.title = item.title;
			entry.link = item.link;
			entry.description = item.description;
			entry.pubDate = getDisplayDate(context, item.pubDate);
			entry.imageUrl = item.imageUrl;
			// The description's first image is only a fallback for an item without an image of its
			// own.
			if (entry.imageUrl == null && item.description != null) {
				entry.imageUrl = TLUtility.fetchImageURL(item.description);
			}
			entries.add(entry);
		}
	}

	private static String getDisplayDate(Context context, String text) {
		Date date = TLDateMapper.getDate(context, text, TLDateMapper.InputType.RSS_ENGLISH_LOCALE);
		if (date == null && text != null) {
			try {
				// ISO 8601 with an offset such as +09:00 or Z; fractional seconds do not parse.
				date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(text);
			} catch (ParseException e) {
				// Shown as it is.
			}
		}
		String display = TLDateMapper.map(context, date, TLDateMapper.OutputType.DEFAULT);
		// If map gives null, the feed's own text is shown, which may itself be null.
		return display == null ? text : display;
	}
}

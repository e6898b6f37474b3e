package com.dalbelio.record;

import java.util.ArrayList;

/**
 * An RSS feed as the RSS screen shows it; it is filled by FeedRssRecordAdapter, not by Gson.
 */
public class RssRecord
{
	public class Entry
	{
		public String title;
		public String link;
		/**
		 * HTML.
		 */
		public String description;
		/**
		 * Display text.
		 */
		public String pubDate;
		public String imageUrl;
	}

	/**
	 * Starts empty and is appended to, so a feed without entries gives an empty list, not null.
	 */
	public ArrayList<Entry> entries = new ArrayList<Entry>();
}

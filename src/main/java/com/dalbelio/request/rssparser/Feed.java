package com.dalbelio.request.rssparser;

import java.util.ArrayList;

/**
 * A parsed RSS or Atom feed: its items in document order.
 */
public class Feed {
	/**
	 * Filled in document order; empty when the feed has no items.
	 */
	public ArrayList<Item> items = new ArrayList<Item>();

	/**
	 * One RSS item or Atom entry. Links are absolute; pubDate is the feed's own date text.
	 */
	public static class Item {
		public String title;
		public String link;
		/**
		 * HTML.
		 */
		public String description;
		/**
		 * Not parsed here; kept as the feed wrote it.
		 */
		public String pubDate;
		/**
		 * From an image enclosure, media:content or media:thumbnail.
		 */
		public String imageUrl;
	}
}

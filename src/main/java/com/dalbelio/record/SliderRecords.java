/*
 * Holds the slider feed: per-section badge strings and entries that link to app content through a
 * slash-separated url. Each Entry splits its url once, caches the pieces in partialString, and
 * reads the component name, item id and category id from fixed positions of that cache.
 */
package com.dalbelio.record;

public class SliderRecords 
{
	
	public class Badge
	{
		public String board;
		public String album;
		public String catalog;
		public String guestbook;
		public String youtube;
		public String link;
	}
	
	public class Entry
	{
		public String url;
		public String content;
		/**
		 * Filled lazily by the first getter called and reused by all three; later changes to url
		 * are not seen unless this is set back to null.
		 */
		public String[] partialString;
		public String getComponentName()
		{
			if(partialString == null)
			{
				partialString = url.split("/");
			}
			
			String componentName = null;
			if(partialString.length > 2)
			{
				componentName = partialString[2];
			}
			return componentName;
		}
		
		public String getItemId()
		{
			if(partialString == null)
			{
				partialString = url.split("/");
			}
			
			String itemId = null;
			if(partialString.length > 4)
			{
				itemId = partialString[4];
			}
			else if(partialString.length > 3)
			{
				itemId = partialString[3];
			}
			
			return itemId;
		}
		
		public String getCategoryId()
		{
			if(partialString == null)
			{
				partialString = url.split("/");
			}
			
			String categoryId = null;
			if(partialString.length > 3)
			{
				categoryId = partialString[3];
			}
			
			return categoryId;
		}
	}
	
	public Badge badge;
	public Entry[] entry;
}

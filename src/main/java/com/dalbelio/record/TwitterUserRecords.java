package com.dalbelio.record;

import java.util.Date;

/**
 * A page of tweets or mentions.
 */
public class TwitterUserRecords
{
	public class Meta
	{
		/**
		 * The provider-relative path of the next page, or null.
		 */
		public String next;
	}

	public class Status
	{
		public Date pub_date;
		/**
		 * Not in the JSON: the request fills it from pub_date.
		 */
		public String agoTime;
		public String screen_name;
		public String profile_image_url;
		public String content;
	}

	public Meta meta;
	public Status[] objects;

	public boolean hasNext()
	{
		// false both on the last page and when the reply has no meta.
		return meta != null && meta.next != null;
	}
}

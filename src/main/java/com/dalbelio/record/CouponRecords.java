/*
 * Holds one decoded coupon feed: two paging markers kept as strings and an array of coupon
 * entries, each with titles, image links, publish and expiry dates and a count, all declared
 * Serializable so the whole record can be written out or passed along.
 */
package com.dalbelio.record;

import java.io.Serializable;

public class CouponRecords implements Serializable 
{
	private static final long serialVersionUID = 2131427342L;
	
	/**
	 * Entry is a non-static inner class, so each instance keeps a reference to its enclosing
	 * CouponRecords, and serializing an entry also serializes that outer record.
	 */
	public class Entry implements Serializable
	{
		private static final long serialVersionUID = 2131427341L;
		
		public Integer id;
		public String title;
		public String subtitle;
		public String description;
		public String imageURL;
		public String pub_date;
		public String thumbnailURL;
		public String expire_date;
		public String expire_date_begin;
		public String count;
	}
	
	public String max_id;
	public String max_sequence;
	public Entry[] entry;
}

package com.dalbelio.record;

/**
 * A punch card; the feed is a bare JSON array of these.
 */
public class PunchRecord
{
	public String mainImageURL;
	public String description;
	/**
	 * Image of an empty hole.
	 */
	public String emptyImageURL;
	/**
	 * Image of a punched hole.
	 */
	public String imageURL;
	/**
	 * An int, so a missing value reads as 0.
	 */
	public int full_punch_count;
}

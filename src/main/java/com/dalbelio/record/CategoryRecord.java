package com.dalbelio.record;

/**
 * One category of a category feed, which is a bare JSON array of these.
 */
public class CategoryRecord
{
	/**
	 * Text, the key type of BadgeManager's category counts.
	 */
	public String category_id;
	public String title;
	/**
	 * Shown as the category's date.
	 */
	public String modified;
	public String imageURL;
	public String feedURL;
	public String bottomFeedURL;
}

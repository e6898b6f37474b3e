package com.dalbelio.record;

/**
 * Reply of a guestbook post.
 */
public class GuestBookPostRecords
{
	/**
	 * The success message, or null.
	 */
	public String success;
}

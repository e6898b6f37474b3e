package com.dalbelio.record;

public class CommentRecords
{
	/**
	 * Comments carry no badge data; _id is their only key.
	 */
	public class Entry
	{
		/**
		 * The paging anchor for newer and older comments.
		 */
		public String _id;
		public String username;
		public String comment;
		public String avatarURL;
		public String pub_date;
	}

	public Entry[] entry;
}

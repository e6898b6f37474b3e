/*
 * A page of board posts. Each entry gives BadgeSession its badge data: its id as text, paired with
 * its release_date rather than its pub_date.
 */
package com.dalbelio.record;

import com.dalbelio.utils.BadgeSession;

public class BoardRecords
{
	public class Entry implements BadgeSession.BadgeDataInterface
	{
		public Integer id;
		public String title;
		/**
		 * HTML body.
		 */
		public String content;
		public String imageURL;
		public String pub_date;
		public Integer comment_count;
		public String release_date;

		@Override
		public BadgeSession.BadgeData getBadgeData()
		{
			// Concatenation turns the Integer id into the text key; a null id becomes the text
			// "null".
			return new BadgeSession.BadgeData(id + "", release_date);
		}
	}

	public Entry[] entry;
	public boolean hasMore;
}

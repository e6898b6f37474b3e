/*
 * A page of guestbook posts. Each entry gives BadgeSession its badge data from its id, turned into
 * text, and its release_date, which is kept apart from pub_date.
 */
package com.dalbelio.record;

import com.dalbelio.utils.BadgeSession;

public class GuestBookRecords
{
	public class Entry implements BadgeSession.BadgeDataInterface
	{
		public Integer id;
		public String pub_date;
		/**
		 * The poster's avatar.
		 */
		public String imageURL;
		public String username;
		public String content;
		public String attachmentImageURL;
		public Integer comment_count;
		public String release_date;

		@Override
		public BadgeSession.BadgeData getBadgeData()
		{
			// The key is the id's decimal text, so entries with equal ids share one badge key.
			return new BadgeSession.BadgeData(id + "", release_date);
		}
	}

	public Entry[] entry;
	public boolean hasMore;
}

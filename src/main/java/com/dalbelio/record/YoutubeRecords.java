/*
 * A list of videos. Each entry gives BadgeSession its badge data, keyed by its id as text and
 * dated by release_date.
 */
package com.dalbelio.record;

import com.dalbelio.utils.BadgeSession;

public class YoutubeRecords
{
	public class Entry implements BadgeSession.BadgeDataInterface
	{
		public Integer id;
		public String title;
		/**
		 * The thumbnail.
		 */
		public String imageURL;
		public String videoURL;
		public Integer comment_count;
		public String release_date;

		@Override
		public BadgeSession.BadgeData getBadgeData()
		{
			// Concatenation gives the Integer id's text form; a null id becomes "null".
			return new BadgeSession.BadgeData(id + "", release_date);
		}
	}

	public Entry[] entry;
}

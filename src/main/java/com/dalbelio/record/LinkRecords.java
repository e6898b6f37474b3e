/*
 * A list of links. Each entry's badge data pairs its id, as text, with its release_date.
 */
package com.dalbelio.record;

import com.dalbelio.utils.BadgeSession;

public class LinkRecords
{
	public class Entry implements BadgeSession.BadgeDataInterface
	{
		public Integer id;
		public String title;
		public String url;
		public String release_date;

		@Override
		public BadgeSession.BadgeData getBadgeData()
		{
			return new BadgeSession.BadgeData(id + "", release_date);
		}
	}

	public Entry[] entry;
}

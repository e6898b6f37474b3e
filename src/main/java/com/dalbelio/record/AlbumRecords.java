package com.dalbelio.record;

import com.dalbelio.utils.BadgeSession;

import java.io.Serializable;

/**
 * Album feed; it is Serializable because the activity hands it to AlbumItemActivity in a Bundle.
 */
public class AlbumRecords implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * A non-static inner class, so serializing an Entry also serializes its AlbumRecords.
	 */
	public class Entry implements Serializable, BadgeSession.BadgeDataInterface
	{
		private static final long serialVersionUID = 2L;

		public Integer id;
		public String squareURL;
		public String imageURL;
		public String description;
		public Integer comment_count;
		public String release_date;

		@Override
		public BadgeSession.BadgeData getBadgeData()
		{
			// Keyed by the id as text; a null id gives "null".
			return new BadgeSession.BadgeData(id + "", release_date);
		}
	}

	public Entry[] entry;
}

/*
 * Holds decoded map locations, each carrying its address lines, prefecture, ordering numbers and a
 * "lat,lng" text. The Entry helpers convert that text to integer microdegrees, either as a
 * GeoPoint or as each separate coordinate.
 */
package com.dalbelio.record;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

public class MapRecords implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public class Entry implements Serializable
	{
		private static final long serialVersionUID = 2L;
		
		public Integer id;
		public String title;
		public String description;
		public String address1;
		public String address2;
		public String latlng;
		public String pref;
		public String release_date;
		public String pub_date;
		public Integer pref_sequence;
		public Integer sequence;
		public Integer mapComponent_id;
		
		/**
		 * latlng must be non-null and contain a comma with numbers on both sides; otherwise split,
		 * indexing or parseFloat throws. For "35.68,139.76" this gives about 35680000 and
		 * 139760000, and the int cast drops any fraction.
		 */
		public GeoPoint getGeoPoint()
		{
			String[] splited = latlng.split(",");
			int lat = (int) (1E6 * Float.parseFloat(splited[0]));
			int lng = (int) (1E6 * Float.parseFloat(splited[1]));
			return new GeoPoint(lat, lng);
		}
		
		/**
		 * Parses only the part before the first comma, scaled by one million like getGeoPoint.
		 */
		public int getLatitude()
		{
			String[] splited = latlng.split(",");
			return (int) (1E6 * Float.parseFloat(splited[0]));
		}

		/**
		 * Parses the part after the first comma; a string without a comma throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public int getLongitude()
		{
			String[] splited = latlng.split(",");
			return (int) (1E6 * Float.parseFloat(splited[1]));
		}
	}
	
	public Entry[] entry;
}

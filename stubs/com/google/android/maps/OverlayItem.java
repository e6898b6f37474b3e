/*
 * Stand-in for Google Maps v1 OverlayItem: a point on the map with a title (the snippet is not
 * read by the app, so it is not kept).
 */
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}
}

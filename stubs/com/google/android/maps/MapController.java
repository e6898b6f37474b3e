/*
 * Stand-in for Google Maps v1 MapController: moves and zooms its MapView (at once; nothing is
 * animated).
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Centres the map on the point; a null point (no location fix yet) leaves the map as it is.
	 */
	public void animateTo(GeoPoint point) {
		if (point != null) {
			mapView.moveCenter(point);
		}
	}

	public void setCenter(GeoPoint point) {
		mapView.moveCenter(point);
	}

	/**
	 * Returns the zoom level set, kept within 1 to 21.
	 */
	public int setZoom(int zoomLevel) {
		return mapView.changeZoom(zoomLevel);
	}
}

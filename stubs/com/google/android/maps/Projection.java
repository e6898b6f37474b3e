/*
 * Stand-in for Google Maps v1 Projection: converts between map points and pixels of a MapView
 * with a plain linear mapping around the map centre (no Mercator stretch).
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * The world is 256 pixels wide at zoom 0 and doubles with each zoom level; the same scale is used
 * for latitude. The map centre sits in the middle of the view and north is up.
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsPerMicrodegree() {
		return 256.0 * Math.pow(2, mapView.getZoomLevel()) / 360.0 / 1e6;
	}

	/**
	 * Fills out (or a new Point when out is null) with the point's pixel in the view.
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mapView.getMapCenter();
		double scale = pixelsPerMicrodegree();
		out.x = mapView.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) * scale);
		out.y = mapView.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) * scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		double scale = pixelsPerMicrodegree();
		return new GeoPoint(center.getLatitudeE6() + (int) Math.round((mapView.getHeight() / 2 - y) / scale),
				center.getLongitudeE6() + (int) Math.round((x - mapView.getWidth() / 2) / scale));
	}
}

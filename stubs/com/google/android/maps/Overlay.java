/*
 * Stand-in for Google Maps v1 Overlay: something drawn on a MapView that may react to touches and
 * taps on the map.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

	/**
	 * Draws this overlay over the map background; MapView calls it with shadow false.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Called by MapView for a tap at the point; true stops the tap going to overlays below.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	/**
	 * Sees every touch on the map before MapView handles it; true consumes it.
	 */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}

/*
 * Stand-in for Google Maps v1 MyLocationOverlay: follows the device location from the GPS and
 * network providers and marks it on the map.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixes arrive on the main thread, so the first-fix runnables run there too.
 */
public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private final LocationManager locationManager;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GeoPoint myLocation;
	private boolean enabled;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
			List<Runnable> waiting = new ArrayList<Runnable>(firstFixRunnables);
			firstFixRunnables.clear();
			for (Runnable runnable : waiting) {
				runnable.run();
			}
			mapView.invalidate();
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		paint.setColor(0xFF3377FF);
	}

	/**
	 * Asks the GPS and network providers for updates; returns false when neither can be used
	 * (no permission, or no such provider).
	 */
	public boolean enableMyLocation() {
		if (enabled) {
			return true;
		}
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				locationManager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
				enabled = true;
			} catch (SecurityException e) {
				// Location permission not granted.
			} catch (IllegalArgumentException e) {
				// The device has no such provider.
			}
		}
		return enabled;
	}

	/**
	 * Stops the updates; the last fix is kept.
	 */
	public void disableMyLocation() {
		locationManager.removeUpdates(listener);
		enabled = false;
	}

	public boolean isMyLocationEnabled() {
		return enabled;
	}

	/**
	 * The last fix received, or null before the first one.
	 */
	public GeoPoint getMyLocation() {
		return myLocation;
	}

	/**
	 * Runs the runnable now if there is a fix (and returns true), otherwise once the first fix
	 * arrives.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		if (myLocation != null) {
			runnable.run();
			return true;
		}
		firstFixRunnables.add(runnable);
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (myLocation != null) {
			Point at = mapView.getProjection().toPixels(myLocation, null);
			// Only a plain 8 dp dot is drawn; the real overlay also draws an accuracy circle
			// around its marker.
			canvas.drawCircle(at.x, at.y, 8 * mapView.getResources().getDisplayMetrics().density, paint);
		}
	}
}

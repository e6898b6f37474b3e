/*
 * Stand-in for Google Maps v1 MapActivity: the activity base a MapView lives in.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * Whether the map shows route information.
	 */
	protected abstract boolean isRouteDisplayed();
}

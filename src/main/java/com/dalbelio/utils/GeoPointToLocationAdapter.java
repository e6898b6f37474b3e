/*
 * Turns a GeoPoint's microdegree coordinates into a Location, for example 12345678 becomes
 * 12.345678.
 */
package com.dalbelio.utils;

import android.location.Location;

import com.google.android.maps.GeoPoint;

public class GeoPointToLocationAdapter extends Location {
    public GeoPointToLocationAdapter(GeoPoint gp) {
        super("adapter");
        setLatitude(gp.getLatitudeE6() / 1e6);
        setLongitude(gp.getLongitudeE6() / 1e6);
    }
}

/*
 * Turns a Location into a GeoPoint by multiplying latitude and longitude degrees by one million
 * and truncating them to int microdegrees.
 */
package com.dalbelio.utils;

import android.location.Location;

import com.google.android.maps.GeoPoint;

public class LocationToGeoPointAdapter extends GeoPoint {
    public LocationToGeoPointAdapter(Location l) {
        super((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6));
    }
}

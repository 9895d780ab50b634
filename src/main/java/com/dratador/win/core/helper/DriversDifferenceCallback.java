/*
 * Measures the haversine distance between two map points on a sphere whose mean radius is 6371 km.
 */
package com.dratador.win.core.helper;

import com.google.android.gms.maps.model.LatLng;

public class DriversDifferenceCallback {

    private static final double EARTH_RADIUS = 6371000;

    /**
     * Great-circle (haversine) distance between two points, in metres.
     */
    public static double getDistance(LatLng from, LatLng to) {
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLon = Math.toRadians(to.longitude - from.longitude);
        // a is the squared half-chord; for two points one degree of latitude apart on one
        // meridian, a = sin²(0.5°) and the result is about 111,195 m.
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}

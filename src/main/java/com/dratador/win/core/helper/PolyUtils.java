package com.dratador.win.core.helper;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class PolyUtils {

    /**
     * Whether point lies inside the closed polygon, by counting the edges that a ray going north
     * from it crosses. Edges are great-circle arcs when geodesic, else straight in latitude and
     * longitude.
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        boolean inside = false;
        // Starting from the last vertex adds the closing edge. An empty polygon throws
        // IndexOutOfBoundsException here.
        LatLng prev = polygon.get(polygon.size() - 1);
        for (LatLng next : polygon) {
            // The strict > on both ends means a vertex exactly on the point's longitude is counted
            // for only one of its edges. An edge with both ends at the same longitude is never
            // tested, so edgeLatitude never divides by zero.
            if ((prev.longitude > point.longitude) != (next.longitude > point.longitude)
                    && point.latitude < edgeLatitude(prev, next, point.longitude, geodesic)) {
                inside = !inside;
            }
            prev = next;
        }
        return inside;
    }

    private static double edgeLatitude(LatLng a, LatLng b, double longitude, boolean geodesic) {
        // t is the fraction of the way along the edge by longitude, from 0 at a to 1 at b.
        double t = (longitude - a.longitude) / (b.longitude - a.longitude);
        if (!geodesic) {
            return a.latitude + t * (b.latitude - a.latitude);
        }
        double lng = Math.toRadians(longitude), lng1 = Math.toRadians(a.longitude), lng2 = Math.toRadians(b.longitude);
        // On a great circle, tan(latitude) interpolates by the sines of the longitude gaps. This
        // gives the arc's latitude at the given longitude.
        double tan = (Math.tan(Math.toRadians(a.latitude)) * Math.sin(lng2 - lng)
                + Math.tan(Math.toRadians(b.latitude)) * Math.sin(lng - lng1)) / Math.sin(lng2 - lng1);
        return Math.toDegrees(Math.atan(tan));
    }
}

/*
 * Returns the distance in metres between two latitude/longitude points. It calls Android's
 * Location.distanceBetween and keeps only the first result; the bearing written to the second slot
 * is discarded.
 */
package com.valsanix.app.util;

import android.location.Location;

public class LocationUtils {
    public static float distanceBetween(double start_lat, double start_lng,
                                        double end_lat, double end_lng) {
        float results[] = new float[2];
        Location.distanceBetween(start_lat, start_lng, end_lat, end_lng, results);
        return results[0];
    }
}

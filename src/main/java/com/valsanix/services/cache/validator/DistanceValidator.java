/*
 * Accepts a cached record only if the timed rule still holds and the location stored in its
 * options ("lat", "lng") lies less than 20 km, by great-circle distance, from the location this
 * validator was built with.
 */
package com.valsanix.services.cache.validator;

import com.valsanix.services.cache.StringCacheable;

import java.util.Map;

public class DistanceValidator implements CacheValidator {

    /**
     * Earth radius, so haversine returns kilometres.
     */
    public static final double R = 6372.8; // In kilometers
    private static final double CHANGE_IN_KM = 20;
    private static final CacheValidator timedValidator = new TimedCacheValidator();
    private final double lat;
    private final double lng;

    public DistanceValidator(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public boolean valid(StringCacheable cacheable) {
        Map<String, Object> options = cacheable.getOptions();
        // if no options supplied, assume cache is not valid
        if (options == null) {
            return false;
        }
        Double startLat = (Double) cacheable.getOptions().get("lat");
        Double startLng = (Double) cacheable.getOptions().get("lng");
        // Freshness is checked first, and the distance check runs only for records that are still
        // fresh.
        return timedValidator.valid(cacheable)
                && CHANGE_IN_KM > Math.abs(haversine(startLat, startLng, lat, lng));
    }

    /**
     * Example: two points one degree of latitude apart on one meridian give dLat ≈ 0.01745 rad, so
     * c ≈ 0.01745 and the distance ≈ 111.2 km.
     */
    public static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLng / 2) * Math.sin(dLng / 2)
                * Math.cos(lat1) * Math.cos(lat2);
        double c = 2 * Math.asin(Math.sqrt(a));
        return R * c;
    }

}

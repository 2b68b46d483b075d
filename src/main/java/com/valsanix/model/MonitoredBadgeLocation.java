/*
 * Snapshot of a location's tour token, token, coordinates, badge radius and metadata tags, used to
 * decide whether visiting it counts toward a MonitoredBadge.
 */
package com.valsanix.model;

import java.util.ArrayList;

public class MonitoredBadgeLocation {

    private String location_token;
    private String tour_token;
    private double badgeRadius;
    private double lat;
    private double lng;
    private ArrayList<String> metadata;


    public MonitoredBadgeLocation(Location location) {
        tour_token = location.getTourToken();
        location_token = location.getToken();

        lat = location.getLatitude();
        lng = location.getLongitude();

        badgeRadius = location.getBadgeRadius();

        // Copies the list, so the location's metadata must be non-null.
        metadata = new ArrayList<>(location.getMetadata());
    }


    public String getLocationToken() { return location_token; }
    public String getTourToken() { return tour_token; }

    public double getLatitude() { return lat; }
    public double getLongitude() { return lng; }
    public double getBadgeRadius() { return badgeRadius; }

    /**
     * True when any of this location's tags also appears in the badge's metadata: tags ["a","b"]
     * against a badge with ["b"] give true. An empty tag list always gives false.
     */
    public boolean matchesBadge(MonitoredBadge badge) {

        for (String s : metadata) {
            if (badge.getMetadata().contains(s))
                return true;
        }

        return false;
    }

}

/*
 * Snapshot of one contest location's token and coordinates, plus a mutable visited flag that
 * ManagedContest sets once a GPS fix falls within its distance threshold.
 */
package com.valsanix.model;

import java.io.Serializable;

public class ManagedContestLocation implements Serializable {

    String location_token;
    boolean visited;

    double lat;
    double lng;

    public ManagedContestLocation(Location location) {
        location_token = location.getToken();
        visited = false;
        // Unboxes Location's Double coordinates, so a location with a null latitude or longitude
        // throws NullPointerException here.
        lat = location.getLatitude();
        lng = location.getLongitude();

    }

    public String getLocationToken() { return location_token; }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public double getLatitude() { return lat; }

    public double getLongitude() { return lng; }
}

/*
 * Value object for a point inside one tour, holding its coordinates, a trigger radius, and the
 * tokens and titles of the tour and the location.
 */
package com.valsanix.model;

public class ProximityLocation {
    double lat;
    double lng;
    String tour_token;
    String location_token;
    String location_title;
    String tour_title;
    Double radius;

    public ProximityLocation(double lat, double lng, String tour_token, String tour_title, String location_token, String location_title, Double radius) {
        this.lat = lat;
        this.lng = lng;
        this.tour_token = tour_token;
        this.location_token = location_token;
        this.location_title = location_title;
        this.tour_title = tour_title;
        // A null radius becomes 50, so the field normally holds a value.
        this.radius = radius == null? 50 : radius;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lng;
    }

    public String getTourToken() {
        return tour_token;
    }

    public String getLocationToken() {
        return location_token;
    }

    public String getLocationTitle() {
        return location_title;
    }

    public void setTourTitle(String tourTitle) {
        tour_title = tourTitle;
    }

    public String getTourTitle() {
        return tour_title;
    }

    /**
     * Repeats the default of 50 in case the field is null.
     */
    public double getRadius() {
        return radius == null? 50 : radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * Two proximity points match when both the tour token and the location token are equal
     * ignoring case; coordinates and radius are not compared.
     */
    public boolean matches(ProximityLocation ploc) {
        return ploc.getTourToken().equalsIgnoreCase(getTourToken()) && ploc.getLocationToken().equalsIgnoreCase(getLocationToken());
    }
}

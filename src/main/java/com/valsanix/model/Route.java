/*
 * Serializable latitude and longitude point, with getters only. Both fields default to 0.0.
 */
package com.valsanix.model;

import java.io.Serializable;

public class Route implements Serializable {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}

/*
 * Data holder for a beacon, with getters only. The major and minor values are kept as strings.
 */
package com.valsanix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Beacon implements Serializable {

    private String uuid;
    private String major;
    private String minor;
    /**
     * The JSON key beacon_range fills this field. A boxed Double, so an absent range stays null
     * rather than 0.
     */
    @SerializedName("beacon_range")
    private Double beaconRadius;

    public String getUuid() {
        return uuid;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    public Double getBeaconRadius() {
        return beaconRadius;
    }
}

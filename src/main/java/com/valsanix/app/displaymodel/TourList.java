/*
 * Serializable holder for a list of tours and an asset URL, using the same null defaults as
 * CityTourList: an empty list and an empty string.
 */
package com.valsanix.app.displaymodel;

import com.valsanix.model.Tour;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TourList implements Serializable {

    /**
     * Holds this class's fully qualified name as a string.
     */
    public static String KEY_NAME = "com.valsanix.app.displaymodel.TourList";

    private final List<Tour> tours;
    private final String assetUrl;

    public TourList(List<Tour> tours, String assetUrl) {
        this.tours = tours != null ? tours : new ArrayList<Tour>();
        this.assetUrl = assetUrl != null ? assetUrl : "";
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public List<Tour> getTours() {
        return tours;
    }
}

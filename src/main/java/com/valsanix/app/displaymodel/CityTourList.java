/*
 * Serializable holder for a city's name, its tours and an asset URL. A null tour list becomes an
 * empty ArrayList and a null URL becomes an empty string, so those getters never return null; the
 * name is kept as given and may be null.
 */
package com.valsanix.app.displaymodel;

import com.valsanix.model.Tour;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityTourList implements Serializable {

    private final String name;
    private final List<Tour> tours;
    private final String assetUrl;

    public CityTourList(String name, List<Tour> tours, String assetUrl) {
        this.name = name;
        // The given list is stored without copying, so later changes to it show through getTours.
        this.tours = tours != null ? tours : new ArrayList<Tour>();
        this.assetUrl = assetUrl != null ? assetUrl : "";
    }

    public String getName() {
        return name;
    }

    public List<Tour> getTours() {
        return tours;
    }

    public String getAssetUrl() {
        return assetUrl;
    }
}

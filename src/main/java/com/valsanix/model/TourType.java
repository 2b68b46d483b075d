/*
 * Fixed set of tour categories, each with a display label returned by getLabel.
 */
package com.valsanix.model;

import java.io.Serializable;

public enum TourType implements Serializable {

    MONUMENTS("Monuments"),
    ART_ARCHITECTURE("Art/Architecture"),
    FAMILY("Family"),
    NATURE("Nature"),
    MUSIC("Music"),
    HISTORY("History"),
    GENERAL("General");

    private String label;
    TourType(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }


}

/*
 * Serializable holder of a query string and the list of tours that goes with it.
 */
package com.valsanix.model;

import java.io.Serializable;
import java.util.List;

public class SearchResults implements Serializable {

    private String query;
    private List<Tour> tours;

    public String getQuery() {
        return query;
    }

    public List<Tour> getTours() {
        return tours;
    }
}

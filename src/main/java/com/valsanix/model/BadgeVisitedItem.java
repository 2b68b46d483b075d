/*
 * Serializable pair of singular and plural wording for a badge's visited items, read-only once
 * built.
 */
package com.valsanix.model;

import java.io.Serializable;

public class BadgeVisitedItem implements Serializable {

    private String singular;
    private String plural;


    public String getSingular() {
        return singular;
    }

    public String getPlural() {
        return plural;
    }
}

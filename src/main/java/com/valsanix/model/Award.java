/*
 * Serializable pairing of a Badge with a points value; with no setters, its fields stay null
 * unless filled reflectively.
 */
package com.valsanix.model;

import java.io.Serializable;

public class Award implements Serializable {

    private Badge badge;
    private Long points;
    private Long id;

    public Badge getBadge() {
        return badge;
    }

    public Long getPoints() {
        return points;
    }
}

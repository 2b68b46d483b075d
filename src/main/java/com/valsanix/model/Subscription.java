/*
 * Serializable subscription with an id and a guide path, from which a numeric guide id is parsed.
 */
package com.valsanix.model;

import java.io.Serializable;

public class Subscription implements Serializable
{
    private Long id;
    private String guide;

    public Long getId() {
        return id;
    }

    public String getGuideUrl() {
        return guide;
    }

    /**
     * Parses the last "/" segment, so "/guides/42" gives 42.
     */
    public Long getGuideId() {
        String[] parts = guide.split("/");
        return parts.length> 0? Long.parseLong(parts[parts.length - 1]) : null;
    }
}

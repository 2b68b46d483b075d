/*
 * Record of a cached string: its timestamp, an options map and the content. All three are fixed by
 * the constructor, and there are no setters.
 */
package com.valsanix.services.cache;

import java.util.Map;

public class StringCacheable {

    private long timestamp;
    private Map<String, Object> options;
    private String content;

    public StringCacheable(long timestamp, Map<String, Object> options, String content) {
        this.timestamp = timestamp;
        // The map is stored as given, so later changes the caller makes to it show through
        // getOptions.
        this.options = options;
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public String getContent() {
        return content;
    }
}

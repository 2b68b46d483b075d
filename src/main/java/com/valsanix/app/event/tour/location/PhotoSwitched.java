/*
 * Event object carrying a photo URL; the no-argument constructor leaves the URL null.
 */
package com.valsanix.app.event.tour.location;

public class PhotoSwitched {
    private String url;

    public PhotoSwitched() {
    };

    public PhotoSwitched(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

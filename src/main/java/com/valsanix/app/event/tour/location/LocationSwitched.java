/*
 * Event object for switching to a location, carrying its id, asset URL and whether audio should
 * start on its own. autoPlayAudio stays false unless the three-argument constructor sets it.
 */
package com.valsanix.app.event.tour.location;

public class LocationSwitched {
	private Long id;
	private String assetUrl;
    boolean autoPlayAudio = false;

	/**
	 * Leaves id and assetUrl null.
	 */
	public LocationSwitched() {
	}

	public LocationSwitched(Long id, String assetUrl) {
		this.id = id;
		this.assetUrl = assetUrl;
	}

    public LocationSwitched(Long id, String assetUrl, boolean autoPlayAudio) {
        this.id = id;
        this.assetUrl = assetUrl;
        this.autoPlayAudio = autoPlayAudio;
    }

	public Long getId() {
		return id;
	}

	public String getAssetUrl() {
		return assetUrl;
	}

    public boolean isAutoPlayAudio() {
        return autoPlayAudio;
    }
}

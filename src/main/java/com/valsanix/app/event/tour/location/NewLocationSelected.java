/*
 * Event object for choosing a location by index, with flags for a manual choice and for automatic
 * audio playback. The one-argument constructor marks the choice as not manual. autoPlayAudio stays
 * false unless the three-argument constructor sets it.
 */
package com.valsanix.app.event.tour.location;

public class NewLocationSelected {
	
	int locationIndex;
	boolean manual;
    boolean autoPlayAudio = false;

	public NewLocationSelected(int selectedLocation) {
		locationIndex = selectedLocation;
		manual = false;
	}

	public NewLocationSelected(int selectedLocation, boolean isManual) {
		locationIndex = selectedLocation;
		manual = isManual;
	}

    public NewLocationSelected(int selectedLocation, boolean isManual, boolean isAutoPlayAudio) {
        locationIndex = selectedLocation;
        manual = isManual;
        autoPlayAudio = isAutoPlayAudio;
    }
	
	public int getLocationIndex(){
		return locationIndex;
	}

	public boolean isManual() {
		return manual;
	}

    public boolean isAutoPlayAudio() {
        return autoPlayAudio;
    }

}

/*
 * Event object carrying only the index of a selected location, fixed when it is built.
 */
package com.valsanix.app.event.tour.location;

public class LocationDebugSelected {
	
	int locationIndex;
	
	public LocationDebugSelected(int selectedLocation){
		locationIndex = selectedLocation;
	}
	
	public int getLocationIndex(){
		return locationIndex;
	}

}

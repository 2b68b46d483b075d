/*
 * Callbacks PinService sends its clients: location fixes and location-change prompts.
 */
package com.valsanix.app.services.pins;

import android.location.Location;

@SuppressWarnings("unused")
public interface PinServiceListener {
    void promptForLocationChange(ValsanixLocationPin pin);

    void locationUpdated(Location loc);
}

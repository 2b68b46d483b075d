/*
 * Pin sized by the location's autoplay radius; on each change from outside to inside it asks
 * PinService for a media change, passing itself.
 */
package com.valsanix.app.services.pins;

import android.app.Application;
import android.util.Log;

import com.valsanix.model.Location;

public class AutoPlayPin extends LocationPin implements ValsanixLocationPin {
    private final PinService pinService;
    private final Location location;

    public AutoPlayPin(PinService pinService, Location location, Application context) {
        super(context, location.getLatitude(), location.getLongitude(), location.getAutoplayRadius());
        this.pinService = pinService;
        this.location = location;
    }

    @Override
    public void setEntered(boolean entered) {
        if(entered && !isEntered()) {
            pinService.promptForMediaChange(this);
            Log.d("AutoPlayPin", location.getToken() + " ENTERED");
        }

        if (!entered && isEntered()) {
            Log.d("AutoPlayPin", location.getToken() + " EXITED");
        }

        // Writes the inherited field directly instead of calling super.setEntered, after the
        // checks above have compared against the old value.
        this.entered = entered;
    }

    @Override
    public Location getLocation() {
        return location;
    }
}

/*
 * Lets a pin expose its model Location, and BeaconPin implements it.
 */
package com.valsanix.app.services.pins;

import com.valsanix.model.Location;

public interface ValsanixLocationPin
{
    Location getLocation();
}

package com.valsanix.app.services.pins;

import android.app.Application;

/**
 * Adds no behaviour; everything comes from LocationPin.
 */
public class ContestPin extends LocationPin
{

    public ContestPin(Application application, double latitude, double longitude, Double a_r)
    {
        super(application, latitude, longitude, a_r);
    }

}

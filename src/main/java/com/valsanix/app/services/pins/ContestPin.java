/*
 * A LocationPin subclass that adds no fields or behaviour and only passes its constructor
 * arguments through.
 */
package com.valsanix.app.services.pins;

import android.app.Application;

public class ContestPin extends LocationPin
{

    public ContestPin(Application application, double latitude, double longitude, Double attractRadius)
    {
        super(application, latitude, longitude, attractRadius);
    }

}

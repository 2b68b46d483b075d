/*
 * Models a pin fixed at a latitude and longitude, with an attract radius and entered and facing
 * flags that callers set. Its WorldVector position is computed once, at construction, which is why
 * the injected PinManager must already be present then.
 */
package com.valsanix.app.services.pins;

import android.app.Application;

import javax.inject.Inject;

public class LocationPin extends ValsanixPin
{
    private double latitude;
    private double longitude;
    protected boolean entered;
    private boolean facing;
    private Double attract_radius;

    @Inject
    PinManager pinManager;

    private WorldVector position;

    public LocationPin(Application application, double latitude, double longitude, Double attract_radius)
    {
        super(application);

        this.latitude = latitude;
        this.longitude = longitude;

        // pinManager is already set here because ValsanixPin's constructor injects members during
        // super(application). An initializer on that field would run after super returns and
        // overwrite the injected value before this line.
        position = pinManager.positionForLocation(latitude, longitude);

        this.attract_radius = attract_radius;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public WorldVector getPosition()
    {
        return position;
    }

    public Double getAttractRadius()
    {
        return attract_radius;
    }

    public boolean isEntered()
    {
        return entered;
    }

    public void setEntered(boolean entered)
    {
        this.entered = entered;
        // Leaving the pin also clears facing, but setFacing does not check entered.
        if (!entered)
        {
            facing = false;
        }
    }

    public boolean isFacing()
    {
        return facing;
    }

    public void setFacing(boolean facing)
    {
        this.facing = facing;
    }

    public void actionRequested()
    {
    }

}

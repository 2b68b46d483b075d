package com.valsanix.app.services.pins;

/**
 * A point in the flat local frame of PinManagerImpl, in meters: x east, y up, z north.
 */
public class WorldVector
{
    public double x;
    public double y;
    public double z;

    public WorldVector(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}

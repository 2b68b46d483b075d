package com.valsanix.app.services.bose;

/**
 * Events of the AR wearable: calibration progress (1.0 is done), head heading in degrees, a tap,
 * and a drop with its reason (null when the app disconnected it).
 */
public interface BoseManagerListener {
    void calibrationUpdated(double progress);
    void headingUpdated(double heading);
    void deviceInput();
    void deviceDisconnected(String reason);
}

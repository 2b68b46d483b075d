package com.valsanix.app.services.bose;

/**
 * Connects the AR wearable and hands its events to a BoseManagerListener.
 */
public interface BoseManager {
    void connect(BoseManagerListener listener);
    void disconnect();
}

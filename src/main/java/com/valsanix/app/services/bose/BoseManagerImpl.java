/*
 * Relays the wearable's static connection API to one app-side BoseManagerListener. connect stores
 * the listener and registers this object with the wearable, and the calibration, heading, tap and
 * drop callbacks are then passed to that listener unchanged. Analytics events mark selection
 * before the connect call, connection after it returns, and a drop before it is relayed.
 */
package com.valsanix.app.services.bose;

import android.app.Application;

import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.stubs.bose.BoseWearable;

import javax.inject.Singleton;

/**
 * Passes the wearable's events on to the listener and logs selection, connection and drops.
 */
@Singleton
public class BoseManagerImpl implements BoseManager, BoseWearable.Listener {
    private final Application application;
    /**
     * Set by connect and read by every relayed callback; a later connect replaces it.
     */
    private BoseManagerListener listener;

    public BoseManagerImpl(Application application) {
        this.application = application;
    }

    @Override
    public void connect(BoseManagerListener listener) {
        this.listener = listener;
        AnalyticsHelper.sendEvent(application, ApplicationEvent.BOSE_SELECTED);
        BoseWearable.connect(this);
        AnalyticsHelper.sendEvent(application, ApplicationEvent.BOSE_CONNECTED);
    }

    @Override
    public void disconnect() {
        BoseWearable.disconnect(null);
    }

    @Override
    public void calibrationUpdated(double progress) {
        listener.calibrationUpdated(progress);
    }

    @Override
    public void headingUpdated(double heading) {
        listener.headingUpdated(heading);
    }

    @Override
    public void deviceInput() {
        listener.deviceInput();
    }

    @Override
    public void deviceDisconnected(String reason) {
        // Logged before relaying, so the drop is recorded even if the listener throws.
        AnalyticsHelper.sendEvent(application, ApplicationEvent.BOSE_DISCONNECTED);
        listener.deviceDisconnected(reason);
    }
}

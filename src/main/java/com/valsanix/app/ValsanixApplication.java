/*
 * Builds one Dagger object graph from AppModule when the process starts and lends it to any object
 * through inject. The two analytics clients are made lazily, on first request.
 */
package com.valsanix.app;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.valsanix.app.module.AppModule;

import dagger.ObjectGraph;

/**
 * The application: holds the Dagger graph and the analytics clients.
 */
public class ValsanixApplication extends Application {
    private ObjectGraph objectGraph;
    private FirebaseAnalytics tracker;
    private MixpanelAPI mixpanel;

    @Override
    public void onCreate() {
        super.onCreate();
        objectGraph = ObjectGraph.create(new AppModule(this));
    }

    /**
     * Injects the fields of an activity, fragment, service, adapter or pin.
     */
    public void inject(Object object) {
        // Needs onCreate to have run first, since objectGraph stays null until then.
        objectGraph.inject(object);
    }

    /**
     * Synchronized, so two threads asking at once share one instance that is created once.
     */
    public synchronized FirebaseAnalytics getTracker() {
        if (tracker == null) {
            tracker = FirebaseAnalytics.getInstance(this);
        }
        return tracker;
    }

    public synchronized MixpanelAPI getMixpanel() {
        if (mixpanel == null) {
            // The Mixpanel project token is read from the string resources.
            mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        }
        return mixpanel;
    }
}

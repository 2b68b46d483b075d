/*
 * Sends each analytics event to two backends in turn, first Firebase Analytics and then Mixpanel,
 * both reached through the ValsanixApplication that the caller's Application is cast to. Every
 * method builds the same key/value pairs twice: once as a Bundle for Firebase and once as a
 * JSONObject for Mixpanel. The event category, or a fixed screen-view name, is used as the event
 * name. The Firebase call sits outside any try block, so an exception there propagates and skips
 * Mixpanel, while the Mixpanel step swallows its own exceptions. The class keeps no state between
 * calls.
 */
package com.valsanix.app.analytics;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.valsanix.app.ValsanixApplication;

import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * Log event for tracking
     */
    static public void sendEvent(final Application application, final ApplicationEvent event, final String label) {

        // The Application must be an ValsanixApplication, or this cast throws before anything is
        // logged.
        ValsanixApplication valsanixApplication = (ValsanixApplication)application;

        // Firebase
        FirebaseAnalytics tracker = valsanixApplication.getTracker();
        // Firebase gets the category as the event name and action and label as string parameters;
        // a null label is stored as a null value under "label".
        Bundle bundle = new Bundle();
        bundle.putString("action", event.getAction());
        bundle.putString("label", label);
        tracker.logEvent(event.getCategory(), bundle);

        // Mixpanel
        MixpanelAPI mixpanel = valsanixApplication.getMixpanel();
        JSONObject json = new JSONObject();
        // Any exception from building the JSON or from track is caught and ignored, so the method
        // returns normally even when the Mixpanel step fails.
        try
        {
            json.put("action", event.getAction());
            // With org.json, put with a null value removes the key, so a null label leaves no
            // "label" property in Mixpanel, while the Bundle still holds it.
            json.put("label", label);
            mixpanel.track(event.getCategory(), json);
        }
        catch (Exception e) { }
    }

    /**
     * Does the same work as the ApplicationEvent overload, but takes category and action as free
     * strings, so callers can log pairs that have no ApplicationEvent constant.
     */
    static public void sendEvent(final Application application, final String category, final String action, final String label) {

        ValsanixApplication valsanixApplication = (ValsanixApplication)application;

        // Firebase
        FirebaseAnalytics tracker = valsanixApplication.getTracker();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        tracker.logEvent(category, bundle);

        // Mixpanel
        MixpanelAPI mixpanel = valsanixApplication.getMixpanel();
        JSONObject json = new JSONObject();
        try
        {
            json.put("action", action);
            json.put("label", label);
            mixpanel.track(category, json);
        }
        catch (Exception e) { }
    }

    /**
     * Log event for tracking
     */
    static public void sendEvent(final Application application, final ApplicationEvent event) {

        ValsanixApplication valsanixApplication = (ValsanixApplication)application;

        // Firebase
        FirebaseAnalytics tracker = valsanixApplication.getTracker();
        // Only the action is sent; neither payload gets a "label" key.
        Bundle bundle = new Bundle();
        bundle.putString("action", event.getAction());
        tracker.logEvent(event.getCategory(), bundle);

        // Mixpanel
        MixpanelAPI mixpanel = valsanixApplication.getMixpanel();
        JSONObject json = new JSONObject();
        try
        {
            json.put("action", event.getAction());
            mixpanel.track(event.getCategory(), json);
        }
        catch (Exception e) { }
    }

    /**
     * Change to a new screen
     */
    static public void screenHit(final Application application, final String screenName) {

        ValsanixApplication valsanixApplication = (ValsanixApplication)application;

        // Firebase
        FirebaseAnalytics tracker = valsanixApplication.getTracker();
        Bundle bundle = new Bundle();
        bundle.putString("screenName", screenName);
        // Screen views go to both backends under one fixed event name, with the screen identified
        // only by the screenName parameter.
        tracker.logEvent("valsanix_screen_view", bundle);

        // Mixpanel
        MixpanelAPI mixpanel = valsanixApplication.getMixpanel();
        JSONObject json = new JSONObject();
        try
        {
            json.put("screenName", screenName);
            mixpanel.track("valsanix_screen_view", json);
        }
        catch (Exception e) { }
    }

}

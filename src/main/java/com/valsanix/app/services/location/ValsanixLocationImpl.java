/*
 * Feeds fused-location fixes to a contest manager and posts a LocationVisited event on the bus
 * whenever the manager reports a visit. The constructor builds and connects a Play services client
 * and prepares the request. The connection callbacks keep a connected flag that
 * startLocationUpdates checks, and the single listener field records whether updates are
 * registered, so start and stop can be called repeatedly.
 */
package com.valsanix.app.services.location;

import android.app.Application;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.valsanix.app.event.tour.location.LocationVisited;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.squareup.otto.Bus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ValsanixLocationImpl implements ValsanixLocation, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String CLASS_NAME = ValsanixLocation.class.getName();

    private Application context;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    LocationListener locationListener;
    private Location lastLocation;
    private Bus bus;
    /**
     * False until onConnected runs, and reset by suspension or failure.
     */
    private boolean connected;

    @Inject
    public ValsanixLocationImpl(Application context, Bus bus) {
        this.context = context;
        this.bus = bus;
        this.connected = false;

        this.buildGoogleApiClient();

        locationRequest = new LocationRequest();
        // Intervals are in milliseconds: fixes come roughly every 10 s, and as often as every 5 s
        // when other requests produce them.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onConnected(Bundle connectionsHint) {
        this.connected = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        this.connected = false;
    }

    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this.context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        this.connected = false;
    }

    @Override
    public void startLocationUpdates(final ValsanixContestManager contestManager) {
        // A call before the client has connected does nothing, and nothing here retries it, so the
        // caller has to start again later.
        if (connected == false) {
            return;
        }

        // An existing listener means updates are already registered, so a second start neither
        // doubles the requests nor swaps in a different contest manager.
        if (locationListener == null) {

            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (contestManager.locationUpdated(location.getLatitude(), location.getLongitude())) {
                        bus.post(new LocationVisited());
                    }
                }
            };

            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
        }
    }

    @Override
    public void stopLocationUpdates() {
        if (locationListener != null) {
            // Clearing the field lets a later start register a fresh listener bound to the manager
            // passed then.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            locationListener = null;
        }
    }

}

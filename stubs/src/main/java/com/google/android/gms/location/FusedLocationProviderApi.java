// Stand-in for Google Play services location FusedLocationProviderApi (no Play services app here):
// the listener is registered on the platform's GPS provider and gets every fix.
package com.google.android.gms.location;

import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    /** Fixes arrive on the calling thread's looper. */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener gpsListener = listener::onLocationChanged;
        listeners.put(listener, gpsListener);
        client.getContext().getSystemService(LocationManager.class)
                .requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, null);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener gpsListener = listeners.remove(listener);
        if (gpsListener != null) {
            client.getContext().getSystemService(LocationManager.class).removeUpdates(gpsListener);
        }
    }
}

// Stand-in for Google Play services location FusedLocationProviderClient (no Play services app
// here): the last location and the updates come from the platform's GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = context.getSystemService(LocationManager.class);
    }

    /** Read on the main thread; null when the GPS provider has no fix yet. */
    public Task<Location> getLastLocation() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    /** Every GPS fix goes to the callback; a null looper means the calling thread's. */
    public synchronized Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        android.location.LocationListener gpsListener =
                location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        listeners.put(callback, gpsListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, looper);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener gpsListener = listeners.remove(callback);
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
        }
        return Tasks.forResult(null);
    }
}

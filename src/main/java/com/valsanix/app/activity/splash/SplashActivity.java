/*
 * Runs the launch screen: it clears the temporary photo folder, logs the launch, creates an
 * off-screen MapView, then moves on to the tour list. On each resume an AsyncTask looks up the
 * asset URL in the background and then enters the location step, which either asks for location
 * permission when neither fine nor coarse is held or reads the last known location. Whether a
 * position arrives, the fetch fails or permission is denied, a worker thread waits the configured
 * splash delay, loads tours for that position or none, passes them to TourListActivity and closes
 * this screen. Two flags keep the location step from running twice.
 */
package com.valsanix.app.activity.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.valsanix.app.R;
import com.valsanix.app.activity.tourlist.TourListActivity;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.app.dagger.activity.DaggerActivity;
import com.valsanix.app.displaymodel.TourList;
import com.valsanix.app.util.PermissionUtils;
import com.valsanix.model.Tour;
import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.repo.ValsanixRepo;
import com.valsanix.services.settings.ValsanixSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SplashActivity extends DaggerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Set when the user refuses location; getLastLocation then does nothing, and the denial branch
     * itself goes on to the tour list without coordinates.
     */
    boolean location_permission_denied = false;

    /** Set once the last location is fetched, so a later resume does not fetch it again. */
    boolean location_requested = false;

    private static final String CLASS_NAME = SplashActivity.class.getCanonicalName();

    private FusedLocationProviderClient fusedLocationClient;

    ProgressBar splashSpinner;


    @Inject
    ValsanixRepo valsanixRepo;
    @Inject
    ValsanixSettings settings;
    @Inject
    ValsanixFiles valsanixFiles;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        setInjectedContentView(R.layout.activity_splash);

        // Delete temp photo directory
        if (valsanixFiles.deleteDirAndAllFiles(valsanixFiles.getTempPhotoDir())) {
            Log.i("com.valsanix", "Deleted temp photos directory.");
        }
        AnalyticsHelper.sendEvent(this.getApplication(), ApplicationEvent.APP_LAUNCHED);
        AnalyticsHelper.screenHit(getApplication(),getClass().getSimpleName());


        // Force Google Maps initialization
        MapView mapView = new MapView(this);
        // The MapView is never added to the layout; null means no saved map state, and the ready
        // callback only logs.
        mapView.onCreate(null);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Log.d(CLASS_NAME, "onMapReady");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning to this screen repeats the asset lookup. The
        // location flow goes on to the tour list once.
        new AssetURLTask().execute("");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The request code is the one used in getLastLocation. An empty grantResults means a
        // cancelled request and counts as denied. Granting fine or coarse location alone is enough.
        if (requestCode == PermissionUtils.PERMISSIONS_REQUEST_LOCATION && PermissionUtils.isLocationGranted(grantResults)) {
            Log.i(CLASS_NAME, "location access is granted");
            // false skips the permission check, since the grant has just been confirmed.
            getLastLocation(false);
        } else {
            Log.e(CLASS_NAME, "location access is denied");
            // Setting this stops any later getLastLocation call, so a resume cannot start a second
            // trip to the tour list through the location path.
            location_permission_denied = true;
            Runnable task = new Runnable() {
                public void run() {
                    getToursForListView(null, null);
                }
            };
            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
            // The delay comes from settings in whole seconds; intValue drops any fraction, so a
            // value of 2.7 waits 2 seconds.
            worker.schedule(task, settings.getSplash_screen_delay_seconds().intValue(), TimeUnit.SECONDS);
            // shutdown still lets the delayed task run once, as a scheduled executor keeps delayed
            // tasks after shutdown by default, and then the thread ends.
            worker.shutdown();
        }

    }

    private void getLastLocation(boolean request_permission) {

        // onResume reaches this after every asset lookup, so without these flags each resume would
        // prompt again or fetch again.
        if (location_permission_denied || location_requested) {
            return;
        }

        // Prompts only when neither fine nor coarse location is held; with request_permission
        // false the check is skipped and the fetch goes ahead.
        if (request_permission && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // The answer arrives in onRequestPermissionsResult with this same request code.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    PermissionUtils.PERMISSIONS_REQUEST_LOCATION);
        } else {
            // Set before the asynchronous call, so a resume while the fetch is still pending
            // returns early instead of starting another.
            location_requested = true;

            // get last location
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            Runnable task = new Runnable() {
                                public void run() {
                                    Double lat = null;
                                    Double lng = null;
                                    if (location != null) {
                                        lat = location.getLatitude();
                                        lng = location.getLongitude();
                                        Log.i(CLASS_NAME, "Yay!, last location is: (" + lat + ", " + lng + ")");
                                    }
                                    // Null coordinates go on unchanged, both to the repository and
                                    // into the intent.
                                    getToursForListView(lat, lng);
                                }
                            };

                            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
                            worker.schedule(task, settings.getSplash_screen_delay_seconds().intValue(), TimeUnit.SECONDS);
                            worker.shutdown();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e(CLASS_NAME, "!!! Unable to get last location due to: " + e.getMessage());
                            Runnable task = new Runnable() {
                                public void run() {
                                    // A failed lookup takes the same route as a denied permission:
                                    // tours without coordinates after the delay.
                                    getToursForListView(null, null);
                                }
                            };
                            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
                            worker.schedule(task, settings.getSplash_screen_delay_seconds().intValue(), TimeUnit.SECONDS);
                            worker.shutdown();
                        }
                    });
        }
    }

    /**
     * Runs the asset URL lookup off the main thread; the returned URL is discarded, and
     * onPostExecute then starts the location step on the main thread.
     */
    class AssetURLTask extends AsyncTask<String, Void, Void> {
        private Exception exception;

        protected Void doInBackground(String... params) {
            valsanixRepo.getAssetUrl(SplashActivity.this);    // Fetches the asset URL in the background.
            return null;
        }

        protected void onPostExecute(Void v) {
            // true lets getLastLocation ask for permission when neither location permission is
            // held.
            getLastLocation(true);
        }
    }

    /**
     * Called on a scheduler thread, so the repository work blocks that thread rather than the UI;
     * finish removes the splash so back does not return here.
     */
    private void getToursForListView(Double lat, Double lng) {

        TourList tourList = getTourListFromRepo(lat, lng);
        Intent i = new Intent(SplashActivity.this, TourListActivity.class);
        i.putExtra(TourList.KEY_NAME, tourList);
        // A Double argument picks the Serializable overload of putExtra, so a null coordinate is
        // stored as null rather than unboxed.
        i.putExtra("lat", lat);
        i.putExtra("lng", lng);
        Log.d(CLASS_NAME, "getToursForListView: ");
        startActivity(i);
        finish();
    }

    private TourList getTourListFromRepo(Double lat, Double lng) {
        try {
            List<Tour> tours = valsanixRepo.getToursByLocation(lat, lng, this, true);
            return new TourList(tours, valsanixRepo.getAssetUrl(this));
        } catch (Exception e) {
            Log.e(CLASS_NAME + ".getTourListFromRepo", "Failed to get tours when starting application.", e);
            List<Tour> tours = new ArrayList<>();
            return new TourList(tours, "");
        }
    }


}

/*
 * Runs as a bound foreground Android service that tracks device location, beacon proximity and one
 * shared MediaPlayer for tour audio. onCreate hands this service to the injected PinManager.
 * PinManager then receives each location fix and each ranged beacon, and the service asks it to
 * add or remove pins for tours, auto-play and beacons. Location updates begin only once
 * locationPermissionsChanged runs with a permission granted. Clients get the player through
 * getSharedMediaPlayer and feed it with setDataSource. Player events are fanned out to the
 * registered SharedMediaPlayerListeners, and start, pause, stop and completion pause or resume VR
 * audio through PinManager.
 */
package com.valsanix.app.services.pins;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.common.collect.Iterables;
import com.valsanix.app.R;
import com.valsanix.app.activity.tourlist.TourListActivity;
import com.valsanix.app.dagger.service.DaggerService;
import com.valsanix.model.Tour;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

@SuppressWarnings("unused")
public class PinService extends DaggerService {
    /**
     * Returned by onBind so that clients in the same process can call this service instance
     * directly.
     */
    public class LocalBinder extends Binder {
        public PinService getServerInstance() {
            return PinService.this;
        }
    }

    private BeaconDetector beaconDetector;

    /**
     * The tour being monitored; monitorTour and stopMonitoringTour compare it by reference, not by
     * equals.
     */
    private Tour tour;
    /**
     * Holds the tour waiting for Bluetooth to come on; it is non-null only while
     * startScanningBeacons is retrying, and setting it to null ends the retry loop.
     */
    private Tour beaconTour;

    private List<PinServiceListener> listeners = new ArrayList<>();

    @Inject
    Bus bus;

    private static final int ONGOING_NOTIFICATION_ID = 100;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    // Binder given to clients
    IBinder mBinder = new LocalBinder();

    @Inject
    PinManager pinManager;

    private MediaPlayer mediaPlayer;
    private boolean didPauseMedia = false;
    private ArrayList<SharedMediaPlayerListener> sharedMediaPlayerListeners = new ArrayList<PinService.SharedMediaPlayerListener>();
    /**
     * Null until the first createMediaPlayer call, then NOSTATUS, and after that updated by each
     * player callback.
     */
    private PinService.MediaPlayerStatus sharedPlayerStatus;
    /**
     * Each location fix has its coordinates replaced only when both override_lat and override_lng
     * are non-null; setting just one has no effect.
     */
    public Double override_lat;
    public Double override_lng;

    /**
     * Tag of the audio set by the latest setDataSource call; it is compared by reference to decide
     * whether a playing file must be stopped, and completion clears it.
     */
    private String currentTag = null;
    private String currentUrl = null;
    /**
     * Current fade level between 0 and 1, written from the fade Timer's thread.
     */
    private float fadeVolume = 0;
    /**
     * Timer of the most recent fade; cancelFade can reach only this one.
     */
    private Timer fadeTimer;

    private static final String LOG_TAG = PinService.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Gives PinManager a reference back to this service so it can call prompt and media
        // methods.
        this.pinManager.setPinService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Tapping the notification opens TourListActivity with the current tour, which is null
        // until monitorTour has been called.
        Intent notificationIntent = new Intent(this, TourListActivity.class);
        notificationIntent.putExtra(Tour.KEY_NAME, tour);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android 12 and later require a mutability flag; FLAG_UPDATE_CURRENT replaces the extras
        // of an existing matching PendingIntent, so the latest tour is used.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        String NOTIFICATION_CHANNEL_ID = "";
        // From Android 8 a notification must name a channel, so the channel is created first;
        // earlier versions have no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "tour_audio_radius_monitoring_service";
            String channelName = "tour_audio_radius_monitoring_service";
            NOTIFICATION_CHANNEL_ID = createNotificationChannel(channelId, channelName);
        }

        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent)
                .build();

        // Keeps the service in the foreground with this notification; START_NOT_STICKY means the
        // system will not recreate the service after killing it.
        this.startForeground(ONGOING_NOTIFICATION_ID, notification);
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is swiped away, playback and tour monitoring end and the service
        // stops itself.
        super.onTaskRemoved(rootIntent);
        stopAllMedia();
        stopMonitoringTour();
        stopSelf();
    }

    /**
     * Pins are added only when the argument is a different instance, so a repeat call with the
     * same tour does nothing; switching tours adds the new tour's pins without removing the
     * earlier ones.
     */
    public void monitorTour(Tour tour)
    {
        if (this.tour != tour) {
            this.tour = tour;
            this.pinManager.addPinsForTour(tour);
        }

    }

    public void stopMonitoringTour(Tour tour) {
        // Pins are removed by token even when tour is not the current tour; the current tour is
        // cleared only when it is the same instance.
        this.pinManager.removePinsForTour(tour.getToken());
        if (this.tour == tour)
            this.tour = null;
    }

    /**
     * Does nothing when no tour is monitored.
     */
    public void stopMonitoringTour() {
        if (this.tour != null)
            this.stopMonitoringTour(this.tour);
    }

    /*
     * Start scanning for beacons to play from this tour; if bluetooth is off, retry once it is enabled
     */
    public void startScanningBeacons(Tour tour) {
        if (this.isBluetoothEnabled()) {
            // Clearing beaconTour ends any retry still pending from waitForBluetooth.
            beaconTour = null;
            // The detector is created once and kept until stopScanningBeacons; its listener
            // forwards each ranged beacon to PinManager.
            if (beaconDetector == null)
                beaconDetector = new BeaconDetector(this, new PinBeaconListener());
            this.pinManager.addBeaconPinsForTour(tour);
        } else {
            // With Bluetooth off, the tour is saved and checked again every second until Bluetooth
            // is on or stopScanningBeacons clears it.
            beaconTour = tour;
            waitForBluetooth();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread; reading beaconTour at run time lets stopScanningBeacons cancel
     * the loop.
     */
    private void waitForBluetooth() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (beaconTour != null) {
                    startScanningBeacons(beaconTour);
                }
            }
        }, 1000);
    }

    class PinBeaconListener implements BeaconDetector.BeaconProximityListener
    {
        @Override
        public void beaconDetected(IBeacon beacon) {
            PinService.this.pinManager.beaconRanged(beacon);
        }
    }

    public void startMonitoringTourForAutoPlay(Tour tour) {
        this.pinManager.addAutoPlayPinsForTour(tour);
    }

    public void stopMonitoringForAutoPlay() {
        this.pinManager.removeAutoPlayPins();
    }

    /// Stop scanning for beacons
    public void stopScanningBeacons() {
        // Cleared first so that a pending Bluetooth retry cannot restart scanning.
        beaconTour = null;
        this.pinManager.removeBeaconPins();

        if (beaconDetector != null) {
            beaconDetector.stopScanning();
            beaconDetector = null;
        }
    }

    /**
     * An ArrayList keeps duplicates, so a listener added twice is notified twice; remove drops
     * only one occurrence.
     */
    public void addServiceListener(PinServiceListener listener) {
        listeners.add(listener);
    }

    public void removeServiceListener(PinServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts location updates at most once: later calls do nothing while locationCallback is set,
     * and without fine or coarse permission nothing happens, so callers must call again after a
     * grant.
     */
    public void locationPermissionsChanged() {
        if (locationCallback == null) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

                // Asks for a fix about every second, accepts them as often as every 500 ms, and
                // uses high accuracy.
                LocationRequest locationRequest = LocationRequest.create()
                        .setInterval(1000)
                        .setFastestInterval(500)
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                // The request passes a null Looper, so callbacks are delivered on the calling
                // thread's Looper.
                locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult == null || locationResult.getLocations().size() == 0) {
                            Log.w(LOG_TAG, "!!! bg location is null or empty");
                            return;
                        }

                        // A batch can hold several fixes; only the newest, the last in the list,
                        // is used.
                        locationUpdated(Iterables.getLast(locationResult.getLocations()));
                    }
                };

                //start requesting location updates
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            }
        }
    }

    /**
     * IMPORTANCE_NONE keeps the notification silent and out of the shade; creating a channel that
     * already exists does no harm, so this runs on every start command.
     */
    @RequiresApi(Build.VERSION_CODES.O)

    private String createNotificationChannel(String channelId, String channelName){

        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        return channelId;
    }

    //handle a location update
    private void locationUpdated (Location lastKnownLocation) {
        // The override changes the Location object in place, so the listeners and PinManager all
        // see the replaced coordinates.
        if((override_lat != null) && (override_lng != null)){
            lastKnownLocation.setLongitude(override_lng);
            lastKnownLocation.setLatitude(override_lat);
        }

        //notify that location has been changed
        for (PinServiceListener l : listeners)
            l.locationUpdated(lastKnownLocation);

        // PinManager is told after all service listeners have been notified.
        this.pinManager.locationUpdated(lastKnownLocation);
    }

    /*
     * Required for Service class
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMonitoringTour();
        stopScanningBeacons();
        // Set only if updates were ever requested.
        if (locationCallback != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
        cancelFade();
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    /*
     * Shared Media Player
     */

    public void playLocationAudio(BeaconPin bp) {
    }

    /**
     * Every caller gets the same MediaPlayer instance, and each call sets its callbacks again. A
     * listener is added on every call, so registering twice means it gets each event twice until
     * it is released twice.
     */
    public MediaPlayer getSharedMediaPlayer(SharedMediaPlayerListener listener) {
        if (listener != null) {
            sharedMediaPlayerListeners.add(listener);
        }
        return createMediaPlayer();
    }

    public void releaseSharedMediaPlayer(SharedMediaPlayerListener listener) {
        sharedMediaPlayerListeners.remove(listener);
    }

    public PinService.MediaPlayerStatus getSharedMediaPlayerStatus() {
        return sharedPlayerStatus;
    }

    /**
     * mediaPlayer must already exist through getSharedMediaPlayer. Tags are compared by reference,
     * so an equal but distinct String counts as different audio and stops the file that is
     * playing.
     */
    public void setDataSource(String url, String tag) throws IOException
    {
        if (url == null) {
            throw new IOException("attempt to play null media url");
        }

        if (mediaPlayer.isPlaying() && currentTag != tag) {
            //another audio file is playing, cancel it
            mediaStop();
        }
        // Cancelling here stops a pending fade-out from pausing the new audio.
        cancelFade();

        currentTag = tag;
        currentUrl = url;
        // MediaPlayer accepts a new data source only in its Idle state.
        mediaPlayer.setDataSource(url);
    }

    /**
     * Works like the URL form but reads a raw resource; currentUrl is cleared because no URL
     * applies.
     */
    public void setDataSource(Context context, Integer resource, String tag) throws IOException {
        if (resource == null) {
            throw new IOException("attempt to play null media resId");
        }

        if (mediaPlayer.isPlaying() && currentTag != tag) {
            //another audio file is playing, cancel it
            mediaStop();
        }
        cancelFade();

        currentTag = tag;
        currentUrl = null;
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(resource);

        if (afd != null) {
            // The descriptor is closed in finally, so it is closed even when setDataSource throws.
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
        }
    }

    public boolean isMediaPlaying() {
        return (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    /**
     * Without a player, only the VR pause happens.
     */
    public void mediaStart() {
        this.pinManager.pauseVRAudio();   //pause any playing VR audio

        //start playing the correct audio file
        if (mediaPlayer != null)
        {
            // A fade-out still running would pause this playback, so it is cancelled. Volume is
            // reset to full, because an earlier fade-out leaves it at 0.
            cancelFade();
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.start();
        }
    }

    /**
     * Prompt the user a new location's audio file is available.
     */
    public void promptForMediaChange(ValsanixLocationPin pin) {
        for (PinServiceListener l : listeners)
            l.promptForLocationChange(pin);
    }

    interface FadeCompleteListener {
        void complete();
    }

    /**
     * With fadeOut, the volume drops to 0 over about a second before the pause, and it stays at 0
     * until mediaStart resets it. VR audio is resumed at once, not after the fade, and even when
     * there is no player.
     */
    public void mediaPause(boolean fadeOut) {
        if (mediaPlayer != null) {
            if (fadeOut) {
                startFade(true, new FadeCompleteListener() {

                    @Override
                    public void complete() {
                        mediaPlayer.pause();
                    }
                });
            } else {
                mediaPlayer.pause();
            }
        }
        this.pinManager.unPauseVRAudio();   //any pause restarts now paused VR audio
    }

    private void startFade(final boolean fadeout, final FadeCompleteListener listener) {
        float secondsToFadeout = 1.0f;
        float stepsPerSecond = 10;
        // With 1 second and 10 steps per second, each tick changes the volume by 0.1 every 100 ms,
        // so a fade takes about 10 ticks.
        final float deltaVolume = secondsToFadeout / stepsPerSecond;
        float timeInterval = 1.0f / stepsPerSecond;
        int timeIntervalInMilliseconds = (int) (timeInterval * 1000.0f);
        // A fade-out starts from full volume and a fade-in from silence, whatever the current
        // volume is.
        fadeVolume = (fadeout) ? 1.0f : 0.0f;
        // The daemon Timer will not keep the process alive; its ticks, and the listener, run on
        // the Timer's own thread, not the main thread.
        final Timer timer = new Timer(true);
        fadeTimer = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                boolean complete = false;
                if (fadeout) {
                    // Math.max and Math.min clamp the final step, so the fade ends at exactly 0 or
                    // 1 even when repeated float steps of 0.1 leave a small remainder.
                    fadeVolume = Math.max(0.0f, fadeVolume - deltaVolume);
                    complete = (fadeVolume == 0.0f);
                } else {
                    fadeVolume = Math.min(1.0f, fadeVolume + deltaVolume);
                    complete = (fadeVolume == 1.0f);
                }
                mediaPlayer.setVolume(fadeVolume, fadeVolume);
                if (complete) {
                    // The timer cancels itself after the final tick, so the listener runs once.
                    timer.cancel();
                    timer.purge();
                    listener.complete();
                }
            }
        }, timeIntervalInMilliseconds, timeIntervalInMilliseconds);
    }

    /** Ends a running fade-out, whose last tick would otherwise pause the player. */
    private void cancelFade() {
        if (fadeTimer != null)
            fadeTimer.cancel();
    }

    /**
     * stop is called only while the player is playing, so a paused player stays paused; VR audio
     * is resumed either way.
     */
    public void mediaStop() {
        cancelFade();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        this.pinManager.unPauseVRAudio();   //stopping any audio restarts now paused VR audio
    }

    /**
     * Unlike mediaStop, VR audio is paused rather than resumed, and PinManager also suspends all
     * of its own audio.
     */
    public void stopAllMedia() {
        cancelFade();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        this.pinManager.pauseVRAudio();   //pause background VR audio, in case both are playing
        this.pinManager.suspendAllAudio();
    }

    /**
     * mediaPlayer
     */
    private MediaPlayer createMediaPlayer() {
        if (mediaPlayer == null) {
            sharedPlayerStatus = MediaPlayerStatus.NOSTATUS;
            mediaPlayer = new MediaPlayer();
        }

        setUpMediaPlayerListeners();
        return mediaPlayer;
    }

    /**
     * Each callback updates the shared status and then notifies the current listeners in the order
     * they were registered.
     */
    private void setUpMediaPlayerListeners() {

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                for (SharedMediaPlayerListener listener : sharedMediaPlayerListeners) {
                    listener.onBufferingUpdate(mediaPlayer, percent);
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Status is set before listeners run, so they read COMPLETED from
                // getSharedMediaPlayerStatus.
                sharedPlayerStatus = MediaPlayerStatus.COMPLETED;
                for (SharedMediaPlayerListener listener : sharedMediaPlayerListeners) {
                    listener.onCompletion(mediaPlayer, currentTag);
                }

                // The tag is cleared only after the listeners have received it.
                currentUrl = null;
                currentTag = null;
                pinManager.unPauseVRAudio();   //resume any paused VR audio
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                sharedPlayerStatus = MediaPlayerStatus.ERROR;
                for (SharedMediaPlayerListener listener : sharedMediaPlayerListeners) {
                    listener.onError(mediaPlayer, what, extra);
                }
                pinManager.unPauseVRAudio();   //resume any paused VR audio
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener; the listeners' own return values are ignored.
                return true;

            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                sharedPlayerStatus = MediaPlayerStatus.PREPARED;
                for (SharedMediaPlayerListener listener : sharedMediaPlayerListeners) {
                    listener.onPrepared(mediaPlayer, currentTag);
                }

            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {

                sharedPlayerStatus = MediaPlayerStatus.SEEK_COMPLETE;
                for (SharedMediaPlayerListener listener : sharedMediaPlayerListeners) {
                    listener.onSeekComplete(mediaPlayer);
                }

            }
        });
    }

    /**
     * Shared MediaPlayerListeners
     */
    public interface SharedMediaPlayerListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onCompletion(MediaPlayer mp, String key);

        boolean onError(MediaPlayer mp, int what, int extra);

        void onPrepared(MediaPlayer mp, String key);

        void onSeekComplete(MediaPlayer mp);
    }

    //Status enumeration of MediaPlayer
    public enum MediaPlayerStatus {
        NOSTATUS,
        ERROR,
        PREPARED,
        SEEK_COMPLETE,
        COMPLETED
    }


    /**
     * Bluetooth management
     */
    public boolean isBluetoothEnabled() {
        Context context = getApplicationContext();
        BluetoothManager bluetoothManager = (BluetoothManager)
                context.getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager != null) {
            BluetoothAdapter adapter = bluetoothManager.getAdapter();
            if (adapter != null) {
                if (adapter.isEnabled()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Does nothing without an adapter or when Bluetooth is already on; enable returns before the
     * adapter is on, and a pending waitForBluetooth poll picks up the change.
     */
    public void enableBluetooth() {
        Context context = getApplicationContext();
        BluetoothManager bluetoothManager = (BluetoothManager)
                context.getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager != null) {
            BluetoothAdapter adapter = bluetoothManager.getAdapter();
            if (adapter != null) {
                if (!adapter.isEnabled()) {
                    adapter.enable();
                }
            }
        }
    }
}

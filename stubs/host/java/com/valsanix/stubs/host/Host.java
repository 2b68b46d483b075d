/*
 * Stand-in for the Android host's part (the system that runs the app on a phone): Robolectric
 * builds the activities, but it only records what the app starts. This class installs the
 * manifest's providers, builds each activity the app starts, hands results back to the
 * startActivityForResult caller and runs the main looper while the app's own flow goes on.
 * No app logic lives here.
 */
package com.valsanix.stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.valsanix.stubs.server.TourServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Host {
    public static TourServer server;
    /** The activities the host has built, in start order. */
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** Intents that no activity of this app resolves (share chooser, maps, ...). */
    public final List<Intent> outside = new ArrayList<>();
    private final List<Object[]> forResult = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private Canvas display;
    /** The app's services, created once by install(). */
    public static final Map<String, Service> services = new HashMap<>();

    /** Starts the tour server stand-in once per JVM and points the app's settings at it. */
    public static TourServer startServer() throws java.io.IOException {
        if (server == null) {
            server = TourServer.start(0, new File("stubs/data"));
            System.setProperty("valsanix.base_url", server.baseUrl());
            System.setProperty("valsanix.guide_url", server.guideUrl());
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Does what the system does for the installed app: creates each content provider the manifest
     * declares, and each service so that binding to it hands out its binder. Robolectric's media
     * player decodes nothing: every source plays as a short clip.
     */
    @SuppressWarnings("unchecked")
    public static void install() throws Exception {
        Application app = app();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        for (ServiceInfo service : info.services) {
            Class<Service> type = (Class<Service>) Class.forName(service.name);
            Intent intent = new Intent(app, type);
            Service instance = Robolectric.buildService(type, intent).create().get();
            services.put(service.name, instance);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), instance.onBind(intent));
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // view animations run as the window is drawn (see step), and end with View.onAnimationEnd
        ShadowView.setUseRealViewAnimations(true);
    }

    /** Hands one Bluetooth LE advertisement, as the radio receives it, to every running scan. */
    public static void advertise(byte[] scanRecord, int rssi) {
        ScanResult result = new ScanResult(null, ScanRecord.parseFromBytes(scanRecord), rssi, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(app().getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Starts the launcher activity, as a tap on the app's icon does. */
    public Activity launch() {
        Application app = app();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Builds and shows the activity an explicit or resolvable intent names. */
    public Activity start(Intent intent) {
        ActivityInfo info = intent.resolveActivityInfo(app().getPackageManager(), 0);
        if (info == null || !info.packageName.equals(app().getPackageName())) {
            outside.add(intent);
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(info.name);
            ActivityController<? extends Activity> cleared = clearTop(intent, info.name);
            if (cleared != null) {
                return cleared.get();
            }
            // the activity in front pauses, and stops once the new one shows
            ActivityController<? extends Activity> below = controllerOf(current());
            if (stopped.contains(below)) {
                below = null;
            }
            if (below != null) {
                below.pause();
            }
            ActivityController<Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (below != null) {
                below.stop();
                stopped.add(below);
            }
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest activity that is not finishing. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Runs the main looper (and the clock) for the given time while background work finishes,
     * starting what the app starts and handing results back.
     */
    public Activity run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return current();
    }

    /** Runs until an activity of the given class is current, or the time is out. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T runUntil(Class<T> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Activity activity = run(100);
            if (type.isInstance(activity)) {
                return (T) activity;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " within " + millis + " ms; current: " + current());
    }

    private void step() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            services.get(next.getComponent().getClassName()).onStartCommand(next, 0, 1);
        }
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            // every start is logged in both lists; the caller is the activity in front
            Activity caller = current();
            ShadowActivity.IntentForResult request = shadowOf(app()).getNextStartedActivityForResult();
            Activity child = start(next);
            // a permission request waits for the user's answer, as the system dialog does
            if (caller != null && request != null && request.requestCode >= 0
                    && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                forResult.add(new Object[]{caller, next, child});
            }
        }
        for (Object[] entry : new ArrayList<>(forResult)) {
            Activity child = (Activity) entry[2];
            if (child == null || child.isFinishing()) {
                ShadowActivity shadow = child == null ? null : shadowOf(child);
                shadowOf((Activity) entry[0]).receiveResult((Intent) entry[1],
                        shadow == null ? Activity.RESULT_CANCELED : shadow.getResultCode(),
                        shadow == null ? null : shadow.getResultIntent());
                forResult.remove(entry);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                if (!stopped.remove(controller)) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
        // the activity that comes to the front again restarts
        ActivityController<? extends Activity> front = controllerOf(current());
        if (stopped.remove(front)) {
            front.restart().resume();
        }
        // the display draws the shown window each frame (which runs its view animations, e.g. the
        // pull-to-refresh circle whose end starts the refresh); Robolectric draws none
        Activity shown = current();
        Object attachInfo = shown == null ? null : ReflectionHelpers.getField(shown.getWindow().getDecorView(), "mAttachInfo");
        if (attachInfo != null) {
            if (display == null) {
                display = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            }
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            shown.getWindow().getDecorView().draw(display);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP: the activities above a running instance of the class finish; with
     * FLAG_ACTIVITY_SINGLE_TOP that instance gets the intent through onNewIntent and stays (it is
     * returned), without it the instance finishes too and a new one starts.
     */
    private ActivityController<? extends Activity> clearTop(Intent intent, String className) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
            return null;
        }
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> existing = started.get(i);
            if (existing.get().getClass().getName().equals(className) && !existing.get().isFinishing()) {
                for (ActivityController<? extends Activity> above : started.subList(i + 1, started.size())) {
                    above.get().finish();
                }
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                    existing.get().finish();
                    return null;
                }
                if (stopped.contains(existing)) {
                    existing.newIntent(intent);
                } else {
                    existing.pause().newIntent(intent).resume();
                }
                return existing;
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }
}

// Stand-in for the Bose AR wearable, a device: connect() links at once and posts calibration
// progress 0, 0.25, 0.5, 0.75, 1.0 (done) on the main looper, 500 ms apart; a run then sets the
// head heading, taps the device or drops it, and each is reported to the connected listener.
package com.valsanix.stubs.bose;

import android.os.Handler;
import android.os.Looper;

public class BoseWearable {
    public interface Listener {
        void calibrationUpdated(double progress);
        void headingUpdated(double heading);
        void deviceInput();
        void deviceDisconnected(String reason);
    }

    private static Listener listener;

    public static void connect(Listener l) {
        listener = l;
        for (int step = 0; step <= 4; step++) {
            double progress = step / 4.0;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (listener == l) l.calibrationUpdated(progress);
            }, step * 500L);
        }
    }

    public static void setHeading(double heading) {
        if (listener != null) listener.headingUpdated(heading);
    }

    public static void tap() {
        if (listener != null) listener.deviceInput();
    }

    public static void disconnect(String reason) {
        Listener l = listener;
        listener = null;
        if (l != null) l.deviceDisconnected(reason);
    }
}

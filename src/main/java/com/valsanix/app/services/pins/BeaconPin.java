/*
 * Tracks one beacon, identified by uuid, major and minor, and turns noisy RSSI readings into a
 * smoothed distance and an entered or exited state. Each ranged call stores one sample. Once
 * twenty samples are held, a trimmed mean of the RSSI is passed to beacon.getDistance. Coming
 * inside beaconRadius unlocks the tour through the contest manager and marks the pin entered.
 * checkAbandoned has to be called regularly so that the state is dropped after ten seconds without
 * a reading. setEntered reports each change into the entered state to PinService.
 */
package com.valsanix.app.services.pins;

import android.app.Application;
import android.util.Log;

import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.model.Location;

import java.util.Collections;
import java.util.LinkedList;

public class BeaconPin extends ValsanixPin implements ValsanixLocationPin
{
    private final String major;
    private final String minor;
    private final String uuid;
    private final Double beaconRadius;
    private final PinService pinService;
    private final Location location;
    private final boolean usePOILevelLock;
    /**
     * -1 means the beacon is not being ranged, and checkAbandoned acts only when a real timestamp
     * is held.
     */
    private long lastRanged = -1;
    private boolean entered;

    private final LinkedList<Double> ranges;
    private final LinkedList<Integer> rssilist;
    /**
     * With sampleWindow at 14, each smoothing pass drops (20-14)/2 = 3 values from each end of the
     * sorted samples.
     */
    private final int sampleSize = 20;
    private final int sampleWindow = 14;

    private double rollingDistance = 0.0;

    private Integer rollingRSSI = 0;

    public BeaconPin(final PinService pin_service, final Application application, final Location _location, final String _uuid, final String _major, final String _minor, final Double _beaconRadius, boolean _usePOILevelLock)
    {
        super(application);

        major       = _major;
        minor       = _minor;
        uuid        = _uuid;
        beaconRadius = _beaconRadius;
        location = _location;
        pinService = pin_service;
        usePOILevelLock = _usePOILevelLock;

        ranges = new LinkedList<>();
        rssilist = new LinkedList<>();
    }

    public void ranged(IBeacon beacon, ValsanixContestManager contestManager)
    {
        lastRanged = System.currentTimeMillis();

        // rolling average of the RSSI over the latest samples, used to smooth the estimated distance
        rssilist.add(beacon.getRssi());

        // The list reaches 21 entries only on the 21st reading, so no distance is worked out until
        // twenty samples exist, both at startup and after checkAbandoned clears them. From then
        // on, every reading removes the oldest sample and recomputes.
        if (rssilist.size() > sampleSize) {
            rssilist.removeFirst();

            // clone our list and sort it
            LinkedList<Integer> sorted = (LinkedList<Integer>) rssilist.clone();
            Collections.sort(sorted);

            int rssiSum = 0;

            // calculate average from inner numbers (to smooth out tails)
            for(int i = (sampleSize-sampleWindow)/2;i<sampleSize-(sampleSize-sampleWindow)/2;i++) {
                rssiSum += sorted.get(i);
            }

            // Integer division truncates toward zero, so a sum of -905 gives -64 rather than -65.
            rollingRSSI =  rssiSum/sampleWindow;

            rollingDistance = beacon.getDistance(rollingRSSI);

            if (!isEntered() && rollingDistance < beaconRadius)
            {
                contestManager.unlockTour(location.getTourToken(), usePOILevelLock ? location.getToken() : null);
                this.setEntered(true);
            } else if (isEntered() && rollingDistance >= beaconRadius + 1.0){
                this.setEntered(false);
            }
        }
    }

    /**
     * This gives the same unlock and entry as a real approach but needs no RSSI samples.
     */
    public void testEnter(ValsanixContestManager contestManager)
    {
        contestManager.unlockTour(location.getTourToken(), usePOILevelLock ? location.getToken() : null);
        this.setEntered(true);
    }

    public void checkAbandoned(long time)
    {
        // More than 10000 ms since the last reading counts as lost. Clearing the samples forces a
        // new twenty-reading warm-up, while rollingDistance and rollingRSSI keep their last
        // values.
        if (lastRanged != -1 && time - lastRanged > 10000)
        {
            lastRanged = -1;
            rssilist.clear();

            if (isEntered())
            {
                this.setEntered(false);
            }

            Log.d("BeaconPin", uuid + " " + major + " " + minor + " LOST");
        }
    }

    public boolean isEntered()
    {
        return entered;
    }

    public void setEntered(boolean entered)
    {
        // Only a change from false to true prompts PinService, so repeated setEntered(true) calls
        // prompt just once.
        if (entered && !isEntered())
        {
            pinService.promptForMediaChange(this);
            Log.d("BeaconPin", uuid + " " + major + " " + minor + " ENTERED");
        }

        if (!entered && isEntered())
        {
            Log.d("BeaconPin", uuid + " " + major + " " + minor + " EXITED");
        }

        this.entered = entered;
    }

    public String getUuid()
    {
        return uuid;
    }

    /**
     * Integer.parseInt throws NumberFormatException if minor is not a decimal integer, and
     * getMajorInt behaves the same for major.
     */
    public int getMinorInt()
    {
        return Integer.parseInt(minor);
    }

    public int getMajorInt()
    {
        return Integer.parseInt(major);
    }

    @Override
    public Location getLocation()
    {
        return location;
    }

    public Double getRollingDistance() { return rollingDistance; }

    public Integer getRollingRSSI() { return rollingRSSI; }
}

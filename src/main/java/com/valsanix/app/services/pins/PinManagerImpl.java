/*
 * Tracks pins tied to tour locations and drives them from location, heading, beacon and
 * device-input updates. Location updates project latitude and longitude onto a flat metre grid
 * around a locked origin, then post a pass on pinHandler that marks pins as entered or left by
 * distance. A 50 ms loop, started by setPinService, marks the nearest entered audio pin within 30
 * degrees of the heading as facing, and onDeviceInput steps that pin's audio. Beacon pins sit in
 * their own set, are matched on each ranging by UUID, major and minor, and are re-checked for
 * abandonment every 5 seconds while the set is non-empty.
 */
package com.valsanix.app.services.pins;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.app.services.contest.ValsanixContestManagerImpl;
import com.valsanix.app.util.LocationUtils;
import com.valsanix.model.Beacon;
import com.valsanix.model.Location;
import com.valsanix.model.ProximityLocation;
import com.valsanix.model.Tour;
import com.valsanix.services.repo.ValsanixRepo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

@Singleton
public class PinManagerImpl implements PinManager {


    /**
     * Filled by the injection adapter after construction, so these are null inside the
     * constructor.
     */
    @Inject Application application;
    @Inject ValsanixRepo valsanixRepo;
    @Inject ValsanixContestManager contestManager;

    /**
     * Holds every location pin, including the audio, auto-play and contest pins; the set itself is
     * the lock for most changes to it.
     */
    private final Set<LocationPin> pins = new HashSet<>();
    /**
     * Kept apart from pins and guarded by its own monitor, so beacon ranging never contends with
     * location passes.
     */
    private final Set<BeaconPin> beaconPins = new HashSet<>();
    /**
     * Subset of pins, kept so removeAutoPlayPins can take all auto-play pins out of pins in one
     * step.
     */
    private final Set<AutoPlayPin> autoPlayPins = new HashSet<>();
    private PinService pinService;

    /**
     * Each listener is called whenever a beacon pin is ranged or re-checked for abandonment.
     */
    private List<PMBeaconRangedListener> beaconRangedListeners = new ArrayList<>();

    @Inject public PinManagerImpl() {

    }

    /**
     * Metres added to the attract radius before an entered pin counts as left, so a user standing
     * at the edge does not flip in and out; with a 20 m radius a pin enters below 20 m and leaves
     * only beyond 21 m. AudioPins supply their own value.
     */
    private static double LEAVE_REGION_BUFFER = 1.0;

    @Override
    public void setPinService(PinService pinService) {
        // Pins built later receive whatever service is set here. The facing loop started next
        // reads pinService on every tick.
        this.pinService = pinService;
        periodicFacingCheck();
    }

    @Override
    public void addPinsForTour(Tour tour) {
        synchronized(pins) {
            for (Location location : tour.getLocations()) {

                // Only locations with attract audio get an AudioPin; the others add nothing here.
                if (location.getAudioAttractUrl() != null) {
                    AudioPin pin = new AudioPin(pinService, application, valsanixRepo.getAssetUrl(null), tour, location);
                    pins.add(pin);
                }

            }
        }
    }

    @Override
    public void addAutoPlayPinsForTour(Tour tour) {

        synchronized(pins) {
            for (Location location : tour.filteredLocations()) {

                // Locations with a beacon are skipped, because addBeaconPinsForTour covers them.
                if (location.getBeacon() == null) {
                    AutoPlayPin pin = new AutoPlayPin(pinService, location, application);
                    pins.add(pin);
                    autoPlayPins.add(pin);
                }

            }
        }

    }

    @Override
    public void removeAutoPlayPins() {
        synchronized(pins) {

            // Removing before clearing keeps pins and autoPlayPins consistent; the reverse order
            // would leave the auto-play pins in pins.
            pins.removeAll(autoPlayPins);
            autoPlayPins.clear();
        }
    }

    @Override
    public void addBeaconPinsForTour(Tour tour) {
        Log.d("PINMANAGER","BEACONS COUNT : " + beaconPins.size());
        synchronized (beaconPins) {
            for (Location location : tour.getLocations()) {
                if (location.getBeacon() != null) {
                    addBeaconPin(tour,location,location.getBeacon());
                }
            }

            // Starts the 5-second abandonment polling once at least one beacon pin exists.
            if (beaconPins.size()>0) {
                checkForAbandonedBeacons();
            }
        }
    }


    @Override
    public void removeBeaconPins() {
        synchronized (beaconPins) {
            beaconPins.clear();
        }
    }

    private void addBeaconPin(Tour tour, Location location, Beacon b) {
        synchronized (beaconPins) {
            beaconPins.add(new BeaconPin(pinService,application, location, b.getUuid(), b.getMajor(), b.getMinor(), b.getBeaconRadius(),tour.usePOILevelLocking()));
        }
    }

    @Override
    public void addPin(LocationPin pin) {
        synchronized(pins) {
            pins.add(pin);
        }
    }

    @Override
    public void updateProximityPin(ProximityLocation proximityLocation) {

        // Runs without the pins lock and stops at the first proximity pin whose location matches,
        // so at most one pin is updated.
        for (LocationPin pin : pins) { // TODO - there must be a more elegant way of doing this
            if (pin instanceof ValsanixContestManagerImpl.ProximityPin) {
                ValsanixContestManagerImpl.ProximityPin proximityPin = (ValsanixContestManagerImpl.ProximityPin)pin;
                if (proximityPin.getProximityLocation().matches(proximityLocation)) {
                    proximityPin.setProximityLocation(proximityLocation);
                    break;
                }
            }
        }

    }

    @Override
    public void removePinsForTour(String tourToken) {
        synchronized(pins) {
            // Matches are collected first and removed afterwards, because removing from a HashSet
            // inside its for-each loop would throw ConcurrentModificationException.
            ArrayList<AudioPin> deletePins = new ArrayList<>();
            for (LocationPin pin : pins) {
                if (pin instanceof  AudioPin) {
                    // Tokens compare case-insensitively. Each removed pin has its audio stopped
                    // before it leaves the set.
                    if (((AudioPin) pin).getTourToken().equalsIgnoreCase(tourToken)) {
                        deletePins.add((AudioPin)pin);
                    }
                }
            }
            for (AudioPin deletePin : deletePins) {
                deletePin.stopAllAudio();
                pins.remove(deletePin);
            }
        }
    }

    @Override
    public void removeBadgePins() {
        synchronized(pins) {
            ArrayList<ValsanixContestManagerImpl.BadgePin> deletePins = new ArrayList<>();
            for (LocationPin pin : pins) {
                if (pin instanceof  ValsanixContestManagerImpl.BadgePin) {
                    deletePins.add((ValsanixContestManagerImpl.BadgePin)pin);
                }
            }
            for (ValsanixContestManagerImpl.BadgePin deletePin : deletePins) {
                pins.remove(deletePin);
            }
        }
    }

    /**
     * userPos is the last projected position; userHeading is the last raw heading in degrees,
     * normalised only when it is used.
     */
    private WorldVector userPos;
    private double userHeading;

    @Override
    public void headingUpdated(double heading) {
        userHeading = heading;
    }

    @Override
    public void locationUpdated(android.location.Location location) { // TODO this should probably happen with a location listener on the PinService to atomize the effects

        locationUpdated(location.getLatitude(), location.getLongitude());

    }

    @Override
    public void locationUpdated(double latitude, double longitude) {

        // The position is updated at once, while the entered/left pass is posted to pinHandler and
        // runs later on its thread.
        userPos = positionForLocation(latitude, longitude);
        notifyPins(latitude, longitude);

    }

    /**
     * Both stay null until the first lockOrigin, and clearOrigin resets them.
     */
    private Double origin_latitude;
    private Double origin_longitude;

    /**
     * latitude_meters is treated as a constant number of metres per degree. longitude_meters
     * shrinks with the cosine of the origin latitude and is fixed when the origin locks.
     */
    private static double latitude_meters = 111320.0;
    private double longitude_meters;

    @Override
    public void lockOrigin(double latitude, double longitude) {
        // Only the first call takes effect until clearOrigin; later calls keep the existing
        // origin.
        if (origin_longitude == null && origin_latitude == null) {
            origin_latitude = latitude;
            origin_longitude = longitude;
            // At an origin latitude of 60°, cos is 0.5, so one degree of longitude is about 0.5 ×
            // 40075000 / 360 ≈ 55660 m.
            longitude_meters = Math.cos(Math.toRadians(origin_latitude)) * 40075000 / 360;
        }
    }

    @Override
    public void clearOrigin() {
        origin_latitude = null;
        origin_longitude = null;
    }

    @Override
    public WorldVector positionForLocation(double latitude, double longitude) {

        // The first position ever asked for becomes the origin and maps to (0, 0, 0).
        lockOrigin(latitude, longitude);

        // x points east and z north, in metres. With the origin at 60°, 10°, the point 60.001°,
        // 10.002° gives x ≈ 0.002 × 55660 ≈ 111 m and z = 0.001 × 111320 ≈ 111 m.
        double x = (longitude - origin_longitude) * longitude_meters;
        double z = (latitude - origin_latitude) * latitude_meters;
        return new WorldVector(x, 0.0, z);
    }

    @Override
    public void onDeviceInput() {

        // A new pin is chosen only when nothing is playing or no pin is current. The loop takes
        // the first AudioPin found facing, in set iteration order.
        if (!pinService.isMediaPlaying() || currentAudioPin == null) {

            // find the audio pin that we are facing and make it the current one

            for (LocationPin pin : pins) {
                if (pin instanceof AudioPin) {

                    if (!pin.isFacing()) {
                        continue;
                    }

                    if (currentAudioPin != null && currentAudioPin != pin) {
                        // The previous pin's audio state is reset so two pins never hold an active
                        // state at once.
                        currentAudioPin.setAudioStateNone();
                    }
                    this.currentAudioPin = (AudioPin)pin;
                    break;
                }

            }
        }

        advanceAudioState();


    }

    private AudioPin currentAudioPin;

    @Override
    public void advanceAudioState() {

        // A false return means the pin has no further step, so it stops being current.
        if (currentAudioPin != null && !currentAudioPin.advanceAudioState()) {
            currentAudioPin = null;
        }
    }

    private void checkForAbandonedBeaconsNow() {

        synchronized (beaconPins) {
            // One timestamp is shared by every pin in this pass.
            long time = System.currentTimeMillis();

            for (BeaconPin pin : beaconPins) {

                pin.checkAbandoned(time);
                for (PMBeaconRangedListener l : beaconRangedListeners) {
                    l.pmBeaconRanged(pin);
                }
            }
            // Reschedules itself while beacon pins remain; once removeBeaconPins empties the set,
            // the posted runnable sees size 0 and the chain stops.
            if (beaconPins.size()>0) {
                checkForAbandonedBeacons();
            }
        }
    }

    private void checkForAbandonedBeacons() {
        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        new Handler().postDelayed(new Runnable() {
                                      public void run() {
                                          if (beaconPins.size()>0) {
                                            checkForAbandonedBeaconsNow();
                                          }
                                      }
                                  },5000);
    }

    /**
     * Created with the constructing thread's Looper, so every runnable posted here runs one at a
     * time on that thread.
     */
    private final Handler pinHandler = new Handler();

    @Override
    public void beaconRanged(final IBeacon beacon) {
        pinHandler.post(new Runnable() {
            public void run() {
                synchronized (beaconPins) {
                    // Sets.filter returns a live view, so it is copied into a snapshot before
                    // iterating. A pin matches when its UUID is equal ignoring case and its major
                    // and minor are equal.
                    Set<BeaconPin> rangedInPin = ImmutableSet.copyOf(Sets.filter(beaconPins, new Predicate<BeaconPin>() {
                        public boolean apply(@NullableDecl BeaconPin beaconPin) {
                            return (beaconPin != null && beacon.getProximityUuid().equalsIgnoreCase(beaconPin.getUuid()) && beacon.getMajor() == beaconPin.getMajorInt() && beacon.getMinor() == beaconPin.getMinorInt());
                        }
                    }));

                    for (BeaconPin pin : rangedInPin) {
                        Log.d("PINMANAGER", "ranged " + beacon.getRssi());
                        pin.ranged(beacon,contestManager);
                        for (PMBeaconRangedListener l : beaconRangedListeners) {
                            l.pmBeaconRanged(pin);
                        }
                    }
                }

            }

        });
    }

    private void notifyPins(final double lat, final double lng) {
        pinHandler.post(new Runnable() {
            public void run() {
                synchronized (pins) {
                    // Both sets are computed before any state changes, so no pin can leave and
                    // re-enter in the same pass. A pin with no attract radius never enters.
                    Set<LocationPin> newlyEnteredPins = ImmutableSet.copyOf(Sets.filter(pins, new Predicate<LocationPin>() {
                        public boolean apply(@NullableDecl LocationPin locationPin) {
                            float distance = LocationUtils.distanceBetween(lat, lng, locationPin.getLatitude(), locationPin.getLongitude());
                            return (!locationPin.isEntered() && locationPin.getAttractRadius() != null && distance < locationPin.getAttractRadius());
                        }
                    }));

                    Set<LocationPin> newlyLeftPins = ImmutableSet.copyOf(Sets.filter(pins, new Predicate<LocationPin>() {
                        public boolean apply(@NullableDecl LocationPin locationPin) {
                            float distance = LocationUtils.distanceBetween(lat, lng, locationPin.getLatitude(), locationPin.getLongitude());

                            double leaveBuffer = LEAVE_REGION_BUFFER;
                            if (locationPin instanceof AudioPin) {
                                leaveBuffer = ((AudioPin) locationPin).getLeaveBuffer();
                            }

                            // With a 30 m radius and a 1 m buffer, an entered pin is left at 31.5
                            // m but not at 30.5 m.
                            return ((locationPin.isEntered()) && (distance > (locationPin.getAttractRadius() + leaveBuffer)));
                        }
                    }));

                    for (LocationPin pin : newlyLeftPins) {
                        // A current audio pin that prompts on exit stays current after the user
                        // walks away.
                        if (pin == currentAudioPin && !currentAudioPin.willPromptOnExit()) {
                            currentAudioPin = null;
                        }
                        pin.setEntered(false);

                    }
                    for (LocationPin pin : newlyEnteredPins) {

                        if (!(pinService.isMediaPlaying() && !(pin instanceof AutoPlayPin))) { // only allow audio if there is nothing playing currently OR if the pin is an AutoPlayPin
                            // An ordinary pin skipped while media plays stays not entered and is
                            // tried again on the next location update.
                            pin.setEntered(true);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void suspendAllAudio() {

        // Runs without the pins lock and only touches AudioPins.
        for (LocationPin pin : pins) {
            if (pin instanceof AudioPin) {
                AudioPin audioPin = (AudioPin)pin;
                audioPin.suspendAudio();
            }
        }

    }

    @Override
    public void resumeAllAudio() {

        for (LocationPin pin : pins) {
            if (pin instanceof AudioPin) {
                AudioPin audioPin = (AudioPin)pin;
                audioPin.resumeAudio();
            }
        }
    }

    /**
     * Maximum angle, in degrees, between heading and bearing for a pin to count as faced.
     */
    private static double FACING_THRESHOLD_ANGLE = 30;

    private void periodicFacingCheck() {
        pinHandler.postDelayed(new Runnable() {
            public void run() {
                if (!pinService.isMediaPlaying()) { // don't change the facing pin while audio is playing
                    checkPinFacing();
                }
                // Reschedules every 50 ms whether or not a check ran, so the loop never ends.
                periodicFacingCheck();
            }
        }, 50);
    }

    private void checkPinFacing() {

        synchronized (pins) {

            // A local copy, so a heading update during the pass cannot mix two values.
            double userHeading = this.userHeading;

            LocationPin facingPin = null;
            double lastDistance = Double.MAX_VALUE;

            Set<LocationPin> locationPins = ImmutableSet.copyOf(
                    Sets.filter(pins, new Predicate<LocationPin>() {
                        @Override
                        public boolean apply(@NullableDecl LocationPin locationPin) {
                            return locationPin instanceof AudioPin && locationPin.isEntered();
                        }
                    }));

            for (LocationPin locationPin : locationPins) {

                double x = locationPin.getPosition().x - userPos.x;
                double z = locationPin.getPosition().z - userPos.z;

                double distance = Math.sqrt(x * x+ z * z);

                // Only pins nearer than the best match so far are tested, and lastDistance changes
                // only on a match, so the result is the nearest facing pin.
                if (distance < lastDistance) {

                    // Turns the atan2 angle, measured counterclockwise from east, into a compass
                    // bearing clockwise from north. A pin due east (x=10, z=0) gives 90, due north
                    // gives 0, and south-west (x=-10, z=-10) gives 90 + 135 = 225.
                    double bearing = 90 - Math.toDegrees(Math.atan2(z, x));
                    if (bearing < 0.0) {
                        bearing += 360.0;
                    }

                    double heading = userHeading;
                    // Shifts the heading by one turn at most, so it lands in [0, 360] only for
                    // inputs within one turn of that range.
                    if (heading > 360.0) {
                        heading -= 360.0;
                    }

                    if (heading < 0.0) {
                        heading += 360.0;
                    }

                    // Takes the shorter way round: heading 350 and bearing 10 give 340, then 20,
                    // which is under the threshold.
                    double angleBetween = Math.abs(heading - bearing);

                    if (angleBetween > 180.0) {
                        angleBetween = Math.abs(360.0 - angleBetween);
                    }

                    if (angleBetween < FACING_THRESHOLD_ANGLE) {
                        facingPin = locationPin;
                        lastDistance = distance;
                    }
                }

            }

            // Every entered audio pin is updated: the winner gets true and the rest false, and
            // when no pin qualifies all are cleared.
            for (LocationPin locationPin : locationPins) {
                locationPin.setFacing(facingPin == locationPin);
            }
        }
    }

    @Override
    public void addBeaconRangeListener(PMBeaconRangedListener l) {
        // The list is not synchronized; listeners added here are called from the pinHandler
        // thread.
        beaconRangedListeners.add(l);
    }

    @Override
    public void clearBeaconRangeListeners() {
        beaconRangedListeners.clear();
    }

    @Override
    public void pauseVRAudio() {
        // Calls pauseVRAudio(true) on every AudioPin; unPauseVRAudio passes false to undo it.
        for (LocationPin pin : pins) {
            if (pin instanceof AudioPin) {
                ((AudioPin) pin).pauseVRAudio(true);
            }
        }
    }

    @Override
    public void unPauseVRAudio() {
        for (LocationPin pin : pins) {
            if (pin instanceof AudioPin) {
                ((AudioPin) pin).pauseVRAudio(false);
            }
        }
    }
}

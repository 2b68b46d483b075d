/*
 * Declares what the pins code can ask of its coordinator: audio control, origin locking, location
 * and heading updates, beacon ranging with listeners, and adding or removing pin groups per tour.
 * LocationPin calls positionForLocation while it is being constructed.
 */
package com.valsanix.app.services.pins;

import android.location.Location;

import com.valsanix.model.ProximityLocation;
import com.valsanix.model.Tour;

public interface PinManager
{
    void pauseVRAudio();
    void unPauseVRAudio();
    void advanceAudioState();
    void clearOrigin();
    void beaconRanged(IBeacon beacon);
    void addBeaconRangeListener(final PinManager.PMBeaconRangedListener listener);
    void clearBeaconRangeListeners();
    void lockOrigin(double lat, double lng);
    void updateProximityPin(ProximityLocation proximityLocation);
    void setPinService(PinService pinService);
    void addPin(LocationPin pin);
    void removePinsForTour(String tourToken);
    void removeBeaconPins();
    void removeBadgePins();
    void addAutoPlayPinsForTour(Tour tour);
    void addBeaconPinsForTour(Tour tour);
    void addPinsForTour(Tour tour);
    void removeAutoPlayPins();
    void locationUpdated(Location location);
    void locationUpdated(double lat, double lng);
    void headingUpdated(double heading);
    WorldVector positionForLocation(double lat, double lng);
    void suspendAllAudio();
    void resumeAllAudio();
    void onDeviceInput();

    /**
     * A callback that receives a BeaconPin and is registered through addBeaconRangeListener.
     * clearBeaconRangeListeners is the only removal this interface offers.
     */
    interface PMBeaconRangedListener {
        void pmBeaconRanged(BeaconPin pin);
    };
}

package com.valsanix.app.services.contest;

import com.valsanix.app.services.pins.PinManager;
import com.valsanix.model.ManagedContest;
import com.valsanix.model.MonitoredBadge;
import com.valsanix.model.Tour;
import com.valsanix.model.User;
import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public interface ValsanixContestManager {

    /**
     * Boxed Boolean, so null can be passed in or returned; unboxing without a check throws.
     */
    public void setAutoPlayEnabled(Boolean enabled);
    public Boolean isAutoPlayEnabled();
    public Boolean checkDefaultAutoPlayEnabled();

    /**
     * setServices - Initialize the services used by the contest manager before first use.
     *
     * @param valsanixFiles - the ValsanixFiles to be used for retrieving files.
     * @param pinManager - the PinManager to use.
     * @param bus - the event bus instance to use.
     * @param repo - the data repo to use for storing and retrieving device information.
     */
    void setServices(
            ValsanixFiles valsanixFiles,
            PinManager pinManager,
            Bus bus,
            ValsanixRepo repo);

    /**
     * Tour-scoped calls act on the given tour; callers pass the tour currently in use.
     */
    void monitorProximityForTour(Tour tour);

    void monitorBadgesForTour(Tour tour);

    ArrayList<MonitoredBadge> getUpdatedBadges(Tour currentTour);

    User getUser();

    void updateUser();

    void updateUser(boolean showMonitoredItems);

    void updateBadgeLevel(MonitoredBadge badge, int newLevel);

    void testProximityLocationEntered();

    ManagedContest getManagedContest(String tourToken, String locationToken);

    /**
     * Returns a boxed Boolean, unlike isEntered, so callers that unbox it must handle null.
     */
    Boolean isUnlocked(String tourToken, String locationToken);

    boolean isEntered(String tourToken, String locationToken);

    boolean isComplete(Tour tour, String tourToken);

    MonitoredBadge getMonitoredBadge(String tourToken, String badgeToken);

    void unlockTour(String tourToken, String locationToken);

    ManagedContest enterContest(String locationToken, Tour tour);

    void completeContest(Tour tour, String tourToken);

    List<Tour> getTourList();

    /**
     * Called for every location fix from ValsanixLocationImpl; returning true makes it post a
     * LocationVisited event on the bus.
     */
    boolean locationUpdated(double latitude, double longitude);
}

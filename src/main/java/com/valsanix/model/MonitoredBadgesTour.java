package com.valsanix.model;

import java.util.ArrayList;

/**
 * Holds a Tour's token and badges, with MonitoredBadges instead of just Badges.
 *
 * This model class is also responsible for filling in {@link MonitoredBadgeLocation}s
 * whenever it is updated by reading {@link Tour}'s locations
 */
public class MonitoredBadgesTour {
    /**
     * One MonitoredBadge per Badge of the tour, in the tour's order.
     */
    private ArrayList<MonitoredBadge> badges;
    private ArrayList<MonitoredBadgeLocation> locations;
    private String tour_token;

    public MonitoredBadgesTour(Tour tour)
    {
        tour_token = tour.getToken();

        // generate MonitoredBadges..
        badges = new ArrayList<>();
        for(Badge b: tour.getBadges())
        {
            badges.add(new MonitoredBadge(tour_token, b));
        }

        // Runs after the badges are built. It replaces the whole list, so a list taken earlier
        // from getLocations keeps the old entries.
        updateLocations(tour);
    }

    public String getTourToken() {
        return tour_token;
    }

    public ArrayList<MonitoredBadge> getBadges() {
        return badges;
    }

    public ArrayList<MonitoredBadgeLocation> getLocations() {
        return locations;
    }

    /**
     * Matches ignoring case and returns the first hit, or null when none matches or badgeToken is
     * null.
     */
    public MonitoredBadge getMonitoredBadge(String badgeToken)
    {
        MonitoredBadge foundBadge = null;
        for(MonitoredBadge mb: badges)
        {
            if(mb.getBadgeToken().equalsIgnoreCase(badgeToken))
            {
                foundBadge = mb;
                break;
            }
        }

        return foundBadge;
    }

    public void updateLocations(Tour tour)
    {
        // generate MonitoredBadgeLocations..
        locations = new ArrayList<>();
        for(Location l : tour.getLocations())
        {
            locations.add(new MonitoredBadgeLocation(l));
        }
    }
}

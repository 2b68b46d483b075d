/*
 * Tracks a player's progress toward one badge on one tour. checkLocation records each location
 * whose metadata overlaps the badge's metadata, at most once per location token. The visited count
 * is set separately through setVisitedCount, not by checkLocation. hasProgress and updateProgress
 * compare that count with the last value marked as shown, so the progress display fires once each
 * time the count rises.
 */
package com.valsanix.model;

import java.util.ArrayList;

public class MonitoredBadge {

    private String tour_token;
    private String badge_token;
    private String token; // tour token followed by badge token
    private ArrayList<String> metadata;
    private ArrayList<String> visited_locations;
    /**
     * Starts at 0 by field default, since the constructor does not set it.
     */
    private int level_shown;
    private int visited_count;
    private int progress_shown;

    public MonitoredBadge(String tour_token, Badge badge) {
        this.tour_token = tour_token;
        this.badge_token = badge.getToken();
        // The two tokens are joined with no separator, so tour "ab" with badge "c" and tour "a"
        // with badge "bc" both give "abc".
        this.token = tour_token + badge.getToken();
        // A copy, so later changes to the badge's list do not reach this object; the badge's
        // metadata must be non-null.
        metadata = new ArrayList<>(badge.getMetadata());
        visited_locations = new ArrayList<>();
        visited_count = 0;
        progress_shown = 0;
    }

    public String getToken() { return token; }
    public ArrayList<String> getMetadata() { return metadata; }

    /**
     * Returns true only the first time a given location token matches. A recorded token returns
     * false at once without rechecking, and a non-matching location is not recorded, so it is
     * tested again on every call.
     */
    public boolean checkLocation(MonitoredBadgeLocation candidate) {
        if (visited_locations.contains(candidate.getLocationToken()))
            // already counted
            return false;
        else {
            if (candidate.matchesBadge(this)) {
                visited_locations.add(candidate.getLocationToken());
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean hasProgress() {
        // Compares the externally set visited count with progress_shown, not the size of
        // visited_locations; after updateProgress this is false until the count rises again.
        return (getVisitedLocationCount() > progress_shown);
    }

    public void updateProgress() {
        progress_shown = getVisitedLocationCount();
    }

    public String getTourToken() {
        return tour_token;
    }

    public String getBadgeToken() {
        return badge_token;
    }

    public int getLevelShown() {
        return level_shown;
    }
    public void setLevelShown(int level) {
        level_shown = level;
    }

    public int getVisitedCount() { return visited_count; }
    public void setVisitedCount(int count) { visited_count = count; }

    // alias
    public int getVisitedLocationCount() { return getVisitedCount(); }
    public void setVisitedLocationCount(int count) { setVisitedCount(count); }
}

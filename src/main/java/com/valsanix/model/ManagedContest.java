/*
 * Tracks one player's progress through one contest on one tour. The constructor takes a snapshot
 * of the tour's contest locations. Each GPS fix passed to locationUpdated marks every snapshot
 * location within DISTANCE_THRESHOLD as visited, and the visited counts then decide
 * allLocationsVisited. The entered and complete flags change only when callers invoke enterContest
 * or setComplete.
 */
package com.valsanix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManagedContest implements Serializable {

    private String tour_token;
    private String contest_token;

    private boolean entered;
    private boolean complete;

    private List<ManagedContestLocation> locations;

    /**
     * locationUpdated compares with strict less-than, so a point exactly 10 m away is not marked.
     */
    static final double DISTANCE_THRESHOLD = 10.; // meters

    public ManagedContest(String contest_token, Tour tour) {
        complete = false;
        locations = new ArrayList<>();
        entered = false;

        this.contest_token = contest_token;
        this.tour_token = tour.getToken();

        // Keeps every location that has any contest token; which token it holds is not compared
        // with contest_token.
        for(Location l : tour.getLocations()) {
            if (l.isInContest())
                locations.add(new ManagedContestLocation(l));
        }
    }

    public String getTourToken() {
        return tour_token;
    }
    public String getContestToken() { return contest_token; }

    public boolean isEntered() {
        return entered;
    }
    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) { this.complete = complete; }

    public boolean allLocationsVisited() {
        // Also true when the tour had no contest locations, since both counts are then 0.
        return (getLocationCount() == getVisitedCount());
    }

    public long getLocationCount() { return locations.size(); }
    public long getVisitedCount() {
        long count = 0;
        for (ManagedContestLocation l : locations) {
            if (l.isVisited())
                count++;
        }
        return count;
    }

    /**
     * Returns the visited flag of the first location with that token, or false for a token not in
     * the snapshot.
     */
    public boolean isLocationVisited(String tokenCandidate) {
        for (ManagedContestLocation l : locations) {
            if (l.getLocationToken().equals(tokenCandidate))
                return l.isVisited();
        }
        return false;
    }


    public void enterContest() {
        entered = true;
    }


    // returns TRUE if any location within range got marked as visited
    public boolean locationUpdated(double lat, double lon) {
        boolean newLocation = false;
        for (ManagedContestLocation l : locations) {
            if (gps2m(l.getLatitude(), l.getLongitude(), lat, lon) < DISTANCE_THRESHOLD) {
                l.setVisited(true);
                newLocation = true;
            }
        }

        return newLocation;
    }

    /**
     * Applies the spherical law of cosines. It converts degrees to radians by dividing by pk; t1 +
     * t2 expand cos a1·cos b1·cos(a2−b2), t3 adds the sine term, and acos gives the central angle.
     * For example, two points 0.0001° of latitude apart give about 1.745e-6 rad × 6366000 ≈ 11.1
     * m, just outside the threshold.
     */
    private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        double pk = (180/Math.PI);

        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;

        double t1 = Math.cos(a1)*Math.cos(a2)*Math.cos(b1)*Math.cos(b2);
        double t2 = Math.cos(a1)*Math.sin(a2)*Math.cos(b1)*Math.sin(b2);
        double t3 = Math.sin(a1)*Math.sin(b1);
        // Rounding can take the sum just above 1 at the same spot, where acos would give NaN.
        double tt = Math.acos(Math.min(1.0, t1 + t2 + t3));

        // 6366000 is the sphere radius in meters, so the result is in meters.
        return 6366000*tt;
    }

}

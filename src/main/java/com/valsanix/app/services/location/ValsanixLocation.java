/*
 * Starts and stops location fixes that are passed to a contest manager.
 */
package com.valsanix.app.services.location;

import com.valsanix.app.services.contest.ValsanixContestManager;

public interface ValsanixLocation {
    void startLocationUpdates(ValsanixContestManager contestManager);

    void stopLocationUpdates();

}

/*
 * Contract for loading tours by location or token, searching tours and getting the asset base URL;
 * each call takes the calling Activity, and useCache lets the caller allow or refuse a cached
 * result.
 */
package com.valsanix.services.repo;

import android.app.Activity;

import com.valsanix.model.SearchResults;
import com.valsanix.model.Tour;

import java.util.List;

public interface ValsanixRepo {

    List<Tour> getToursByLocation(Double lat, Double lon, Activity activity, boolean useCache) throws InterruptedException;

    Tour getTourByToken(String token, Activity activity, boolean useCache);

    SearchResults searchTours(String query, Activity activity) throws InterruptedException;

    String getAssetUrl(Activity activity);

    String getNetworkSafeAssetUrl(Activity activity);
}

/*
 * Fetches tours, search results and the asset base URL over HTTP and keeps tour payloads in an
 * on-disk expiring cache. When the caller allows it, tour lists and single tours are first looked
 * up in the cache, with a DistanceValidator built from the coordinates for located lists and a
 * timed validator otherwise; a miss or refusal falls through to the HTTP client, and non-null
 * responses are saved before parsing. Single tours also get their current language from shared
 * preferences. The asset URL comes from the config endpoint and is kept in a field once fetched;
 * getNetworkSafeAssetUrl fetches it on a worker thread with a timeout.
 */
package com.valsanix.services.repo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valsanix.model.SearchResults;
import com.valsanix.model.Tour;
import com.valsanix.services.cache.ExpiringCache;
import com.valsanix.services.cache.validator.CacheValidator;
import com.valsanix.services.cache.validator.DistanceValidator;
import com.valsanix.services.cache.validator.TimedCacheValidator;
import com.valsanix.services.http.ValsanixHttpClient;
import com.valsanix.services.json.JsonObjectMapper;
import com.valsanix.services.settings.ValsanixSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ValsanixRepoCachingImpl implements ValsanixRepo {

    private static final String CLASS_NAME = ValsanixRepoCachingImpl.class.getCanonicalName();
    private static final String TOUR_CACHE_FILENAME = "cached_tour_%s.txt";
    private static final String TOUR_LIST_CACHE_FILENAME = "cached_tour_list.txt";
    /**
     * All located lists share this one name whatever the coordinates, so the DistanceValidator
     * given on load decides whether the stored list still fits the new position.
     */
    private static final String TOUR_LIST_LOC_CACHE_FILENAME = "cached_tour_list_loc.txt";
    /**
     * One shared validator instance, used for the unlocated list and for single tours.
     */
    private static final CacheValidator TIMED_VALIDATOR = new TimedCacheValidator();
    private final JsonObjectMapper objectMapper = new JsonObjectMapper();
    final ValsanixHttpClient httpClient;
    final Context context;
    private final ExpiringCache cache;
    ValsanixSettings settings;
    /**
     * Null until a config fetch succeeds; a null result leaves it null, so the next call tries
     * again.
     */
    private String assetUrl;

    @Inject
    public ValsanixRepoCachingImpl(ValsanixHttpClient httpClient, ValsanixSettings settings, Context context) {
        this.httpClient = httpClient;
        this.context = context;
        this.settings = settings;
        this.cache = new ExpiringCache(context);
    }

    private String configure(final Activity activity) {
        final String configResponse = httpClient.readSingleArrayObject(settings.getBase_url() + "/config", activity);
        // A failed fetch without an activity gives null, and the asset URL stays unknown.
        if (configResponse == null)
            return null;
        // Drops the first and last characters of the response, so a 7-character response keeps its
        // middle 5; a response shorter than 2 characters makes substring throw.
        return configResponse.substring(1, configResponse.length() - 1);
    }

    // The caller decides whether a cached tour list may be used
    public List<Tour> getToursByLocation(Double lat, Double lon, Activity callingActivity, boolean useCache) throws InterruptedException {
        boolean hasLocation = false;
        String locationCacheFileName;
        String locationUrl;

        // Doubles format through %s as their toString, e.g. 45.5 and -73.6 give
        // /tours?lat=45.5&lng=-73.6.
        if (lat != null && lon != null) {
            // valid GPS
            locationUrl = settings.getBase_url() + String.format("/tours?lat=%s&lng=%s", lat, lon);
            hasLocation = true;
        } else {
            // invalid GPS
            locationUrl = settings.getBase_url() + "/tours";
        }

        // hasLocation is true only when both coordinates are present; one null coordinate falls
        // back to the unlocated URL, cache file and timed validator.
        if (hasLocation) {
            locationCacheFileName = TOUR_LIST_LOC_CACHE_FILENAME;
        } else {
            locationCacheFileName = TOUR_LIST_CACHE_FILENAME;
        }

        String payloadJson = null;
        if(useCache) {
            payloadJson = cache.load(locationCacheFileName,
                    hasLocation ? new DistanceValidator(lat, lon) : TIMED_VALIDATOR);
        }

        // Also reached when useCache is false. The fetched list is saved, with null coordinates
        // when there is no location; a failed fetch (null) leaves the cache as it is.
        if (payloadJson == null) {
            Log.d(CLASS_NAME + ".getToursByLocation", "tour list cache expired or null");
            payloadJson = httpClient.readSingleArrayObject(locationUrl, callingActivity);
            Map<String, Object> locationOptions = _buildLocationOptions(lat, lon);
            if (payloadJson != null)
                cache.save(locationCacheFileName, payloadJson, locationOptions);
        }
        // With no cache hit and a failed fetch the payload is null, and Gson then returns null
        // rather than an empty list.
        return objectMapper.parseTours(payloadJson);
    }

    /**
     * Keys lat and lng mirror the query parameter names used in the located URL.
     */
    Map<String, Object> _buildLocationOptions(Double lat, Double lon) {
        Map<String, Object> locationOptions = new HashMap<>();
        locationOptions.put("lat", lat);
        locationOptions.put("lng", lon);
        return locationOptions;
    }

    @Override
    public SearchResults searchTours(String query, Activity callingActivity) throws InterruptedException {

        // The query stays empty only if encoding throws, which cannot happen for UTF-8, a charset
        // every Java platform must support.
        String urlEncodedQuery = "";
        try {
            // Form encoding turns spaces into plus signs, e.g. old town becomes old+town; a null
            // query throws NullPointerException here.
            urlEncodedQuery = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }

        String searchUrl = settings.getBase_url() + "/tours/search?query=" + urlEncodedQuery;
        // Search results are never cached and use readString rather than readSingleArrayObject.
        String jsonResponse = httpClient.readString(searchUrl, callingActivity);
        return objectMapper.parseSearchResults(jsonResponse);
    }

    public Tour getTourByToken(String token, Activity callingActivity, boolean useCache) {
        String payloadJson = null;
        if(useCache) {
            // One cache file per token, for example ab12 gives cached_tour_ab12.txt. A cached tour
            // gets the language selection below as a fetched one does.
            payloadJson = cache.load(String.format(TOUR_CACHE_FILENAME, token), TIMED_VALIDATOR);
        }

        if (payloadJson == null) {
            String url = settings.getBase_url() + String.format("/tour-by-token/%s", token);
            payloadJson = httpClient.readSingleArrayObject(url, callingActivity);
            // The raw payload is cached before it is parsed; a failed fetch (null) is not.
            if (payloadJson != null)
                cache.save(String.format(TOUR_CACHE_FILENAME, token), payloadJson);
        }
        // The token passed in is attached to the tour whether the payload came from the cache or
        // the network.
        Tour tour = objectMapper.parseTour(payloadJson, token);

        // Update current language to previously selected language
        if(tour != null) {
            SharedPreferences languageSharedPrefs = context.getSharedPreferences("TourPreferences", Context.MODE_PRIVATE);
            String defaultLang = languageSharedPrefs.getString("default_language_code", null);
            // Fall back to EN if the default language is not available for this particular tour
            if (!tour.hasLanguageCode(defaultLang)) {
                defaultLang = "EN";
            }
            // default_language_code is shared across tours; a per-tour choice stored under
            // language_code_ plus the token, e.g. language_code_ab12, takes precedence when set.
            String currLanguageCode = languageSharedPrefs.getString("language_code_" + token, defaultLang);
            tour.setCurrentLanguageCode(currLanguageCode);
        }

        return tour;
    }

    @Override
    public String getAssetUrl(Activity callingActivity) {
        // Runs configure on the calling thread, unlike getNetworkSafeAssetUrl.
        if (this.assetUrl == null) {
            this.assetUrl = configure(callingActivity);
        }
        return this.assetUrl;
    }

    @Override
    public String getNetworkSafeAssetUrl(Activity callingActivity) {
        if (this.assetUrl == null) {
            // avoid network i/o on the calling thread if it has not been retrieved already
            final Callable<String> getAssetUrlCallable = new Callable<String>() {
                public String call() throws Exception {
                    return configure(callingActivity);
                }
            };
            // A new single-thread executor per call; shutdown right after submit lets the queued
            // task still run and then ends the thread.
            final ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            final ExecutorCompletionService<String> executorCompletionService =
                    new ExecutorCompletionService<>(executor);
            executorCompletionService.submit(getAssetUrlCallable);
            executor.shutdown();
            try {
                // Waits at most the configured number of seconds, e.g. 5 blocks the caller for up
                // to about 5 seconds; on timeout poll returns null, assetUrl stays null and the
                // worker's late result is dropped.
                Future<String> future = executorCompletionService.poll(settings.getAsset_url_wait_time_seconds(), TimeUnit.SECONDS);
                // make sure it is done
                if (future != null && future.isDone()) {
                    // future.get wraps any exception thrown by configure in ExecutionException,
                    // which is logged below without changing assetUrl.
                    this.assetUrl = future.get();
                }
            } catch (InterruptedException e) {
                Log.e(CLASS_NAME + ".getNetworkSafeAssetUrl", "Error downloading asset url");
            } catch (ExecutionException e) {
                Log.e(CLASS_NAME + ".getNetworkSafeAssetUrl", "Error downloading asset url");
            }
        }
        return assetUrl;
    }
}

/*
 * Converts JSON strings to model objects and back with one shared Gson instance. Methods that
 * return a List build a TypeToken from an anonymous subclass, because a List class literal cannot
 * carry its element type and Gson would otherwise produce untyped maps; single objects are read
 * straight from their class. Gson returns null for a null or empty input string, and every parse
 * method passes that null back unchanged.
 */
package com.valsanix.services.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsanix.model.Award;
import com.valsanix.model.City;
import com.valsanix.model.Guide;
import com.valsanix.model.ManagedContest;
import com.valsanix.model.MonitoredBadgesTour;
import com.valsanix.model.ProximityLocation;
import com.valsanix.model.SearchResults;
import com.valsanix.model.Subscription;
import com.valsanix.model.Tour;
import com.valsanix.model.User;

import java.lang.reflect.Type;
import java.util.List;

public class JsonObjectMapper {

    /**
     * A Gson instance can be reused across calls, so one per mapper is kept rather than one per
     * parse.
     */
    private Gson gson = new Gson();

    public List<City> parseCities(String json) {
        Type cityListType = new TypeToken<List<City>>(){}.getType();
        return gson.fromJson(json, cityListType);
    }

    public List<Tour> parseTours(String json) {
        Type tourListType = new TypeToken<List<Tour>>(){}.getType();
        return gson.fromJson(json, tourListType);
    }

    public List<Award> parseAwards(String json) {
        Type awardListType = new TypeToken<List<Award>>(){}.getType();
        return gson.fromJson(json, awardListType);
    }

    public List<Guide> parseGuides(String json) {
        Type guideListType = new TypeToken<List<Guide>>(){}.getType();
        return gson.fromJson(json, guideListType);
    }

    public List<Subscription> parseSubscriptions(String json) {
        Type subscriptionListType = new TypeToken<List<Subscription>>(){}.getType();
        return gson.fromJson(json, subscriptionListType);
    }

    public Tour parseTour(String payloadJson, String token) {
        Tour tour = gson.fromJson(payloadJson, Tour.class);
        // The caller's token is copied onto the parsed tour; a null parse result skips this and is
        // returned as null.
        if (tour != null) {
            tour.setToken(token);
        }
        return tour;
    }

    public SearchResults parseSearchResults(String json) {
        return gson.fromJson(json, SearchResults.class);
    }

    public User parseUser(String json) { return gson.fromJson(json, User.class); }

    public List<MonitoredBadgesTour> parseMonitoredTourBadges(String json) {
        Type monitoredBadgesListType = new TypeToken<List<MonitoredBadgesTour>>(){}.getType();
        return gson.fromJson(json, monitoredBadgesListType);
    }

    /**
     * Serializes by runtime class, so a List written here can be read back by the matching list
     * parser.
     */
    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    // Parses a list of managed contests
    public List<ManagedContest> parseManagedContests(String json) {
        Type managedContestType = new TypeToken<List<ManagedContest>>(){}.getType();
        return gson.fromJson(json, managedContestType);
    }

    public List<ProximityLocation> parseMonitoredProximityLocations(String json) {
        Type proximityLocationType = new TypeToken<List<ProximityLocation>>(){}.getType();
        return gson.fromJson(json, proximityLocationType);
    }
}

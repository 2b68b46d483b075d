/*
 * Tracks contest entries, tour badges and proximity alerts on the device. Each list is saved as
 * JSON through ValsanixFiles, and badge and proximity locations are registered as pins with
 * PinManager. The constructor only creates empty lists. setServices must be called before pins,
 * files, the bus or the repo are used, and it starts the first loads. Server calls first fetch a
 * Firebase ID token, then run on an AsyncTask thread against the guide API, and report back
 * through badge progress and Otto events posted on the main thread. A pin's setEntered calls back
 * into the manager to show a notification or post a visit. Autoplay and unlock flags are kept in
 * SharedPreferences.
 */
package com.valsanix.app.services.contest;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.valsanix.app.R;
import com.valsanix.app.activity.tour.badges.BadgesUpdatedEvent;
import com.valsanix.app.activity.tourlist.TourListActivity;
import com.valsanix.app.activity.tourlist.UserUpdateCompleteEvent;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.app.services.pins.LocationPin;
import com.valsanix.app.services.pins.PinManager;
import com.valsanix.model.Award;
import com.valsanix.model.Guide;
import com.valsanix.model.Location;
import com.valsanix.model.ManagedContest;
import com.valsanix.model.MonitoredBadge;
import com.valsanix.model.MonitoredBadgeLocation;
import com.valsanix.model.MonitoredBadgesTour;
import com.valsanix.model.ProximityLocation;
import com.valsanix.model.Subscription;
import com.valsanix.model.Tour;
import com.valsanix.model.User;
import com.valsanix.services.http.ValsanixHttpClient;
import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.json.JsonObjectMapper;
import com.valsanix.services.repo.ValsanixRepo;
import com.valsanix.services.settings.ValsanixSettings;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ValsanixContestManagerImpl implements ValsanixContestManager {

    /**
     * Serialises both the saved lists and the request bodies sent to the server.
     */
    private final JsonObjectMapper objectMapper;
    private ValsanixHttpClient valsanixHttpClient;
    private ValsanixSettings settings;
    private Application context;

    private ValsanixFiles valsanixFiles;
    /**
     * Saved together with tour_list by saveManagedContests; enterContest appends to both lists at
     * the same time.
     */
    private List<ManagedContest> contest_list;
    private List<Tour> tour_list;
    /**
     * Copy-on-write, since background updates add to it while the main thread reads it.
     */
    private List<MonitoredBadgesTour> badgesTourList;
    /**
     * Stays null until setServices, and updateUser, the pin helpers and the proximity methods all
     * call it.
     */
    private PinManager pinManager;
    /**
     * The background load replaces this list wholesale, while monitorProximityForTour appends to
     * it.
     */
    private List<ProximityLocation> proximityLocations;
    private Bus bus;
    private ValsanixRepo valsanixRepo;

    /**
     * Every server call starts by asking the current user here for an ID token, and a signed-out
     * state skips the call.
     */
    private FirebaseAuth mAuth;

    /**
     * Request body for the contest_entries endpoint, turned into JSON by objectMapper.
     */
    class PostContest implements Serializable {
        String tour_token;
        String contest_token;
        String name;
        String email_address;
        public PostContest(String tour_token, String contest_token, String name, String email_address) {
            this.tour_token = tour_token;
            this.contest_token = contest_token;
            this.name = name;
            this.email_address = email_address;
        }
    }

    /**
     * Request body for visit_poi; fireVisitLocation fills guide_token with the tour token.
     */
    class VisitPoi implements Serializable {
        String guide_token;
        String poi_token;
        public VisitPoi(String guide_token, String poi_token) {
            this.guide_token = guide_token;
            this.poi_token = poi_token;
        }
    }

    /**
     * Reads no files and touches no pins here, since those services arrive later through
     * setServices.
     */
    @Inject
    public ValsanixContestManagerImpl(ValsanixHttpClient valsanixHttpClient, ValsanixSettings settings, Application context) {
        contest_list = new ArrayList<>();
        badgesTourList = new CopyOnWriteArrayList<>();
        tour_list = new ArrayList<>();
        objectMapper = new JsonObjectMapper();
        proximityLocations = new ArrayList<>();
        this.settings = settings;
        this.valsanixHttpClient = valsanixHttpClient;
        this.context = context;

        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * The order matters: the fields are assigned before the loads, because each load reads them.
     * The proximity load runs on a background thread, the contest load runs inline, and updateUser
     * calls pinManager straight away.
     */
    @Override
    public void setServices(ValsanixFiles valsanixFiles,  final PinManager pinManager, Bus bus, ValsanixRepo valsanixRepo) {
        this.valsanixFiles = valsanixFiles;
        this.pinManager = pinManager;
        this.bus = bus;
        this.valsanixRepo = valsanixRepo;

        loadProximityLocations();
        loadMangedContests();
        updateUser();
    }

    @Override
    public ManagedContest getManagedContest(String tour_token, String contest_token) {
        for(ManagedContest contest : contest_list) {
            if (tour_token.equals(contest.getTourToken()) && contest_token.equals(contest.getContestToken())) {
                return contest;
            }
        }
        return null;
    }

    @Override
    public boolean isEntered(String tour_token, String contest_token) {
        ManagedContest mc = getManagedContest(tour_token, contest_token);
        // A contest that has never been entered reads as not entered, not as an error.
        return (mc == null) ? false : mc.isEntered();
    }

    @Override
    public ManagedContest enterContest(String contest_token, Tour tour) {
        // Entering is idempotent: a second call returns the existing contest and does not save
        // again or send another analytics event.
        ManagedContest mc = getManagedContest(tour.getToken(), contest_token);

        if (mc == null) {
            mc = new ManagedContest(contest_token, tour);
            mc.enterContest();
            contest_list.add(mc);
            tour_list.add(tour);
            saveManagedContests();

            AnalyticsHelper.sendEvent(context, ApplicationEvent.CONTEST_ENTERED,
                    String.format("contest:%s:%s", tour.getToken(), contest_token));
        }
        return mc;
    }

    @Override
    public Boolean checkDefaultAutoPlayEnabled() {
        // True only while the autoplay key has never been written; getAll is used to test whether
        // the key exists, not what its value is.
        SharedPreferences tourPreferences = this.context.getSharedPreferences("TourPreferences",
                Application.MODE_PRIVATE);
        return tourPreferences.getAll().get("autoplay_enabled") == null;
    }

    @Override
    public Boolean isAutoPlayEnabled() {
        SharedPreferences tourPreferences = this.context.getSharedPreferences("TourPreferences",
                Application.MODE_PRIVATE);
        // An unset flag defaults to true, so autoplay counts as on until the user turns it off.
        return tourPreferences.getBoolean("autoplay_enabled", true);
    }

    @Override
    public void setAutoPlayEnabled(Boolean value) {
        SharedPreferences tourPreferences = this.context.getSharedPreferences("TourPreferences",
                Application.MODE_PRIVATE);
        SharedPreferences.Editor editor = tourPreferences.edit();
        editor.putBoolean("autoplay_enabled", value);
        editor.apply();
    }

    /**
     * Joins the tokens with no separator, so tour "T1" and location "L2" give "T1L2". A null
     * location gives just "T1", the key for unlocking the whole tour.
     */
    private String getLockKey(String tourToken, String locationToken) {
        StringBuilder builder = new StringBuilder();
        builder.append(tourToken);
        if (locationToken != null) {
            builder.append(locationToken);
        }
        return builder.toString();
    }

    @Override
    public Boolean isUnlocked(String tourToken, String locationToken) {
        SharedPreferences tourPreferences = this.context.getSharedPreferences("TourUnlockPreferences",
                Application.MODE_PRIVATE);
        // A missing set means nothing has been unlocked yet.
        Set<String> preferenceSet = tourPreferences.getStringSet("unlocked_tours", null);
        if (preferenceSet != null) {
            return preferenceSet.contains(getLockKey(tourToken, locationToken));
        } else {
            return false;
        }
    }

    @Override
    public void unlockTour(String tourToken, String locationToken) {

        SharedPreferences tourPreferences = this.context.getSharedPreferences("TourUnlockPreferences",
                Application.MODE_PRIVATE);

        Set<String> preferenceSet = tourPreferences.getStringSet("unlocked_tours", null);
        HashSet<String> mutableSet;

        if (preferenceSet != null) {
            // A copy is edited because Android does not allow changes to the set returned by
            // getStringSet.
            mutableSet = new HashSet<String>(preferenceSet);
        } else {
            mutableSet = new HashSet<String>();
        }

        String lockKey = getLockKey(tourToken, locationToken);

        // A key that is already present causes no analytics and no write. A null location token
        // reports a tour unlock, and any other value reports a location unlock.
        if (!mutableSet.contains(lockKey)) {

            if (locationToken == null) {
                AnalyticsHelper.sendEvent(context, ApplicationEvent.TOUR_UNLOCKED,
                        String.format("%s", tourToken));
            } else {
                AnalyticsHelper.sendEvent(context, ApplicationEvent.LOCATION_UNLOCKED,
                        String.format("%s:%s", tourToken, locationToken));

            }

            mutableSet.add(lockKey);
            SharedPreferences.Editor editor = tourPreferences.edit();
            editor.putStringSet("unlocked_tours", mutableSet);
            editor.apply();
        }
    }

    @Override
    public void completeContest(Tour tour, String contest_token) {
        // Only a contest that was entered earlier can be completed. The local flag is saved before
        // the background post, so completion survives even if the upload fails.
        ManagedContest mc = getManagedContest(tour.getToken(), contest_token);
        if (mc != null) {
            mc.setComplete(true);
            saveManagedContests();
            postCompleteContest(tour, contest_token);

            AnalyticsHelper.sendEvent(context, ApplicationEvent.CONTEST_COMPLETE,
                    String.format("contest:%s:%s", tour.getToken(), contest_token));
        }
    }

    private void postCompleteContest(final Tour tour, final String contest_token) {
        // Runs off the main thread because postJson does network I/O.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                User user = getUser();
                // With nobody signed in the upload is skipped, but the contest stays marked
                // complete on the device.
                if (user != null) {
                    PostContest postContest = new PostContest(tour.getToken(), contest_token,
                            user.getName(), user.getEmail());
                    String postContestJson = objectMapper.toJson(postContest);

                    String contestUrl = settings.getBase_url() + "/contest_entries";
                    // Sent without a user token, and the response is not read.
                    valsanixHttpClient.postJson(contestUrl, postContestJson, null);
                }
            }
        });
    }

    @Override
    public boolean isComplete(Tour tour, String contest_token) {
        ManagedContest mc = getManagedContest(tour.getToken(), contest_token);
        if (mc != null) {
            return mc.isComplete();
        }
        return false;
    }

    @Override
    public boolean locationUpdated(double lat, double lng) {
        boolean updated = false;
        for(ManagedContest contest : contest_list) {
            // state is computed before the OR, so every contest gets the location even after an
            // earlier one has reported a change. The list is then saved once, only if at least one
            // contest changed.
            boolean state = contest.locationUpdated(lat, lng);
            if (state) {
                AnalyticsHelper.sendEvent(context, ApplicationEvent.CONTEST_PROGRESS,
                        String.format("contest:%s:%s:%d", contest.getTourToken(),
                                contest.getContestToken(), contest.getVisitedCount()));
            }
            updated = updated || state;
        }
        if (updated) saveManagedContests();
        return updated;
    }

    @Override
    public List<Tour> getTourList() {
        // Returns the internal list itself, so callers see later additions from enterContest.
        return tour_list;
    }

    @Override
    public void monitorBadgesForTour(Tour tour) {
        // Add badges for the tour if not yet monitored, then subscribe to it
        if (tour == null) {
            return;
        }
        if (!settings.isFeatureBadgesEnabled()) {
            return;
        }
        // Only a tour seen for the first time is added, saved and given pins. The subscribe
        // request is sent on every call, even for a tour that is already monitored.
        if (getMonitoredTour(tour.getToken()) == null) {
            MonitoredBadgesTour monitoredTour = new MonitoredBadgesTour(tour);
            badgesTourList.add(monitoredTour);
            saveManagedBadges();
            addPinsForBadges(monitoredTour);
        }
        subscribeToTour(tour.getToken());
    }

    /**
     * Merges server awards into the local badges. Each award's guide id is mapped to a guide token
     * through the guides list. A badge's visited count can only go up: a local 2 with 5 award
     * points becomes 5, but 1 point leaves it at 2.
     */
    private void updateLocalBadgesFromServerData(String guidesJson, String awardsJson) {
        List<Award> awards = objectMapper.parseAwards(awardsJson);
        List<Guide> guides  = objectMapper.parseGuides(guidesJson);

        Boolean hasUpdate = false;

        for (Award award : awards) {
            Long guideId = award.getBadge().getGuideId();
            // Awards whose badge has no guide id cannot be matched to a monitored tour, so they
            // are skipped.
            if (guideId != null) {

                String badgeToken = award.getBadge().getToken();
                String guideToken = null;

                for (Guide guide : guides) {
                    if (guideId.equals(guide.getId())) {
                        guideToken = guide.getToken();
                        break;
                    }
                }

                if (guideToken != null) {
                    // The guide token is used as the tour token to find the monitored tour.
                    MonitoredBadge badge = getMonitoredBadge(guideToken, badgeToken);
                    if (badge != null) {
                        if (badge.getVisitedCount() < award.getPoints()) {
                            badge.setVisitedCount(award.getPoints().intValue());
                            hasUpdate = true;
                        }
                    }
                }
            }
        }

        if (hasUpdate) {
            saveManagedBadges();
            // This runs on a background thread, so the event is posted through the main looper for
            // subscribers.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bus.post(new BadgesUpdatedEvent());
                }
            });
        }
    }

    private void fireUpdateAwards(final String usertoken) {
        fireUpdateAwards(usertoken, false);
    }

    /**
     * Reads the guide list without a token, then the user's awards with the token. A null from
     * either request skips the merge. When postOnComplete is set, the complete event is posted
     * whether or not the requests succeeded.
     */
    private void fireUpdateAwards(final String usertoken, final boolean postOnComplete) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String guidesUrl = String.format("%s/api/v1/guides_by_token/", settings.getGuide_url());
                String guidesJson = valsanixHttpClient.readString(guidesUrl, null);
                if (guidesJson != null) {
                    String awardsUrl = String.format("%s/api/v1/awards/", settings.getGuide_url());
                    String awardsJson = valsanixHttpClient.readString(awardsUrl, null, usertoken);
                    if (awardsJson != null) {
                        updateLocalBadgesFromServerData(guidesJson, awardsJson);
                    }
                }
                if (postOnComplete) {
                    postUpdateUserComplete();
                }
            }
        });
    }

    private void updateAwards() {

        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            // Passing true forces a fresh ID token. If the token fetch fails, the awards are
            // simply not refreshed.
            currentUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(Task<GetTokenResult> task) {
                    if (task.isSuccessful()) {
                        String usertoken = task.getResult().getToken();

                        fireUpdateAwards(usertoken);
                    }
                }
            });
        }
    }

    /**
     * Posts the visit with the user's token. On success it refreshes the awards, so badge progress
     * shows the count now held by the server.
     */
    private void fireVisitLocation(final String tourToken, final String locationToken, final String usertoken) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                VisitPoi visitPoi = new VisitPoi(tourToken, locationToken);
                String poiJson = objectMapper.toJson(visitPoi);
                String visitPoiUrl = String.format("%s/api/v1/visit_poi/", settings.getGuide_url());
                String responseData = valsanixHttpClient.postJson(visitPoiUrl, poiJson, usertoken);
                if (responseData != null) {
                    fireUpdateAwards(usertoken);
                } else {
                    Log.d("CONTESTMANAGER", "error in POST visit_poi");
                }
            }
        });
    }

    private void fireSubscribeToTour(final String tourToken, final String usertoken) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The tour token is URI-encoded into the path, the body is empty, and the response
                // is ignored.
                String subscribeUrl = String.format("%s/api/v1/guides_by_token/%s/subscribe/",
                        settings.getGuide_url(), Uri.encode(tourToken));
                valsanixHttpClient.postJson(subscribeUrl, "", usertoken);
            }
        });
    }

    /**
     * Fetches a token, then subscribes; with nobody signed in, nothing is sent.
     */
    private void subscribeToTour(final String tourtoken)
    {

        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            currentUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(Task<GetTokenResult> task) {
                    if (task.isSuccessful()) {
                        String usertoken = task.getResult().getToken();
                        fireSubscribeToTour(tourtoken, usertoken);
                    }
                }
            });
        }
    }

    /**
     * Same token-then-request pattern as subscribeToTour; it is reached when a badge pin is
     * entered.
     */
    private void visitLocation(final String tourtoken, final String locationToken)
    {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            currentUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(Task<GetTokenResult> task) {
                    if (task.isSuccessful()) {
                        String usertoken = task.getResult().getToken();
                        fireVisitLocation(tourtoken, locationToken, usertoken);
                    }
                }
            });
        }
    }

    private void loadManagedBadges() {
        if (!settings.isFeatureBadgesEnabled()) {
            return;
        }
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String monitoredTourJson = valsanixFiles.readMonitoredTourBadgeData();
                    // The field is assigned a new copy-on-write list, so readers on other threads
                    // keep the old list until they read the field again.
                    badgesTourList = new CopyOnWriteArrayList<>(objectMapper.parseMonitoredTourBadges(monitoredTourJson));
                    for(MonitoredBadgesTour tour : badgesTourList) {
                        // Refreshes each saved tour's locations from the repo copy when one
                        // exists, so the pins use the current coordinates.
                        Tour localTour = valsanixRepo.getTourByToken(tour.getTourToken(), null, false);
                        if (localTour != null) {
                            tour.updateLocations(localTour);
                        }
                        addPinsForBadges(tour);
                    }
                } catch (IOException e) {
                    // An unreadable file leaves no badges monitored, not a partial list.
                    badgesTourList = new CopyOnWriteArrayList<>();
                }
            }
        });
    }

    private void saveManagedBadges() {
        // Serialises the whole list each time, so every save rewrites the file.
        String monitoredTourJson = objectMapper.toJson(badgesTourList);
        try {
            valsanixFiles.saveMonitoredTourBadgeData(monitoredTourJson);
        } catch (IOException e) {

        }
    }

    private MonitoredBadgesTour getMonitoredTour(String tourToken) {
        if (!settings.isFeatureBadgesEnabled()) {
            return null;
        }
        for(MonitoredBadgesTour monitoredTour : badgesTourList) {
            // Tokens match case-insensitively; null is returned when badges are off or the token
            // is unknown.
            if (monitoredTour.getTourToken().equalsIgnoreCase(tourToken)) {
                return monitoredTour;
            }
        }
        return null;
    }

    private void badgeLocationEntered(MonitoredBadgeLocation location) {
        if (!settings.isFeatureBadgesEnabled()) {
            return;
        }
        // Each entry into a badge pin sends a visit to the server; BadgePin does not throttle
        // this.
        visitLocation(location.getTourToken(), location.getLocationToken());
    }

    private void addPinsForBadges(MonitoredBadgesTour tour) {
        if (!settings.isFeatureBadgesEnabled()) {
            return;
        }
        // Adds one pin per badge location; the pin holds the location and calls back on entry.
        for (MonitoredBadgeLocation location : tour.getLocations()) {
            BadgePin badgePin = new BadgePin(context, location);
            pinManager.addPin(badgePin);
        }
    }

    @Override
    public ArrayList<MonitoredBadge> getUpdatedBadges(Tour tour) {
        ArrayList<MonitoredBadge> badges = new ArrayList<>();
        if (!settings.isFeatureBadgesEnabled()) {
            return badges;
        }
        for(MonitoredBadgesTour monitoredTour : badgesTourList) {
            for(MonitoredBadge badge : monitoredTour.getBadges()) {
                boolean visible = badge.getTourToken().equalsIgnoreCase(tour.getToken());
                if (visible) {
                    if (badge.hasProgress()) {
                        badges.add(badge);
                        badge.updateProgress();
                    }
                }
            }
        }
        saveManagedBadges();
        return badges;
    }

    @Override
    public void updateBadgeLevel(MonitoredBadge badge, int level) {
        // The shown level is saved at once, so it survives a restart.
        badge.setLevelShown(level);
        saveManagedBadges();
    }

    @Override
    public MonitoredBadge getMonitoredBadge(String tourToken, String badgeToken) {
        if (!settings.isFeatureBadgesEnabled()) {
            return null;
        }
        MonitoredBadgesTour monitorTour = getMonitoredTour(tourToken);
        if (monitorTour != null) {
            return monitorTour.getMonitoredBadge(badgeToken);
        }
        return null;
    }

    @Override
    public void monitorProximityForTour(Tour tour) {
        if (!settings.isFeatureProximityNotificationsEnabled()) {
            return;
        }
        // A new location gets a proximity entry and a pin. For a known location, only a changed
        // radius updates the existing pin. The list is saved at the end even when nothing changed.
        for(Location location : tour.getLocations()) {
            ProximityLocation proximityLocation = findProximityLocation(location);
            if (proximityLocation == null) {
                proximityLocation = new ProximityLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        location.getTourToken(),
                        tour.getTitle(),
                        location.getToken(),
                        location.getTitle(),
                        location.getNotificationRadius());
                proximityLocations.add(proximityLocation);
                ProximityPin proximityPin = new ProximityPin(context, proximityLocation);
                pinManager.addPin(proximityPin);
            } else if (proximityLocation.getRadius() != location.getNotificationRadius().doubleValue()) {
                // refresh in case the notification radius has been updated
                proximityLocation.setRadius(location.getNotificationRadius());
                pinManager.updateProximityPin(proximityLocation);
            }
        }
        saveProximityLocations();
    }

    private ProximityLocation findProximityLocation(Location location) {
        if (!settings.isFeatureProximityNotificationsEnabled()) {
            return null;
        }
        for(ProximityLocation proximityLocation : proximityLocations) {
            // Both tokens are compared case-insensitively, and the tour token is checked first.
            if (proximityLocation.getTourToken().equalsIgnoreCase(location.getTourToken())) {
                if (proximityLocation.getLocationToken().equalsIgnoreCase(location.getToken())) {
                    return proximityLocation;
                }
            }
        }
        return null;
    }

    private void proximityLocationEntered(ProximityLocation location) {
        if (!settings.isFeatureProximityNotificationsEnabled()) {
            return;
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing TourListActivity and delivers the tokens to
        // it, instead of stacking a new copy.
        Intent resultIntent = new Intent(context, TourListActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.setAction(Intent.ACTION_VIEW);
        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
        resultIntent.putExtra("tour_token", location.getTourToken());
        resultIntent.putExtra("location_token", location.getLocationToken());

        // Request code 0 with FLAG_UPDATE_CURRENT gives every notification the same PendingIntent,
        // with its extras replaced by the latest location. The mutability flag is required on
        // newer Android versions.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "valsanix_local_notifications";

        // Notification channels exist only from Android O; creating a channel with an existing id
        // again has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel =
                    new NotificationChannel("valsanix_local_notifications", "Tourguide Local Notifications", importance);
            notificationManager.createNotificationChannel(notificationChannel);
            channelId = notificationChannel.getId();
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId);

        String contentText;
        // With a tour title the text names both the location and the tour; without one it names
        // only the location.
        if (location.getTourTitle() != null) {
            contentText = String.format("%s in %s is nearby.",
                    location.getLocationTitle(),
                    location.getTourTitle());
        } else {
            contentText = String.format("Your are near %s", location.getLocationTitle());
        }

        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle("Tour Location Nearby")
                .setContentText(contentText)
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker("Tour Location Nearby")
                .setContentIntent(resultPendingIntent);
        // The fixed id 1 means each new proximity notification replaces the one before.
        notificationManager.notify(1, builder.build());

        AnalyticsHelper.sendEvent(context, ApplicationEvent.POST_PROXIMITY_NOTIFICATION,
                String.format("notification:%s:%s", location.getTourToken(), location.getLocationTitle()));
    }

    @Override
    public void testProximityLocationEntered() {
        // Builds a made-up location at 0,0 with a 50 radius so the notification path can be
        // triggered without a real pin.
        ProximityLocation location = new ProximityLocation(0, 0, "test_tour", "Test Tour",
                "test_locatoin", "Test Location", 50d);
        proximityLocationEntered(location);
    }

    /**
     * Geofence pin that shows a proximity notification on entry, rate-limited by the time since
     * the last exit.
     */
    public class ProximityPin extends LocationPin {

        private ProximityLocation loc;
        private long exited_time;

        ProximityPin(Application app, ProximityLocation loc) {
            super(app, loc.getLatitude(), loc.getLongitude(), loc.getRadius());
            this.loc = loc;
            exited_time = 0;
        }

        @Override
        public void setEntered(boolean state) {
            super.setEntered(state);
            if (state) {
                // notify only if the last exit was more than 15 minutes ago
                if ((System.currentTimeMillis() - exited_time) > 15 * 60 * 1000) {
                    proximityLocationEntered(loc);
                }
            } else {
                exited_time = System.currentTimeMillis();
            }
        }

        public ProximityLocation getProximityLocation() {
            return loc;
        }

        public void setProximityLocation(ProximityLocation loc) {
            this.loc = loc;
        }
    }

    /**
     * Pin for a badge location; every entry reports a visit, with no time limit.
     */
    public class BadgePin extends LocationPin {

        private MonitoredBadgeLocation loc;

        BadgePin(Application app, MonitoredBadgeLocation loc) {
            super(app, loc.getLatitude(), loc.getLongitude(), loc.getBadgeRadius());
            this.loc = loc;
        }

        @Override
        public void setEntered(boolean state) {
            super.setEntered(state);
            if (state) {
                badgeLocationEntered(loc);
            }
        }
    }

    private void loadProximityLocations() {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The feature check runs inside the task, so the list is left as it was when
                // proximity alerts are off.
                if (!settings.isFeatureProximityNotificationsEnabled()) {
                    return;
                }
                try {
                    String proximityJson = valsanixFiles.readMonitoredProximityLocations();
                    proximityLocations =
                            objectMapper.parseMonitoredProximityLocations(proximityJson);

                    // if we have some, fill in the tour title for the notification and add the pins
                    if (proximityLocations.size() > 0) {
                        // Asks the repo for tours using null arguments, only to map tour tokens to
                        // titles.
                        List<Tour> tours = valsanixRepo.getToursByLocation(null,
                                null, null, false);
                        Map<String, String> tourToTitle = new HashMap<>();
                        // tours is null when the list could not be fetched.
                        if (tours != null)
                            for (Tour tour : tours) {
                                tourToTitle.put(tour.getToken(), tour.getTitle());
                            }
                        for(ProximityLocation proxLoc : proximityLocations) {
                            String tourTitle = tourToTitle.get(proxLoc.getTourToken());
                            // Only locations whose tour is found get a title and a pin; the others
                            // stay in the list without a pin.
                            if (tourTitle != null) {
                                proxLoc.setTourTitle(tourTitle);
                                ProximityPin proximityPin = new ProximityPin(context, proxLoc);
                                pinManager.addPin(proximityPin);
                            }
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    // Either failure falls back to an empty list, even if the parse had already
                    // replaced the list.
                    proximityLocations = new ArrayList<>();
                }
            }
        });
    }

    private void saveProximityLocations() {
        String proximityJson = objectMapper.toJson(proximityLocations);
        try {
            valsanixFiles.saveMonitoredProximityLocations(proximityJson);
        } catch (IOException e) {

        }
    }

    @Override
    public User getUser() {

        // Built only from the Firebase profile's email and display name; null when signed out.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            User user = new User();
            user.setEmail(currentUser.getEmail());
            user.setName(currentUser.getDisplayName());
            return user;
        }
        return null;
    }

    private void fireUpdateUser(final String userToken) {
        fireUpdateUser(userToken, false);
    }

    private void fireUpdateUser(final String userToken, final boolean postOnComplete) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Tracks whether a later step will send the complete event instead, so this task
                // does not also send it.
                Boolean needsComplete = true;
                // AFTER USERTOKEN IS ACQUIRED
                String guidesUrl = String.format("%s/api/v1/guides_by_token/", settings.getGuide_url());
                // The guide list maps the numeric guide ids in subscriptions to tour tokens;
                // without it, nothing is rebuilt.
                String guidesJson = valsanixHttpClient.readString(guidesUrl, null);
                if (guidesJson != null) {

                    String subscriptionsUrl = String.format("%s/api/v1/guidesubscriptions/", settings.getGuide_url());
                    String subscriptionsJson = valsanixHttpClient.readString(subscriptionsUrl, null, userToken);

                    List<Guide> guides = objectMapper.parseGuides(guidesJson);
                    List<Subscription> subscriptions = objectMapper.parseSubscriptions(subscriptionsJson);

                    List<String> tours = new ArrayList<>();

                    if (subscriptions != null && !subscriptions.isEmpty()) {

                        for (Subscription subscription : subscriptions) {
                            Long guideId = subscription.getGuideId();

                            String tourToken = null;
                            // A linear search for each subscription; a guide id with no match is
                            // skipped.
                            for (Guide guide : guides) {
                                if (guideId.equals(guide.getId())) {
                                    tourToken = guide.getToken();
                                    break;
                                }
                            }

                            if (tourToken != null) {
                                // Tours are kept unique, so two subscriptions to one guide give
                                // one entry.
                                if (!tours.contains(tourToken)) {
                                    tours.add(tourToken);
                                }
                            }
                        }
                    }

                    if (!tours.isEmpty()) {
                        for (String tour : tours) {
                            Tour localTour = valsanixRepo.getTourByToken(tour, null, false);
                            // A tour missing from the repo gives null, which monitorBadgesForTour
                            // ignores. Each found tour gets its pins and another subscribe
                            // request.
                            monitorBadgesForTour(localTour);
                        }

                        // postOnComplete is passed on, so when the award chain runs, the complete
                        // event is sent from there.
                        fireUpdateAwards(userToken, postOnComplete);
                        needsComplete = false;
                    }
                }

                // Reached when no subscribed tours were found or the guide list failed; here the
                // complete event is posted whatever postOnComplete is.
                if (needsComplete) {
                    postUpdateUserComplete();
                }
            }
        });
    }

    private void postUpdateUserComplete() {
        // Subscribers receive the event on the main thread, while the caller is usually a
        // background task.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                bus.post(new UserUpdateCompleteEvent());
            }
        });
    }

    @Override
    public void updateUser() {
        updateUser(false);
    }

    @Override
    public void updateUser(final boolean postOnComplete) {

        // CLEAR LOCAL BADGES AND PINS
        badgesTourList = new CopyOnWriteArrayList<>();
        pinManager.removeBadgePins();

        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            currentUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(Task<GetTokenResult> task) {
                    // A successful token rebuilds the badges from server subscriptions; a failure
                    // only posts the complete event when it was asked for.
                    if (task.isSuccessful()) {
                        String userToken = task.getResult().getToken();
                        fireUpdateUser(userToken, postOnComplete);
                    } else {
                        if (postOnComplete) {
                            postUpdateUserComplete();
                        }
                    }
                }
            });
        } else {
            // With nobody signed in there is nothing to rebuild, so the badge list stays empty.
            if (postOnComplete) {
                postUpdateUserComplete();
            }
        }
    }

    private void loadMangedContests() {
        // Runs inline, so the contests are ready as soon as setServices returns. Each file falls
        // back to an empty list by itself, so one missing file does not clear the other list.
        try {
            String contestJson = valsanixFiles.readContestData();
            contest_list = objectMapper.parseManagedContests(contestJson);
        } catch (IOException e) {
            contest_list = new ArrayList<>();
        }
        try {
            String tourListJson = valsanixFiles.readContestTourList();
            tour_list = objectMapper.parseTours(tourListJson);
        } catch (IOException e) {
            tour_list = new ArrayList<>();
        }
    }

    private void saveManagedContests() {
        // Both lists are serialised first; contests are written before tours, so an exception on
        // the first write skips the second.
        String contestJson = objectMapper.toJson(contest_list);
        String tourListJson = objectMapper.toJson(tour_list);
        try {
            valsanixFiles.saveContestData(contestJson);
            valsanixFiles.saveContestTourList(tourListJson);
        } catch (IOException e) {

        }
    }
}

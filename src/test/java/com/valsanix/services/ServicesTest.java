/*
 * Runs the app's service layer under Robolectric against the local tour server that
 * Host.startServer brings up. It covers tour lookup and search, asset download, failed reads, a
 * warning dialog, the expiring cache, contest entries and badges. Each test takes the settings and
 * PinManager from the application's own Dagger graph, read out of its private objectGraph field,
 * and builds a fresh HTTP client and caching repo on those settings. Contest tests sign a user in
 * through FirebaseAuth before wiring a contest manager. Background work is polled with await,
 * which keeps driving Host.run so the main looper advances between checks.
 */
package com.valsanix.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.squareup.otto.Bus;
import com.valsanix.app.ValsanixApplication;
import com.valsanix.app.services.contest.ValsanixContestManagerImpl;
import com.valsanix.app.services.pins.PinManager;
import com.valsanix.model.MonitoredBadge;
import com.valsanix.model.SearchResults;
import com.valsanix.model.Tour;
import com.valsanix.services.cache.ExpiringCache;
import com.valsanix.services.cache.StringCacheable;
import com.valsanix.services.cache.validator.DistanceValidator;
import com.valsanix.services.cache.validator.TimedCacheValidator;
import com.valsanix.services.http.ValsanixHttpClientImpl;
import com.valsanix.services.io.ValsanixFilesImpl;
import com.valsanix.services.repo.ValsanixRepoCachingImpl;
import com.valsanix.services.settings.ValsanixSettings;
import com.valsanix.services.util.ActionDialog;
import com.valsanix.stubs.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import dagger.ObjectGraph;

/** The app's services against the tour server stand-in: repo, HTTP client, cache and contest manager. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The cast holds only while Robolectric builds the manifest's application class as
     * ValsanixApplication; otherwise every test fails with a ClassCastException when this class is
     * constructed.
     */
    private final ValsanixApplication app = (ValsanixApplication) RuntimeEnvironment.getApplication();
    private ObjectGraph graph;
    private ValsanixSettings settings;
    private ValsanixHttpClientImpl http;
    private ValsanixRepoCachingImpl repo;

    @Before
    public void setUp() throws Exception {
        // Only the first call in the JVM starts a server and sets the valsanix.base_url and
        // valsanix.guide_url system properties. Later tests reuse that server, so its recorded
        // contest entries pile up across tests.
        Host.startServer();
        // The field is looked up by name, so renaming it makes every test fail with
        // NoSuchFieldException. Reading the app's own graph means the settings and PinManager here
        // are the same objects the app holds.
        Field objectGraph = ValsanixApplication.class.getDeclaredField("objectGraph");
        objectGraph.setAccessible(true);
        graph = (ObjectGraph) objectGraph.get(app);
        settings = graph.get(ValsanixSettings.class);
        // Each test builds its own client and repo, both reading the graph's shared settings.
        http = new ValsanixHttpClientImpl(settings);
        repo = new ValsanixRepoCachingImpl(http, settings, app.getBaseContext());
    }

    /** The contest manager joined as TourListActivity joins it, with a signed-in user. */
    private ValsanixContestManagerImpl contests(String email, String name) {
        // It passes no password and false as the last argument, the same call shape that the
        // sign-in screen's Google button uses.
        FirebaseAuth.getInstance().signIn(email, null, name, false);
        ValsanixContestManagerImpl contests = new ValsanixContestManagerImpl(http, settings, app);
        // The Bus is a new one, so only subscribers registered on it hear its events. The
        // PinManager is the graph's, the same one the badge test feeds location updates to.
        contests.setServices(new ValsanixFilesImpl(app), graph.get(PinManager.class), new Bus(), repo);
        return contests;
    }

    /**
     * Polls done up to 100 times. Each round is a Host.run(100) that idles the main looper in 50
     * ms steps for at least 100 ms, so the wait gives up after roughly 10 s. The closing assertion
     * checks once more, so a condition met in the last round still passes.
     */
    private static void await(String what, BooleanSupplier done) {
        Host host = new Host();
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.run(100);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static List<String> tokens(List<Tour> tours) {
        return tours.stream().map(Tour::getToken).collect(Collectors.toList());
    }

    @Test
    public void toursComeNearestFirstAndSearchKeepsItsQueryAndMatchedWords() throws Exception {
        // Tours are sorted by distance from 32.7795, -79.9306, so the three Charleston tours come
        // ahead of the two Savannah ones.
        List<Tour> near = repo.getToursByLocation(32.7795, -79.9306, null, false);
        assertEquals(List.of("gibbes-beacons", "charleston-gardens", "charleston-after-dark", "savannah-riverfront",
                "savannah-squares"), tokens(near));
        // A distance of exactly 0.0 means the first tour's stored position equals the query point.
        assertEquals(0.0, near.get(0).getDistance(), 0);
        assertTrue(near.get(3).getDistance() > 100000);
        // Without coordinates there is nothing to measure from, so the distance stays null rather
        // than 0.
        assertNull(repo.getToursByLocation(null, null, null, false).get(0).getDistance());

        // A tour need not match the whole query: savannah-squares is returned with getMatched
        // naming only "fountain" of the two words.
        SearchResults found = repo.searchTours("fountain zeppelin", null);
        assertEquals("fountain zeppelin", found.getQuery());
        assertEquals(List.of("charleston-after-dark", "savannah-squares"), tokens(found.getTours()));
        assertEquals("fountain", found.getTours().get(1).getMatched());
    }

    @Test
    public void tourByTokenTakesTheDefaultLanguageAndConfigNamesTheAssetRoot() throws Exception {
        // commit writes the code into TourPreferences at once, ahead of the fetch below.
        app.getSharedPreferences("TourPreferences", 0).edit().putString("default_language_code", "ES").commit();
        Tour squares = repo.getTourByToken("savannah-squares", null, false);
        assertEquals("Savannah Squares ES", squares.getTitle() + " " + squares.getCurrentLanguageCode());
        // Location titles follow the chosen language too, not only the tour's language code.
        assertEquals("Plaza Chippewa", squares.filteredLocations().get(0).getTitle());
        assertNull(repo.getTourByToken("no-such-tour", null, false));
        // the copy cached by the fetch above takes the default language too
        assertEquals("ES", repo.getTourByToken("savannah-squares", null, true).getCurrentLanguageCode());

        File png = new File(app.getCacheDir(), "green.png");
        // The asset URL is the asset root, then the tour id, then the file name. The downloaded
        // bytes must equal the file in the server's data folder.
        http.downloadToFile(repo.getAssetUrl(null) + "/" + squares.getId() + "/green.png", png);
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/data/assets/green.png")), Files.readAllBytes(png.toPath()));
        File missing = new File(app.getCacheDir(), "missing.png");
        // A missing asset makes downloadToFile return false and leave no partial file behind.
        assertFalse(http.downloadToFile(repo.getAssetUrl(null) + "/" + squares.getId() + "/missing.png", missing));
        assertFalse(missing.exists());
    }

    @Test
    public void backgroundReadsFromAnUnreachableServerGiveNull() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system. Closing the socket at once leaves
        // nothing listening there, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/config";
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // Reads run off the test thread and each is awaited for at most 20 s, so a hanging
            // read fails with a TimeoutException instead of blocking the run.
            assertNull(executor.submit(() -> http.readSingleArrayObject(url, null)).get(20, TimeUnit.SECONDS));
            assertNull(executor.submit(() -> http.readString(url, null)).get(20, TimeUnit.SECONDS));
        } finally {
            executor.shutdownNow();
        }
    }

    @Test
    public void aWarningDialogAnsweredBeforeItsThreadWaitsReturns() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread caller;
        // Holding the activity's monitor keeps the caller from reaching its wait until the dialog
        // has been answered, which is the order under test.
        synchronized (activity) {
            // the caller shows the dialog, then waits for the activity's lock held here
            caller = new Thread(() -> ActionDialog.showWarningDialg(activity, "Failure", "offline"));
            caller.start();
            // Polls up to 200 rounds of 50 ms, about 10 s, idling the main looper each round so
            // the dialog can be shown. If none appears, the click below fails with a
            // NullPointerException.
            for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits up to 10 s after the lock is released. A caller still alive would mean it kept
        // waiting for an answer it had already received.
        caller.join(10000);
        assertFalse(caller.isAlive());
    }

    @Test
    public void cacheServesEntriesUnderADayOldSavedWithin20Km() throws Exception {
        ExpiringCache cache = new ExpiringCache(app);
        Map<String, Object> at = Map.of("lat", 32.0774, "lng", -81.0931);
        cache.save("near.txt", "[1]", at);
        cache.save("plain.txt", "[2]");
        assertEquals("[2]", cache.load("plain.txt", new TimedCacheValidator()));
        // An entry saved without a position fails the distance check even at the very point it is
        // queried from.
        assertNull(cache.load("plain.txt", new DistanceValidator(32.0774, -81.0931)));
        // This point is 0.15 degrees of latitude north, about 16.7 km at 111.2 km per degree, so
        // inside 20 km. The next line's 0.2 degrees, about 22.2 km, is outside.
        assertEquals("[1]", cache.load("near.txt", new DistanceValidator(32.2274, -81.0931)));
        assertNull(cache.load("near.txt", new DistanceValidator(32.2774, -81.0931)));

        // Dated 25 h back, which is 90,000,000 ms.
        StringCacheable dayOld = new StringCacheable(System.currentTimeMillis() - 25 * 3600 * 1000L, at, "[1]");
        assertFalse(new TimedCacheValidator().valid(dayOld));
        // The age rule applies to DistanceValidator too: at the saving point itself, a 25-hour-old
        // entry fails.
        assertFalse(new DistanceValidator(32.0774, -81.0931).valid(dayOld));

        // a save cut short (the app killed while writing) counts as expired
        Files.writeString(new File(app.getFilesDir(), "cut.txt").toPath(), "{\"timestamp\":1,\"content\":\"[1");
        // Cut-off JSON loads as null and throws nothing.
        assertNull(cache.load("cut.txt", new TimedCacheValidator()));
    }

    @Test
    public void completedContestPostsTheSignedInUsersEntry() {
        ValsanixContestManagerImpl contests = contests("hunter@example.com", "Hunter");
        Tour hunt = repo.getTourByToken("savannah-riverfront", null, false);
        // The tour is entered, then completed with the same contest token. The entry reaches the
        // server asynchronously, so the test awaits it.
        contests.enterContest(hunt.getContestToken(), hunt);
        contests.completeContest(hunt, hunt.getContestToken());
        await("entry posted", () -> Host.server.contestEntries.stream()
                .anyMatch(e -> e.get("email_address").getAsString().equals("hunter@example.com")));
        // The server keeps entries from every test in the JVM, so the newest, last entry is taken
        // as the one just awaited.
        JsonObject entry = Host.server.contestEntries.get(Host.server.contestEntries.size() - 1);
        assertEquals("savannah-riverfront riverfront-hunt Hunter", entry.get("tour_token").getAsString() + " "
                + entry.get("contest_token").getAsString() + " " + entry.get("name").getAsString());
    }

    @Test
    public void visitedBadgeLocationEarnsTheAwardsOfItsGuideAbove127() throws Exception {
        // Creates the manifest's content providers and services and registers their binders, so
        // any binding to the app's services during this test gets one.
        Host.install();
        ValsanixContestManagerImpl contests = contests("walker@example.com", "Walker");
        Tour squares = repo.getTourByToken("savannah-squares", null, false);
        assertEquals(Long.valueOf(1001), squares.getId());
        // Monitoring starts before the location update, so the green-spaces badge exists when the
        // visits arrive.
        contests.monitorBadgesForTour(squares);
        // The badge is looked up afresh on each call, because the manager may replace the object,
        // as the second await relies on.
        Supplier<MonitoredBadge> green = () -> contests.getMonitoredBadge("savannah-squares", "green-spaces");
        // Forsyth Park and its Spanish twin stand here: two visit_poi, both green spaces
        graph.get(PinManager.class).locationUpdated(32.0688, -81.0955);
        await("awards after visit_poi", () -> green.get() != null && green.get().getVisitedCount() == 2);

        // as after a sign-in: the badges are rebuilt from the user's subscriptions, then the awards
        MonitoredBadge visited = green.get();
        contests.updateUser();
        // The identity check shows that a new MonitoredBadge replaced the old one. Its count of 2
        // shows the awards were counted onto it as well.
        await("awards after subscriptions", () -> green.get() != null && green.get() != visited
                && green.get().getVisitedCount() == 2);
    }
}

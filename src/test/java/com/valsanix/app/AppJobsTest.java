/*
 * Robolectric tests of the tour list side of the app: splash, tour list, near-me order, pull to
 * refresh, locked tours, cities, search and the about page. Three static helpers read the view
 * tree and are also used by the other test classes. text flattens shown TextViews depth-first.
 * find returns the first TextView whose text starts with a prefix, shown or not. row picks a list
 * child by its shown text. The location tests set a last known GPS fix and answer the permission
 * request with coarse location only.
 */
package com.valsanix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.valsanix.app.activity.SearchActivity;
import com.valsanix.app.activity.about.AboutValsanixActivity;
import com.valsanix.app.activity.city.CityActivity;
import com.valsanix.app.activity.splash.SplashActivity;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.activity.tourlist.TourListActivity;
import com.valsanix.model.Tour;
import com.valsanix.stubs.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs of the tour list side of the app, each started where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.install();
    }

    /**
     * Walks depth-first, adding one line per shown TextView in child order. A hidden ViewGroup is
     * still walked, but its children add nothing because isShown also checks every ancestor.
     */
    static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The first view whose text starts with the given text. */
    static View find(View view, String text) {
        // Unlike text, this ignores visibility, so it can return a hidden view.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        // The loop condition checks for a ViewGroup on each pass, so a leaf that doesn't match
        // falls through and returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The child of a list whose shown text holds the given text. */
    static View row(View list, String shown) {
        // Only direct children are tested, so for a ListView only the rows currently laid out
        // count.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (text(((ViewGroup) list).getChildAt(i)).contains(shown)) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        // The failure message carries the list's whole shown text, so a failing run shows what was
        // there.
        throw new AssertionError("no row " + shown + " in\n" + text(list));
    }

    /**
     * Launches from the splash and returns the tour list, where most of these tests start.
     */
    private TourListActivity tourList() {
        host.launch();
        return host.runUntil(TourListActivity.class, 20000);
    }

    /**
     * Reads back the Tour in the TourActivity's intent under Tour.KEY_NAME, so tests can check by
     * token which tour opened.
     */
    private Tour openedTour() {
        return (Tour) host.runUntil(TourActivity.class, 10000).getIntent().getSerializableExtra(Tour.KEY_NAME);
    }

    @Test
    public void startGoesFromSplashToTheServersToursAndLogsItsEvents() {
        // launch must first show SplashActivity.
        assertTrue(host.launch() instanceof SplashActivity);
        TourListActivity list = host.runUntil(TourListActivity.class, 20000);
        String shown = text(list.findViewById(R.id.listContainer));
        // All five tours must appear in the list container, in any order.
        for (String title : new String[]{"Savannah Squares", "Riverfront Hunt", "Charleston After Dark",
                "Gibbes Gallery Beacons", "Charleston Gardens"}) {
            assertTrue(title + " in\n" + shown, shown.contains(title));
        }
        // Exactly two activities are started, so the splash led to the tour list once.
        assertEquals(1, host.started.size() - 1);
        // job 23: the screens' events are queued by the real Mixpanel (its own database)
        host.run(1000);
        // Opens the database named mixpanel in the app's database path, read-only.
        // Try-with-resources closes the cursor first, then the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(list.getDatabasePath("mixpanel").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor events = db.rawQuery("SELECT data FROM events", null)) {
            StringBuilder logged = new StringBuilder();
            while (events.moveToNext()) {
                // Joins every event's data column, so one contains check covers all queued events.
                logged.append(events.getString(0));
            }
            assertTrue(logged.toString(), logged.toString().contains("app_launched"));
        }
    }

    private static void setLocation() {
        // A GPS fix at latitude 32.0774 and longitude -81.0931. The tests later read this latitude
        // back as the tour list's lat extra.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.0774);
        here.setLongitude(-81.0931);
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void startAsksForLocationAndGoesOnOnceWithTheApproximateLocationAlone() {
        setLocation();
        // Starts from the package's launch intent, as a launcher would.
        Activity splash = host.start(Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName()));
        host.run(1000);
        // 100 is the request code of the splash's location permission request.
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        // the answer comes as the dialog closes and the splash resumes
        host.started.get(0).pause();
        allowApproximateLocation(splash);
        host.started.get(0).resume();
        TourListActivity list = host.runUntil(TourListActivity.class, 20000);
        host.run(3000);
        // Still two started activities, so the splash moved on to the tour list only once.
        assertEquals(2, host.started.size());
        // A delta of 0 requires the latitude to pass through exactly.
        assertEquals(32.0774, (Double) list.getIntent().getExtras().get("lat"), 0);
    }

    /** The user answers the location dialog with "approximate" alone. */
    private static void allowApproximateLocation(Activity asking) {
        // Grants only coarse location to the app before the result arrives, so later permission
        // checks agree with the answer.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Fine location is denied and coarse granted; the results array follows the same order as
        // the permissions array.
        asking.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void theTourListStartsLocationUpdatesWithTheApproximateLocationAlone() {
        // Started alone, without the splash, the tour list asks with the same code 100.
        Activity list = host.start(new Intent(Host.app(), TourListActivity.class));
        host.run(1000);
        assertEquals(100, shadowOf(list).getLastRequestedPermission().requestCode);
        allowApproximateLocation(list);
        host.run(1000);
        // A registered GPS update listener shows updates started even though fine location was
        // denied.
        assertFalse(shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void nearMeListsTheNearestToursFirstAndPullToRefreshReloadsThem() {
        setLocation();
        TourListActivity list = tourList();
        View rows = list.findViewById(R.id.tourList);
        // One base time for the whole gesture. Each event's time adds its y value in ms.
        long time = SystemClock.uptimeMillis();
        View refresh = list.findViewById(R.id.tour_list_refresh);
        // A drag down from y 10 to 400 in steps of 20 px, followed by a release, makes a pull to
        // refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + 420, MotionEvent.ACTION_UP, 100, 400, 0));
        host.run(3000);
        View reloaded = list.findViewById(R.id.tourList);
        // assertNotSame proves a new list view replaced the one read before the pull.
        assertNotSame(rows, reloaded);
        // the location's own tour first (not the server's id order)
        assertTrue(text(((ViewGroup) reloaded).getChildAt(0)).contains("Savannah Squares"));
        View comingSoon = row(reloaded, "Charleston Gardens");
        // Charleston Gardens shows its coming soon badge and takes no taps, unlike an open tour
        // such as Riverfront Hunt.
        assertTrue(comingSoon.findViewById(R.id.tour_coming_soon).isShown());
        assertFalse(comingSoon.hasOnClickListeners());
        assertTrue(row(reloaded, "Riverfront Hunt").hasOnClickListeners());
    }

    @Test
    public void aLockedTourAsksForItsPasswordThenOpens() {
        TourListActivity list = tourList();
        // Tapping the locked tour's row first shows its splash. The password is asked for only
        // after continue.
        row(list.findViewById(R.id.tourList), "Charleston After Dark").performClick();
        host.run(3000);
        assertTrue(list.findViewById(R.id.tourSplash).isShown());
        list.findViewById(R.id.continueButton).performClick();
        // The latest AlertDialog is the password prompt, and its custom view is the EditText the
        // password is typed into.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("lantern");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tour tour = openedTour();
        assertEquals("charleston-after-dark", tour.getToken());
        // The tour that opens is the locked one, with its three locations.
        assertEquals(3, tour.getLocations().size());
    }

    @Test
    public void citiesGroupToursAndACityListsItsTours() {
        TourListActivity list = tourList();
        // Switches the list to cities: two rows for the five tours.
        list.findViewById(R.id.alphaButtonView).performClick();
        host.run(1000);
        View cities = list.findViewById(R.id.listView);
        assertEquals(2, ((ViewGroup) cities).getChildCount());
        // The header inside the row takes the tap, not the row itself.
        row(cities, "Savannah, GA").findViewById(R.id.cityHeaderView).performClick();
        CityActivity city = host.runUntil(CityActivity.class, 5000);
        assertEquals("Savannah, GA", ((TextView) city.findViewById(R.id.titleLabelView)).getText().toString());
        ViewGroup tours = city.findViewById(R.id.listView);
        assertEquals(2, tours.getChildCount());
        // Riverfront Hunt comes before Savannah Squares in the city's list.
        assertEquals("Riverfront Hunt", ((TextView) tours.getChildAt(0).findViewById(R.id.tour_list_item_title)).getText().toString());
        row(tours, "Savannah Squares").performClick();
        assertEquals("savannah-squares", openedTour().getToken());
    }

    @Test
    public void searchShowsResultsNoResultsAndEmptyPanels() {
        TourListActivity list = tourList();
        ((SearchView) list.findViewById(R.id.searchView)).findViewById(R.id.search_button).performClick();
        SearchActivity search = host.runUntil(SearchActivity.class, 5000);
        SearchView field = search.findViewById(R.id.searchView);
        // submit is false, so results must follow typing alone. Of the two words only squares
        // matches, giving one result.
        field.setQuery("squares zebra", false);
        host.run(2000);
        ListView results = search.findViewById(R.id.searchResults);
        assertTrue(results.isShown());
        assertEquals(1, results.getAdapter().getCount());
        Spanned matches = (Spanned) ((TextView) results.getChildAt(0).findViewById(R.id.matches_text)).getText();
        // Exactly one StrikethroughSpan, and it covers just the unmatched word zebra.
        StrikethroughSpan[] struck = matches.getSpans(0, matches.length(), StrikethroughSpan.class);
        assertEquals("zebra", matches.subSequence(matches.getSpanStart(struck[0]), matches.getSpanEnd(struck[0])).toString());
        assertEquals(1, struck.length);
        field.setQuery("zebra", false);
        host.run(2000);
        // A query that matches nothing shows the noResults panel.
        assertTrue(search.findViewById(R.id.noResults).isShown());
        field.setQuery("", false);
        // An empty query shows emptySearch at once, with no host.run needed.
        assertTrue(search.findViewById(R.id.emptySearch).isShown());
        field.setQuery("squares", false);
        host.run(2000);
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals("savannah-squares", openedTour().getToken());
    }

    @Test
    public void aLockedTourFoundBySearchAsksForItsPasswordWhenItsSplashFailsToLoad() {
        SearchActivity search = (SearchActivity) host.start(new Intent(Host.app(), SearchActivity.class));
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("after dark", false);
        host.run(2000);
        ListView results = search.findViewById(R.id.searchResults);
        Tour locked = (Tour) results.getAdapter().getItem(0);
        // Points the tour's splash image at a missing file before the click, so loading the splash
        // fails.
        locked.setSplashUrl(locked.getSplashUrl().replace("blue.png", "missing.png"));
        results.performItemClick(results.getChildAt(0), 0, 0);
        host.run(2000);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The password prompt must still show although the splash image failed to load.
        assertTrue(ask != null && ask.isShowing());
        ((EditText) shadowOf(ask).getView()).setText("lantern");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(500);
        // The right password finishes the search activity.
        assertTrue(search.isFinishing());
    }

    @Test
    public void aboutShowsInfoHtml() {
        tourList().findViewById(R.id.aboutValsanix).performClick();
        WebView page = host.runUntil(AboutValsanixActivity.class, 5000).findViewById(R.id.webview);
        // The about page loads the bundled info.html asset, read from the shadow WebView's last
        // loaded URL.
        assertEquals("file:///android_asset/info.html", shadowOf(page).getLastLoadedUrl());
    }
}

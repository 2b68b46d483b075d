/*
 * Drives the whole app under Robolectric, through Host, to check what happens while a user walks a
 * tour. Most tests launch the app and tap a tour's row. They then feed GPS fixes, beacon
 * advertisements, dialog clicks or wearable taps, and let host.run advance time before checking
 * views, dialogs, notifications, the PinService and the contest entries the server received. setUp
 * registers a MediaPlayer create listener so every player the app builds lands in players, and
 * playing() reads back which sources are sounding. Global overrides such as the media info
 * provider and SDK_INT are set before the app launches.
 */
package com.valsanix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.StandInSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.activity.tour.badges.BadgeListActivity;
import com.valsanix.app.activity.tour.badges.BadgePopoverActivity;
import com.valsanix.app.activity.tourlist.TourListActivity;
import com.valsanix.app.services.pins.IBeaconTest;
import com.valsanix.app.services.pins.PinService;
import com.valsanix.stubs.bose.BoseWearable;
import com.valsanix.stubs.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The jobs of tracking a walk through a tour: autoplay, beacons, contests, badges, notifications, AR audio. */
@RunWith(RobolectricTestRunner.class)
public class TourTrackingJobsTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Host and players
     * list.
     */
    private final Host host = new Host();

    /** Every MediaPlayer the app makes, to tell which file plays. */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * The create listener must be registered before the app makes its first MediaPlayer; a player
     * made earlier would be missing from players and never reported by playing().
     */
    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.install();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The data sources of the players that play now. */
    private String playing() {
        // One line per playing player, in creation order, each ending in a newline, so tests check
        // the last playing source with endsWith and the first with startsWith.
        StringBuilder sources = new StringBuilder();
        for (MediaPlayer player : players) {
            if (player.isPlaying()) {
                // The shadow's data source keeps the source in a private dataSource field, read by
                // reflection and cast to String; for a player fed a file descriptor that string
                // starts with java.io.FileDescriptor@, which the last test expects.
                sources.append((String) ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource")).append('\n');
            }
        }
        return sources.toString();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no such view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Launches the app and taps the tour's row in the list. */
    private TourActivity openTour(String title) {
        host.launch();
        // Waits for the list activity, with 20000 as the limit passed to runUntil, before
        // searching it for the title.
        return tapTour(host.runUntil(TourListActivity.class, 20000), title);
    }

    /** Taps the tour's row in the list. */
    private TourActivity tapTour(TourListActivity list, String title) {
        // The match may be a plain text child of the row, so the loop climbs parents until it
        // reaches the view that holds the click listener.
        View row = AppJobsTest.find(list.findViewById(R.id.listContainer), title);
        // If no ancestor has a listener, the climb reaches a parent that is not a View, or null,
        // and the test fails there.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        TourActivity tour = host.runUntil(TourActivity.class, 20000);
        // The extra run(1000) lets the tour's startup work finish before the caller makes its
        // checks.
        host.run(1000);
        return tour;
    }

    /** The user accepts turning Bluetooth on; then the gallery's first beacon is heard close by. */
    private void hearFirstBeacon() {
        // Expects the latest dialog to be the Bluetooth prompt raised when the tour opens;
        // run(1500) then lets scanning start before any advertisement arrives.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1500);
        // The same advertisement is delivered 22 times at -55 dBm, and each is processed by
        // run(0), which passes no time.
        for (int i = 0; i < 22; i++) {
            Host.advertise(IBeaconTest.record(0x4C, 2), -55);
            host.run(0);
        }
    }

    /** The phone's GPS reports a fix; the main looper runs what it posts (without moving the clock). */
    private static void walkTo(double lat, double lng) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix has an accuracy of 5 and is stamped with the wall-clock time; idle() then
        // processes what the delivery posted, so the caller's assertions see its effects at once.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(Host.app().getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enteringAnAutoplayRadiusPlaysItsAudioAndAsksWhileAudioPlays() {
        TourActivity tour = openTour("Savannah Squares");
        // This fix falls inside an autoplay radius, so the location is selected and its audio
        // starts with no prompt.
        walkTo(32.06881, -81.09551);
        assertEquals("Forsyth Park", tour.getTourLocation().getTitle());
        assertEquals("Forsyth Park", text(tour, R.id.audio_title));
        assertTrue(((PinService) Host.services.get(PinService.class.getName())).isMediaPlaying());

        // A second autoplay location reached while audio plays does not switch at once: a ping
        // plays and a dialog offers the change.
        walkTo(32.08091, -81.09471);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // playing() doubles as the failure message, so a failing run shows every source that was
        // sounding.
        assertTrue(playing(), playing().contains("android.resource://com.valsanix.app/" + R.raw.ping_mono));
        assertTrue(shadowOf(prompt).getMessage().toString().contains("CHANGE to listen to \"City Market\""));
        // NEGATIVE is the button that accepts the change, as the title switching afterwards shows.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(500);
        assertEquals("City Market", tour.getTourLocation().getTitle());
        assertEquals("City Market", text(tour, R.id.audio_title));
    }

    @Test
    public void continueOnTheAutoplayPromptKeepsTheAudioPlayingAfterTheFade() {
        // clips that outlast the prompt's one-second fade-out
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        TourActivity tour = openTour("Savannah Squares");
        walkTo(32.06881, -81.09551);
        // The second fix raises the prompt while the first clip, 60000 long, is still playing.
        walkTo(32.08091, -81.09471);
        // POSITIVE keeps the current location; run(2000) passes the fade-out, and the audio must
        // still be playing after it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(2000);
        assertEquals("Forsyth Park", tour.getTourLocation().getTitle());
        assertTrue(((PinService) Host.services.get(PinService.class.getName())).isMediaPlaying());
    }

    @Test
    public void aBeaconInRangeUnlocksItsLocationAndPromptsItsAudio() {
        TourActivity tour = openTour("Gibbes Gallery Beacons");
        // On this SDK the tour asks for BLUETOOTH_SCAN first; the test grants what was requested
        // and delivers the result by calling the callback itself.
        ShadowActivity.PermissionsRequest ask = shadowOf(tour).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, ask.requestedPermissions[0]);
        shadowOf(Host.app()).grantPermissions(ask.requestedPermissions);
        // Two GRANTED entries, one for each permission the test expects in the request.
        tour.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        hearFirstBeacon();
        assertEquals("Miniature Portraits", tour.getTourLocation().getTitle());
        assertEquals("Miniature Portraits", text(tour, R.id.audio_title));
        assertEquals(View.VISIBLE, tour.findViewById(R.id.media_player_fragment).getVisibility());
        String tiles = AppJobsTest.text(tour.findViewById(R.id.tour_location_scroll_container));
        // The location's tile must show the beacon as IN, with a distance and the -55 dBm reading
        // sent by hearFirstBeacon.
        assertTrue(tiles, tiles.contains("IN\n0.6 m\n-55 dBm"));
    }

    @Test
    public void approximateLocationAllowedInTheFirstPromptStartsTracking() {
        // first launch: the user dismisses the start's and the list's location prompts (no answer)
        Application app = Host.app();
        // Request code 100 with empty arrays stands for a prompt closed without an answer, first
        // on the launch activity and then on the list.
        host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).onRequestPermissionsResult(100, new String[0], new int[0]);
        TourListActivity list = host.runUntil(TourListActivity.class, 20000);
        list.onRequestPermissionsResult(100, new String[0], new int[0]);
        TourActivity tour = tapTour(list, "Savannah Squares");
        ShadowActivity.PermissionsRequest ask = shadowOf(tour).getLastRequestedPermission();
        // Fine location is asked for first; the result gives DENIED for fine and GRANTED for
        // coarse, matching the coarse-only grant, and tracking must still select a location from
        // the next fix.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, ask.requestedPermissions[0]);
        // the user allows approximate location on the tour screen
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        tour.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        host.run(1000);
        walkTo(32.06881, -81.09551);
        assertEquals("Forsyth Park", tour.getTourLocation().getTitle());
    }

    @Test
    public void aChangePromptDismissedWithBackResumesTheAudioAndLaterOnesShow() {
        // Clips 125000 long keep the audio running well past the prompt.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        openTour("Savannah Squares");
        walkTo(32.06881, -81.09551);
        walkTo(32.08091, -81.09471);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        host.run(1500);
        // the user dismisses the prompt with back once the audio has faded out
        prompt.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling with back must resume the faded audio rather than leave it stopped.
        assertTrue(((PinService) Host.services.get(PinService.class.getName())).isMediaPlaying());
        // A third location must still raise a fresh prompt, so one dismissed with back does not
        // block later prompts.
        walkTo(32.0774, -81.0931);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("CHANGE to listen to \"Chippewa Square\""));
    }

    @Test
    public void beforeAndroid12BeaconsAreScannedWithoutScanPermissions() {
        // Android 11 has no BLUETOOTH_SCAN or BLUETOOTH_CONNECT permission to grant
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field changed by reflection; the finally block puts back the
        // real level so later tests in the same JVM are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            TourActivity tour = openTour("Gibbes Gallery Beacons");
            // No permission request comes before the Bluetooth dialog on this level, so
            // hearFirstBeacon is called right after the tour opens.
            hearFirstBeacon();
            assertEquals("Miniature Portraits", tour.getTourLocation().getTitle());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aContestNeedsASignedInUserAndIsSentWhenEveryStopIsVisited() {
        TourActivity tour = openTour("Riverfront Hunt");
        // With nobody signed in, starting the contest and tapping enter leads back to the tour
        // list's sign-in button.
        tour.findViewById(R.id.contest_not_started).performClick();
        host.run(0);
        tour.findViewById(R.id.info_enter_action).performClick();
        host.runUntil(TourListActivity.class, 5000).findViewById(R.id.sign_in_google).performClick();
        // The sign-in form's fields and button are found by tag on the window's decor view.
        View form = host.runUntil(StandInSignInActivity.class, 5000).getWindow().getDecorView();
        ((EditText) form.findViewWithTag("email")).setText("ann@example.com");
        ((EditText) form.findViewWithTag("name")).setText("Ann");
        form.findViewWithTag("google").performClick();
        // After sign-in the app returns to TourActivity, where the contest progress starts at 0/3.
        tour = host.runUntil(TourActivity.class, 20000);
        host.run(1000);
        assertEquals("0/3", text(tour, R.id.contest_progress_text));

        // Each fix visits one of the three contest stops, and the count rises with each.
        walkTo(32.08131, -81.09121);
        assertEquals("1/3", text(tour, R.id.contest_progress_text));
        walkTo(32.08131, -81.08871);
        walkTo(32.08211, -81.08621);
        // After the third stop, run(1000) lets the entry reach the server; the last entry must
        // carry both tokens with the signed-in name and email.
        host.run(1000);
        assertEquals("Congratulations Ann!", text(tour, R.id.info_title));
        List<JsonObject> entries = Host.server.contestEntries;
        assertEquals("{\"tour_token\":\"savannah-riverfront\",\"contest_token\":\"riverfront-hunt\",\"name\":\"Ann\",\"email_address\":\"ann@example.com\"}",
                entries.get(entries.size() - 1).toString());
    }

    @Test
    public void aVisitedBadgeLocationEarnsALevelShownInThePopoverAndTheGrid() {
        // The user is signed in before the tour opens.
        FirebaseAuth.getInstance().signIn("bea@example.com", null, "Bea", false);
        TourActivity tour = openTour("Savannah Squares");
        walkTo(32.08091, -81.09471);
        host.run(1000);
        // The same badge fix is delivered twice, 1000 apart, and only then is the popover awaited.
        walkTo(32.08091, -81.09471);
        BadgePopoverActivity popover = host.runUntil(BadgePopoverActivity.class, 10000);
        assertEquals("Market Goer", text(popover, R.id.badge_name));
        assertEquals("Shopper", text(popover, R.id.badge_level));
        assertEquals(View.VISIBLE, popover.findViewById(R.id.congrats).getVisibility());
        // Closing the popover returns to the tour before its badge button is tapped.
        popover.findViewById(R.id.close_button).performClick();
        host.run(500);

        tour.findViewById(R.id.badge_button).performClick();
        String grid = AppJobsTest.text(host.runUntil(BadgeListActivity.class, 5000).findViewById(R.id.badge_list));
        // The grid shows each badge with visited-of-total counts: only the badge for the visited
        // location has progress.
        assertTrue(grid, grid.contains("Green Spaces\n0 of 2") && grid.contains("Market Goer\n1 of 1"));
    }

    @Test
    public void aNotificationNearAMonitoredLocationOpensItsTour() {
        // The tour is closed before the fix arrives; the test expects the app to still notice the
        // nearby location and post notification id 1.
        openTour("Savannah Squares").onBackPressed();
        host.run(1000);
        walkTo(32.06881, -81.09551);
        Notification notification = shadowOf(Host.app().getSystemService(NotificationManager.class)).getNotification(1);
        assertTrue(shadowOf(notification).getContentText().toString().endsWith(" in Savannah Squares is nearby."));
        // The content intent carries the tour token extra, and sending it must open that tour.
        assertEquals("savannah-squares", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("tour_token"));
        // send() declares CanceledException, so it is rethrown as an AssertionError to fail the
        // test.
        try {
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        TourActivity tour = host.runUntil(TourActivity.class, 20000);
        assertEquals("Savannah Squares", tour.getTour().getTitle());
    }

    @Test
    public void arAudioPlaysAttractThenATapAdvancesMainPromptAndSecondAudio() {
        TourActivity tour = openTour("Riverfront Hunt");
        // The calibration overlay must show as soon as the main looper is idle, with no time
        // passed, and hide after run(2500).
        tour.findViewById(R.id.bose_enable_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tour.findViewById(R.id.bose_calibration_dialog).getVisibility());
        host.run(2500);
        assertEquals(View.GONE, tour.findViewById(R.id.bose_calibration_dialog).getVisibility());

        // A fix near a contest stop starts that stop's attract clip.
        walkTo(32.0813, -81.0885);
        assertTrue(playing(), playing().endsWith("pin_attract_savannah-riverfrontemmet-park\n"));
        // The heading is set and 200 passes before the first tap; each tap is then processed by
        // idle() alone, with no time passing.
        BoseWearable.setHeading(270);
        host.run(200);
        BoseWearable.tap();
        shadowOf(Looper.getMainLooper()).idle();
        // Successive taps step from the narration, to a clip fed from a file descriptor, to the
        // second audio.
        assertTrue(playing(), playing().endsWith("/2/narration.wav\n"));
        BoseWearable.tap();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playing(), playing().startsWith("java.io.FileDescriptor@"));
        BoseWearable.tap();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playing(), playing().endsWith("/2/second.wav\n"));
    }
}

/*
 * Robolectric tests of the tour screen. Each one opens Savannah Squares by tapping its row in the
 * tour list, then drives the GoogleMap taken from the MapFragment, the location strip, the audio
 * player and the tabs. The tour and map fields are set per test in setup;
 * aRecreatedTourScreenShowsItsStripAndTabs reassigns both after recreate. Helpers read shown text
 * by view id and the HTML last loaded into the info WebView, and intents leaving the app are read
 * from the end of host.outside.
 */
package com.valsanix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.squareup.otto.Bus;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.activity.tourlist.TourListActivity;
import com.valsanix.app.event.tour.location.NewLocationSelected;
import com.valsanix.app.services.pins.PinService;
import com.valsanix.stubs.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tour screen's jobs, on Savannah Squares opened by a tap on its row in the tour list. */
@RunWith(RobolectricTestRunner.class)
public class TourScreenJobsTest {
    private final Host host = new Host();
    private TourActivity tour;
    private GoogleMap map;

    @Before
    public void openSavannahSquares() throws Exception {
        Host.startServer();
        Host.install();
        // Every media source reports a length of 125000 ms, shown as 02:05, with no preparation
        // delay. The playback error test later sets a 2000 ms delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        host.launch();
        tour = openFromList();
        // Read once per screen. A recreated screen has a new fragment, so its test fetches the map
        // again.
        map = ((MapFragment) tour.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** Taps Savannah Squares in the tour list, as the app opens a tour. */
    private TourActivity openFromList() {
        TourListActivity list = host.runUntil(TourListActivity.class, 20000);
        // The extra 1000 ms lets the list fill before its text is searched.
        host.run(1000);
        // find returns the title TextView, and tap climbs from it to the clickable row.
        tap(AppJobsTest.find(list.getWindow().getDecorView(), "Savannah Squares"));
        TourActivity opened = host.runUntil(TourActivity.class, 20000);
        host.run(1000);
        return opened;
    }

    /** Taps the view or the nearest parent that handles taps, as a finger on it would. */
    private void tap(View view) {
        // Climbs to the nearest clickable ancestor, as a finger on a row's text would tap the row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        // The result of performClick isn't checked here. 300 ms of host.run follows every tap.
        view.performClick();
        host.run(300);
    }

    /**
     * Returns the first marker whose title matches, or null. Tests use null to prove a marker has
     * gone.
     */
    private Marker marker(String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    private String shown(int id) {
        return AppJobsTest.text(tour.findViewById(id));
    }

    private String info() {
        // The data of the last loadDataWithBaseURL on the info WebView, meaning the HTML shown in
        // the Info tab.
        return shadowOf((WebView) tour.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void tourScreenShowsSplashMapStripAndTabs() {
        View splash = tour.findViewById(R.id.tourSplash);
        // The splash covers the tour until continue is tapped.
        assertTrue(splash.isShown());
        tap(tour.findViewById(R.id.continueButton));
        assertFalse(splash.isShown());

        List<String> markers = new ArrayList<>();
        // Counts visible markers only, each written as its title and the rounded hue of its icon.
        for (Marker marker : map.getMarkers()) {
            if (marker.isVisible()) {
                markers.add(marker.getTitle() + " " + Math.round(marker.getIcon().hue));
            }
        }
        float[] hsv = new float[3];
        List<String> expected = new ArrayList<>();
        for (String[] location : new String[][]{{"Chippewa Square", "#2E7D32"}, {"Forsyth Park", "#1565C0"}, {"City Market", "#C62828"}}) {
            // Each expected hue is computed from the location's hex color with colorToHSV, in the
            // same order as the markers.
            Color.colorToHSV(Color.parseColor(location[1]), hsv);
            expected.add(location[0] + " " + Math.round(hsv[0]));
        }
        assertEquals(expected, markers);
        // The first polyline is the route: five points, drawn in the map_route color.
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        assertEquals(tour.getColor(R.color.map_route), map.getPolylines().get(0).getColor());
        assertEquals(3, ((ViewGroup) tour.findViewById(R.id.locationList)).getChildCount());
        // The player starts on the first location, Chippewa Square.
        assertTrue(shown(R.id.media_player_fragment).contains("Chippewa Square"));

        // Tapping the info window opens the tabs, labeled Info then Photos, with the location's
        // text.
        map.clickInfoWindow(marker("Chippewa Square"));
        host.run(500);
        assertTrue(shown(R.id.tour_tabhost).contains("Info\nPhotos"));
        assertTrue(info().contains("The square of the bench scene."));
        // Get here sends a view intent for a maps URL whose destination is the location's
        // coordinates, 32.0774 and -81.0931.
        tap(tour.findViewById(R.id.tour_tab_get_here_button));
        Intent maps = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals(Uri.parse("http://maps.google.com/maps?daddr=32.0774,-81.0931"), maps.getData());
    }

    @Test
    public void aMarkerAThumbnailAndTheInfoWindowSelectALocation() {
        // A marker tap selects the location in the player and the strip.
        map.clickMarker(marker("Forsyth Park"));
        host.run(500);
        assertTrue(shown(R.id.media_player_fragment).contains("Forsyth Park\nThe fountain"));
        ViewGroup strip = tour.findViewById(R.id.locationList);
        // The selected thumbnail gets a colored border, while the others stay white.
        assertNotEquals(Color.WHITE, ((ColorDrawable) strip.getChildAt(1).findViewById(R.id.tour_location_item_img_border).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) strip.getChildAt(0).findViewById(R.id.tour_location_item_img_border).getBackground()).getColor());

        // Tapping the third thumbnail selects City Market, moves the camera to its latitude
        // 32.0809 and opens its info window.
        tap(strip.getChildAt(2));
        assertTrue(shown(R.id.media_player_fragment).contains("City Market\nJefferson Street"));
        assertEquals(32.0809, map.getCameraPosition().target.latitude, 1e-6);
        assertTrue(marker("City Market").isInfoWindowShown());

        map.clickInfoWindow(marker("City Market"));
        host.run(500);
        // Opening a location's info hides the map fragment and shows the tab host.
        assertTrue(tour.getFragmentManager().findFragmentById(R.id.map).isHidden());
        assertTrue(tour.findViewById(R.id.tour_tabhost).isShown());
        assertTrue(info().contains("Four blocks of shops"));
    }

    @Test
    public void playPauseAndSeekTheLocationAudio() {
        // The PinService is fetched from Host.services by its class name, and its shared player is
        // the one the screen plays.
        PinService service = (PinService) Host.services.get(PinService.class.getName());
        MediaPlayer player = service.getSharedMediaPlayer(null);
        // The expected source is the server base URL with platform/api/v1 replaced by assets,
        // followed by /1001/narration.wav.
        assertEquals(DataSource.toDataSource(Host.server.baseUrl().replace("platform/api/v1", "assets") + "/1001/narration.wav"),
                shadowOf(player).getDataSource());
        // Shows 00:00 of 02:05, the 125000 ms set in setup.
        assertTrue(shown(R.id.media_player_fragment).contains("00:00\n02:05"));

        ImageButton play = tour.findViewById(R.id.tour_player_play_button);
        tap(play);
        assertTrue(service.isMediaPlaying());
        // The button icon switches between the pause and play drawables as playback starts and
        // stops.
        assertEquals(R.drawable.pause_button, shadowOf(play.getDrawable()).getCreatedFromResId());
        SeekBar seekBar = tour.findViewById(R.id.audio_seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The seek goes through the listener as a drag would: start tracking, set 60000 ms, stop
        // tracking. 01:00 must then show, with the player at or past 60000.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(60000);
        listener.onStopTrackingTouch(seekBar);
        host.run(300);
        assertTrue(shown(R.id.media_player_fragment).contains("01:00\n02:05"));
        assertTrue(player.getCurrentPosition() >= 60000);

        tap(play);
        assertFalse(service.isMediaPlaying());
        assertEquals(R.drawable.play_button, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchInTheTourKeepsOrDropsItsLayer() {
        tap(tour.findViewById(R.id.tour_search_button));
        ((SearchView) tour.findViewById(R.id.searchView)).setQuery("square", true);
        // The submitted query square gives one result, leaving two markers and one thumbnail.
        host.run(300);
        assertEquals("1 result", ((TextView) tour.findViewById(R.id.search_result_count)).getText().toString());
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, ((ViewGroup) tour.findViewById(R.id.locationList)).getChildCount());

        // Saving the search as a layer before closing keeps it, so four markers show after
        // closing.
        tap(tour.findViewById(R.id.save_to_layers_checkbox));
        tap(tour.findViewById(R.id.close_search_button));
        assertEquals(4, map.getMarkers().size());
        tap(tour.findViewById(R.id.show_layers_button));
        View layers = tour.findViewById(R.id.layers_list_view);
        assertTrue(layers.isShown());
        // Each layer row's switch and remove button are siblings of its title, so they are found
        // through the title's parent.
        tap(((View) AppJobsTest.find(layers, "Parks").getParent()).findViewById(R.id.layer_switch));
        // Turning the Parks layer off removes the Forsyth Park marker.
        assertEquals(null, marker("Forsyth Park"));
        tap(((View) AppJobsTest.find(layers, "square").getParent()).findViewById(R.id.layer_remove));
        // The layers list is looked up again after the removal.
        assertEquals(null, AppJobsTest.find(tour.findViewById(R.id.layers_list_view), "square"));
    }

    @Test
    public void aChosenLanguageShowsItsLocationsAndIsKeptForTheTour() {
        tap(tour.findViewById(R.id.language_section));
        // Picking Español switches the initial to ES, and the player and the three location
        // markers to Spanish names.
        tap(AppJobsTest.find(tour.findViewById(R.id.language_selection_list), "Español"));
        assertEquals("ES", ((TextView) tour.findViewById(R.id.language_initial)).getText().toString());
        assertTrue(shown(R.id.media_player_fragment).contains("Plaza Chippewa"));
        assertEquals(Arrays.asList("Plaza Chippewa", "Parque Forsyth", "Mercado de la Ciudad"), Arrays.asList(
                map.getMarkers().get(1).getTitle(), map.getMarkers().get(2).getTitle(), map.getMarkers().get(3).getTitle()));

        // Back leaves the tour. Reopening it from the list gives a new activity that keeps ES.
        tour.onBackPressed();
        TourActivity reopened = openFromList();
        assertNotEquals(tour, reopened);
        assertEquals("ES", ((TextView) reopened.findViewById(R.id.language_initial)).getText().toString());
        assertTrue(AppJobsTest.text(reopened.findViewById(R.id.media_player_fragment)).contains("Plaza Chippewa"));
    }

    @Test
    public void shareSendsAChooserWithThePhotoAndText() {
        // Grants storage and camera before either tap, for both the share and the camera flow.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(tour.findViewById(R.id.tour_share_button));
        host.run(2000);
        // The share arrives as a chooser, with the actual share intent in EXTRA_INTENT.
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text names the current location and the tour, and an image stream is attached.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Just saw 'Chippewa Square' on the 'Savannah Squares'"));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        tap(tour.findViewById(R.id.camera_button));
        Intent camera = host.outside.get(host.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app hands back its photo
        shadowOf(tour).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        host.run(300);
        share = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        // After the camera photo the share text is a different line, and a stream is attached
        // again.
        assertEquals("Walking the squares of Savannah #SavannahSquares", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void photosSwipeAndALongPressSavesThePhoto() {
        map.clickInfoWindow(marker("Chippewa Square"));
        host.run(300);
        tap(AppJobsTest.find(tour.findViewById(R.id.tour_tabhost), "Photos"));
        host.run(2000);
        ViewPager pager = tour.findViewById(R.id.tour_location_photo_container);
        // The location has two photos, and the pager indicator is shown.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(tour.findViewById(R.id.pager_indicator).isShown());
        pager.setCurrentItem(1);
        host.run(2000);
        View photo = pager.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, then 1000 ms pass with no UP, which holds the press past the
        // long-press timeout.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        host.run(1000);
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
        // The file is saved under the Pictures external files directory, named from the tour title
        // and the location title.
        assertTrue(new File(tour.getExternalFilesDir("Pictures"), "com.valsanix/media/Valsanix/Savannah Squares-Chippewa Square.png").isFile());
    }

    @Test
    public void aRecreatedTourScreenShowsItsStripAndTabs() {
        // the system rebuilds the screen and its fragments (rotation, process restore)
        host.started.get(host.started.size() - 1).recreate();
        host.run(1000);
        // recreate builds a new TourActivity, so tour and map are fetched again from host.current.
        tour = (TourActivity) host.current();
        map = ((MapFragment) tour.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // The rebuilt strip still has three thumbnails, and the tabs still open with the
        // location's info.
        assertEquals(3, ((ViewGroup) tour.findViewById(R.id.locationList)).getChildCount());
        map.clickInfoWindow(marker("Chippewa Square"));
        host.run(500);
        assertTrue(shown(R.id.tour_tabhost).contains("Info\nPhotos"));
        assertTrue(info().contains("The square of the bench scene."));
    }

    @Test
    public void aSelectionPastTheLastThumbnailLeavesTheStripWorking() {
        ((Bus) ReflectionHelpers.getField(tour, "bus")).post(new NewLocationSelected(3));
        // After a selection at index 3, one past the three thumbnails 0 to 2, tapping thumbnail 1
        // must still select and highlight Forsyth Park.
        host.run(300);
        ViewGroup strip = tour.findViewById(R.id.locationList);
        tap(strip.getChildAt(1));
        assertTrue(shown(R.id.media_player_fragment).contains("Forsyth Park"));
        assertNotEquals(Color.WHITE, ((ColorDrawable) strip.getChildAt(1).findViewById(R.id.tour_location_item_img_border).getBackground()).getColor());
    }

    @Test
    public void playAfterAPlaybackErrorLoadsTheAudioWithoutHoldingTheScreen() {
        PinService service = (PinService) Host.services.get(PinService.class.getName());
        // An error from the shared player shows the load failure text.
        shadowOf(service.getSharedMediaPlayer(null)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        host.run(500);
        assertTrue(shown(R.id.media_player_fragment).contains("Failed to load voice data"));
        // the streamed audio takes 2 s to load
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 2000));
        long tapped = SystemClock.uptimeMillis();
        tap(tour.findViewById(R.id.tour_player_play_button));
        // The tap returns in less than the 2000 ms load time, so the screen doesn't wait for
        // preparation. After 4000 ms more the audio plays.
        assertTrue(SystemClock.uptimeMillis() - tapped < 2000);
        host.run(4000);
        assertTrue(service.isMediaPlaying());
    }

    @Test
    public void aTourLinkInTheInfoTabOpensThatTour() {
        map.clickInfoWindow(marker("Chippewa Square"));
        host.run(300);
        // (?s) lets .* span lines. The greedy leading .* means the last href in the HTML is the
        // one captured.
        String link = info().replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        WebView webView = tour.findViewById(R.id.webView);
        // true means the app handles the link itself; here it opens the linked tour.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        host.run(3000);
        TourActivity linked = (TourActivity) host.current();
        assertNotEquals(tour, linked);
        assertEquals("Riverfront Hunt", ((TextView) linked.findViewById(R.id.tour_title)).getText().toString());
    }

    @Test
    public void aLinkNoAppOpensAndALookupEndingAfterTheScreenWentDoNothing() {
        map.clickInfoWindow(marker("Chippewa Square"));
        host.run(300);
        WebView webView = tour.findViewById(R.id.webView);
        // the system throws for an intent that no installed app handles
        shadowOf(Host.app()).checkActivities(true);
        // A link that no app can open is still claimed, and the tour screen stays current.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "spotify:track:1"));
        host.run(300);
        assertEquals(tour, host.current());

        // the user leaves the screen while a linked tour is looked up; the lookup then ends
        Fragment tabs = tour.getSupportFragmentManager().findFragmentById(R.id.tour_tabs_fragment);
        // The info tab is a child fragment of the tabs fragment, tagged info. It is held before
        // finish so it can be called afterwards.
        Fragment infoTab = tabs.getChildFragmentManager().findFragmentByTag("info");
        tour.finish();
        host.run(500);
        // Calls the private lookup by reflection after the screen has finished. The app must then
        // be back on the tour list, with no linked tour opened.
        ReflectionHelpers.callInstanceMethod(infoTab, "downloadFullTourInformation", ReflectionHelpers.ClassParameter.from(String.class, "savannah-riverfront"));
        host.run(500);
        assertTrue(host.current() instanceof TourListActivity);
    }
}

/*
 * Shows the current tour location's description as HTML in a WebView and refreshes it on each
 * LocationSwitched event from the Otto bus. Links tapped in the page are intercepted: tour links
 * load that tour in the background and open it in a new TourActivity, and all others go to an
 * external app. When the activity provides the content and full-screen containers, video can
 * toggle to full screen, and the requested orientation follows.
 */
package com.valsanix.app.activity.tour.tabs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valsanix.app.R;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.event.tour.location.LocationSwitched;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.app.webview.VideoEnabledWebChromeClient;
import com.valsanix.model.Location;
import com.valsanix.model.Tour;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class TourTabInfoFragment extends InjectingFragment {
    public final static String TOUR_DESCRIPTION_KEY = "tour-description";

    WebView webView;
    @Inject Bus bus;
    @Inject ValsanixRepo valsanixRepo;
    @Inject ValsanixContestManager contestManager;

    public static TourTabInfoFragment newInstance() {
        return new TourTabInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getInjectedView(inflater, container, R.layout.fragment_tour_tabs_info);

        bus.register(this);

        // Renders the current location right away, before any event is posted, using the
        // activity's current location.
        locationSwitched(new LocationSwitched());

        webView.setBackgroundColor(Color.BLACK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For a matching tour link the token is the last path segment, e.g.
                // ".../tours/abc" yields "abc".
                if(url.matches("https?://(www\\.)?audiotours\\.example/tours/[^/]+$")) {
                    Pattern pattern = Pattern.compile("[^/]+$");
                    Matcher matcher = pattern.matcher(url);
                    // This find cannot fail: the URL has already matched a pattern ending in a
                    // non-empty segment without slashes.
                    matcher.find();
                    final String tourToken = matcher.group(0);
                    launchTourActivity(tourToken);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        TourTabInfoFragment.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app opens this link: the tap does nothing.
                    }
                }
                // Always true, so the WebView never navigates on its own and the description page
                // stays loaded.
                return true;
            }
        });

        LinearLayout contentView = (LinearLayout) getActivity().getWindow().findViewById(R.id.contentContainer);
        FrameLayout fullscreenView = (FrameLayout) getActivity().getWindow().findViewById(R.id.fullscreenVideo);
        // Without both containers no chrome client is set and full-screen video is not offered.
        if(contentView != null && fullscreenView != null) {
            VideoEnabledWebChromeClient client = new VideoEnabledWebChromeClient(contentView, fullscreenView);
            client.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
                @Override
                public void toggledFullscreen(boolean fullscreen) {
                    // Full-screen video plays in landscape, the normal view in portrait
                    if (fullscreen) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
            webView.setWebChromeClient(client);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        return v;
    }

    @Subscribe
    public void locationSwitched(LocationSwitched locationSwitched){
        TourActivity activity = (TourActivity) this.getActivity();
        Location tourLocation = activity.getTourLocation();

        String poiToken = null;
        // The location token goes into the unlock check only for tours with POI-level locking;
        // otherwise null is passed.
        if(activity.getTour().usePOILevelLocking()) {
            poiToken = tourLocation.getToken();
        }

        // The locked text replaces the description only when all three hold: the tour has beacons,
        // the location is not unlocked, and a locked text exists. If the locked text is null, the
        // full description is shown.
        if(activity.getTour().hasBeacons() && !contestManager.isUnlocked(tourLocation.getTourToken(), poiToken) && tourLocation.getLockedDescription() != null) {
            this.setTourInformation(tourLocation.getLockedDescription());
        } else {
            this.setTourInformation(tourLocation.getDescription());
        }
    }

    private void setTourInformation(String information) {
        String startingHTML= "<html><head><style>html, body { background-color:#000000; color:#FFFFFF; } a {color: #FFFFFF;}</style></head><body>";
        String endingHTML = "</body></html>";
        // The description is placed between fixed head and body tags; the inline style gives white
        // text on black, matching the background set in onCreateView.
        String content = startingHTML + information + endingHTML;

        webView.loadDataWithBaseURL("schema://invalid/url", content, "text/html", "utf-8", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bus.unregister(this);
    }

    private void launchTourActivity(final String tourToken) {
        // The tour lookup runs on a background thread. Each tapped link creates a new
        // single-thread executor, shut down once its task is submitted.
        ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.execute(new Runnable() {
            public void run() {
                downloadFullTourInformation(tourToken);
            }
        });
        executor.shutdown();
        // The analytics event is sent right after the task is submitted, without waiting for the
        // lookup to finish or succeed.
        AnalyticsHelper.sendEvent(getActivity().getApplication(), ApplicationEvent.TOUR_SELECTED, tourToken);
    }

    private void downloadFullTourInformation(String tourToken) {
        // This call blocks the executor's thread, not the UI thread; the activity is fetched again
        // afterwards for the null check below.
        Tour tour = valsanixRepo.getTourByToken(tourToken, getActivity(), false);
        // The screen may have gone (left or rotated) while the lookup ran: then nothing is shown.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if(tour == null) {
            // The toast is posted to the UI thread because this method runs on the executor's
            // thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, "Failed to load tour", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Intent intent = new Intent(activity, TourActivity.class);
            // The loaded tour and the repo's asset URL are sent as extras to the new TourActivity.
            intent.putExtra(Tour.KEY_NAME, tour);
            intent.putExtra(Tour.KEY_ASSET_URL, valsanixRepo.getAssetUrl(activity));

            activity.startActivity(intent);
        }
    }
}

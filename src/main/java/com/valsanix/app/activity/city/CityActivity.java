/*
 * Shows the tours of one city, passed in through the intent, as rows built by TourListAdapter and
 * added directly to a container. Enabled rows open the tour on tap; the rest get a coming-soon
 * label and a translucent white overlay. A tap loads the full tour from the repository on a
 * background thread, then starts TourActivity with it and the asset URL.
 */
package com.valsanix.app.activity.city;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsanix.app.ValsanixApplication;
import com.valsanix.app.R;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.activity.tourlist.TourListAdapter;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.app.dagger.activity.DaggerActivity;
import com.valsanix.app.displaymodel.TourList;
import com.valsanix.model.Tour;
import com.valsanix.services.repo.ValsanixRepo;
import com.valsanix.services.settings.ValsanixSettings;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;

public class CityActivity extends DaggerActivity {
    ViewGroup listView;
    TextView titleLabelView;


    @Inject
    ValsanixRepo valsanixRepo;
    @Inject
    ValsanixSettings settings;

    private String cityName;
    /**
     * Screen width in pixels from Display.getSize, handed to the adapter.
     */
    private int width;
    private List<Tour> tours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInjectedContentView(R.layout.activity_city);

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        Point screenSize = new Point();
        display.getSize(screenSize);
        width = screenSize.x;

        // Expects a serializable List of Tour under "tours"; if the extra is missing, tours stays
        // null and goes into TourList as such.
        tours = (List<Tour>) getIntent().getSerializableExtra("tours");
        cityName = getIntent().getStringExtra("cityName");

        titleLabelView.setText(cityName);

        String assetUrl = valsanixRepo.getAssetUrl(this);
        TourList tourList = new TourList(tours, assetUrl);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TourListAdapter tourListAdapter = new TourListAdapter(tourList, inflater, width, false, null);
        ValsanixApplication valsanixApplication = (ValsanixApplication) getApplication();
        // The adapter receives its own injected fields from the application before any row is
        // built.
        valsanixApplication.inject(tourListAdapter);
        // Every row is built up front and added directly, so nothing is recycled and all rows
        // exist at once.
        for (int i = 0; i < tourListAdapter.getCount(); i++) {
            addTourToList(listView, tourListAdapter, i);
        }
        AnalyticsHelper.screenHit(getApplication(), getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addTourToList(ViewGroup list, TourListAdapter tourListAdapter, int index) {
        // With no convertView or parent, the adapter is asked for a fresh row for this index.
        View view = tourListAdapter.getView(index, null, null);
        if (tourListAdapter.isEnabled(index)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token is read from the adapter at tap time, using the index captured for
                    // this row.
                    String token = tourListAdapter.getItem(index).getToken();
                    launchTourActivity(token);
                }
            });
        } else {
            view.findViewById(R.id.tour_coming_soon).setVisibility(View.VISIBLE);
            View greyedOutView = view.findViewById(R.id.overlay__);
            // ARGB hex: alpha AA is 170 of 255, about two thirds opaque, over white, which fades
            // the row beneath.
            greyedOutView.setBackgroundColor(Color.parseColor("#AAffffff"));
            greyedOutView.invalidate();

        }
        list.addView(view);
    }

    private void launchTourActivity(String tourToken) {
        // A new single-thread executor per tap; shutdown right after execute still lets the queued
        // download run, then ends the thread.
        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                downloadFullTourInformation(tourToken);
            }
        });
        worker.shutdown();
        AnalyticsHelper.sendEvent(this.getApplication(), ApplicationEvent.TOUR_SELECTED, tourToken);
    }

    private void downloadFullTourInformation(String tourToken) {
        // Runs on the worker thread, so the repository call blocks there and startActivity is also
        // called from that thread.
        Tour tour = valsanixRepo.getTourByToken(tourToken, this, false);
        Intent i = new Intent(CityActivity.this, TourActivity.class);
        i.putExtra(Tour.KEY_ASSET_URL, valsanixRepo.getAssetUrl(this));
        i.putExtra(Tour.KEY_NAME, tour);
        startActivity(i);
    }

}

/*
 * Shows a tour list as a vertical stack of row views and opens the chosen tour. onCreateView
 * builds a TourListAdapter, injects it, and adds every row it reports straight into the container,
 * attaching click handlers only to enabled rows. A click checks the tour's lock state and may ask
 * for a password. launchTourActivity then fetches the full tour on a background thread, sets up
 * contest monitoring and starts the tour screen. A tour token passed in the arguments opens that
 * tour automatically shortly after the view is built.
 */
package com.valsanix.app.activity.tourlist;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valsanix.app.ValsanixApplication;
import com.valsanix.app.R;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.displaymodel.TourList;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.model.Tour;
import com.valsanix.services.repo.ValsanixRepo;
import com.valsanix.services.settings.ValsanixSettings;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;

public class TourListFragment extends InjectingFragment {

    private static final String CLASS_NAME = "com.valsanix.app.activity.tourlist.TourListFragment";


    /**
     * Bound by the view injector from id tourList; every row is added to it.
     */
    LinearLayout tourLayout;

    /**
     * Screen width in pixels, read in onCreateView and passed to the adapter to size rows.
     */
    private int width;

    /**
     * Set by newInstance and kept across recreation only through onSaveInstanceState, because it
     * is not stored in the arguments.
     */
    private TourList tourList;

    /**
     * Captured in onCreateView and later passed to the repository from the background thread.
     */
    private Activity activity;

    public void setTourList(TourList tourList) {
        this.tourList = tourList;
    }

    // Newly created tour list (not saved to state)
    public static TourListFragment newInstance(TourList tourList) {
        final TourListFragment tourListFragment = new TourListFragment();
        tourListFragment.setTourList(tourList);
        return tourListFragment;
    }

    /* Newly created tour list (not saved to state), but we wanted
     * to open the tour with the token pending_contest_tour_token */
    public static TourListFragment newInstance(TourList tourList, String pending_contest_tour_token) {
        final TourListFragment tourListFragment = new TourListFragment();
        tourListFragment.setTourList(tourList);
        Bundle args = new Bundle();
        // The token travels in the arguments, so it survives recreation, unlike the tour list.
        args.putString("pending_contest_tour_token", pending_contest_tour_token);
        tourListFragment.setArguments(args);
        return tourListFragment;
    }

    @Inject ValsanixSettings settings;
    @Inject ValsanixRepo valsanixRepo;
    @Inject ValsanixContestManager contestManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        activity = getActivity();
        View fragmentView = getInjectedView(inflater, container, R.layout.fragment_tour_list);
       
        // Field injection happens here, before contestManager is used by any click or launch.
        injectDaggerDependencies();

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        // setup screen width
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        if (savedInstanceState != null && (savedInstanceState.getSerializable(TourList.KEY_NAME) != null)) {
            Log.d("CLASS_NAME", "TourListFragment.onCreateView restoring TourList from savedInstanceState");
            // The saved list is used only when no list was set, so a list already set on this
            // instance wins over saved state.
            if (this.tourList==null) { // get it from the savedInstanceState if it is null
                this.tourList = (TourList) savedInstanceState.getSerializable(TourList.KEY_NAME);                
            }
        } 

        // City names are shown and no search query is passed, so these rows never show a match
        // line.
        TourListAdapter tourListAdapter = new TourListAdapter(tourList, inflater, width, true, null);
        
        // We need this object injected
        ((ValsanixApplication) getActivity().getApplication()).inject(tourListAdapter);

        int total = tourListAdapter.getCount();
        // Every row is built now, up to the adapter's cap of twenty, instead of on demand.
        for(int i=0;i<total;i++){
           addTourToList(tourListAdapter, i);
        } 

        /* Check if we need to open this tour: */
        final String pending_contest_tour_token;

        // Check if we have any arguments:
        if(getArguments() != null) {
            // The first tour whose token equals the pending token is opened; if none matches,
            // nothing happens.
            if ( (pending_contest_tour_token = getArguments().getString("pending_contest_tour_token")) != null) {
                Log.d("TourListFragment", "PENDING " + pending_contest_tour_token);              

                // find the tour with the contestTourToken and launch
                for (Tour tour: tourList.getTours()) {
                    if (tour.getToken().equals(pending_contest_tour_token)) {
                        delayOpenTour(tour, pending_contest_tour_token);   
                        break;                     
                    }
                }
            }
        }

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Opens the tour shortly after the view has been created
    private void delayOpenTour(Tour tour, String pending_contest_tour_token) {

        // The Handler uses the current thread's looper, here the main thread. The launch runs 100
        // ms later, so it begins after the view has been returned.
        new Handler().postDelayed(new Runnable() {          
            @Override
            public void run() {
                launchTourActivity(tour, pending_contest_tour_token);
            }
        }, 100);
    }

    private void addTourToList(final TourListAdapter tourListAdapter, final int index){
        // Rows are built with no recycled view and no parent, so each call inflates a fresh row.
        View view = tourListAdapter.getView(index, null, null);
        // Enabled rows get a click handler. Coming-soon rows get no handler and instead show the
        // coming-soon view and a partly transparent white overlay.
        if (tourListAdapter.isEnabled(index)) { 

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyUnlocked(tourListAdapter.getItem(index));
                }
            });
           
        } else {        
            view.findViewById(R.id.tour_coming_soon).setVisibility(View.VISIBLE);
     
            View overlay = view.findViewById(R.id.overlay__);
            overlay.setBackgroundColor(Color.parseColor("#AAffffff"));
            overlay.invalidate();   
        }
        tourLayout.addView(view);
    }

    // Save the current TourList during orientation or other state changes:
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the list under the TourList key that onCreateView reads back.
        outState.putSerializable(TourList.KEY_NAME, tourList);            
    }

    private void verifyUnlocked(final Tour tour){
        // An unlocked tour opens at once, and so does a locked tour without a password; a locked
        // tour with a password shows the splash prompt first.
        if(!contestManager.isUnlocked(tour.getToken(), null)){
            final String tourpassword = tour.getPassword();
            final String splashUrl = tour.getSplashUrl();
            if (!TextUtils.isEmpty(tourpassword)) {
                ((TourListActivity)requireActivity()).showSplashUrl(splashUrl, new TourListActivity.PasswordCallback() {
                    @Override
                    public boolean passwordEntered(String password) {
                        // The match ignores case. On success the tour is unlocked before launching
                        // and true is returned; otherwise it returns false and changes nothing.
                        if (tourpassword.equalsIgnoreCase(password)) {
                            contestManager.unlockTour(tour.getToken(), null);
                            launchTourActivity(tour, null);
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                launchTourActivity(tour, null);
            }
        } else {
            launchTourActivity(tour, null);
        }
    }

    private void launchTourActivity(final Tour tour, final String pending_contest_tour_token){
       
        ((TourListActivity)getActivity()).showLoading(true);
        final String token = tour.getToken();
        // A single-thread executor runs the download once; shutdown right after execute still lets
        // that queued task finish while refusing new ones.
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.execute(new Runnable(){
            public void run(){
                downloadFullTourInformation(tour, pending_contest_tour_token);
            }
        });
        scheduler.shutdown();

        final Application thisApp = getActivity().getApplication();
        // The analytics event is sent right away on the calling thread, without waiting for the
        // download.
        AnalyticsHelper.sendEvent(thisApp, ApplicationEvent.TOUR_SELECTED, token);   
    }

    /**
     * Runs on the background thread. The flag given to the repository tells it whether this launch
     * came from a pending contest token.
     */
    private void downloadFullTourInformation(final Tour tour, final String pending_contest_tour_token){
        final String token = tour.getToken();
        Tour fullTour = valsanixRepo.getTourByToken(token, activity, pending_contest_tour_token != null);
        // The fetched tour's image list is replaced with the list entry's image list.
        fullTour.setTour_images(tour.getTour_images());

        // Only a pending-token launch enters the contest, and only when the full tour has a
        // contest token.
        if(pending_contest_tour_token != null){
            // Enter the contest of this tour
            String contestTourToken = fullTour.getContestToken();            
            if(contestTourToken != null){
                contestManager.enterContest(contestTourToken, fullTour);
            }
        }

        if (fullTour.hasBadges()) {
            contestManager.monitorBadgesForTour(fullTour);
        }

        // Proximity monitoring is set up for every launched tour, badge monitoring only for tours
        // with badges.
        contestManager.monitorProximityForTour(fullTour);
        
        // The fragment may have been detached (screen rotated or left) during the download.
        final Activity current = getActivity();
        if (current == null) {
            return;
        }
        Intent intent = new Intent(current, TourActivity.class);
        intent.putExtra(Tour.KEY_ASSET_URL,tourList.getAssetUrl());
        intent.putExtra(Tour.KEY_NAME, fullTour);
        if (pending_contest_tour_token != null) {
            intent.putExtra(Tour.SKIP_SPLASH, true);
        }

        // Skip-splash is added only for pending-token launches; the result comes back to the
        // activity under SHOW_TOUR_REQUEST.
        current.startActivityForResult(intent, TourListActivity.SHOW_TOUR_REQUEST);
    }

}

/*
 * Runs the tour browser screen, whose three tabs show tours near a location, tours grouped by
 * city, and the user's account form or own tour list. The sortMethod field records the current
 * tab. Each tab button restyles the bar and calls showCachedContent, which builds the matching
 * fragment from a TourList in the launch intent or falls back to reloadContent. reloadContent's
 * AsyncTasks query the repository off the main thread and swap the result into a container. A
 * contest tour token taken from intents or events is handed to the next list or account fragment
 * and then cleared. While started, the screen binds PinService and walks location permission and
 * settings checks, and it drives tour launching and splash password prompts.
 */
package com.valsanix.app.activity.tourlist;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.InjectView;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.valsanix.app.R;
import com.valsanix.app.activity.SearchActivity;
import com.valsanix.app.activity.about.AboutValsanixActivity;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.app.dagger.activity.DaggerFragmentActivity;
import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.displaymodel.TourList;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.app.services.pins.BeaconPin;
import com.valsanix.app.services.pins.ValsanixLocationPin;
import com.valsanix.app.services.pins.PinManager;
import com.valsanix.app.services.pins.PinService;
import com.valsanix.app.services.pins.PinServiceListener;
import com.valsanix.app.util.PermissionUtils;
import com.valsanix.model.Tour;
import com.valsanix.model.User;
import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;

public class TourListActivity extends DaggerFragmentActivity implements PinServiceListener {

    /**
     * Request code for the location settings dialog. It must differ from SHOW_TOUR_REQUEST (1) and
     * LAUNCH_TOUR_REQUEST (2), because onActivityResult tells the three apart by value alone.
     */
    private static final int REQUEST_CHECK_LOCATION_SETTINGS = 10;
    /**
     * These are set by member injection, which needs them package-private. onCreate uses them at
     * once, so they must be set before that.
     */
    @Inject Bus bus;
    @Inject ValsanixRepo valsanixRepo;
    @Inject ValsanixContestManager contestManager;
    @Inject PinManager pinManager;
    @Inject ValsanixFiles valsanixFiles;
    /**
     * The view injector fills these fields and its reset nulls them. onCreate uses them right
     * after setInjectedContentView, so they must be bound by that call.
     */
    @InjectView(R.id.tour_list_refresh) SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.locationButtonIcon) ImageView locationButtonIcon;
    @InjectView(R.id.alphaButtonIcon) ImageView alphaButtonIcon;
    @InjectView(R.id.meButtonIcon) ImageView meButtonIcon;

    @InjectView(R.id.locationButtonText) TextView locationButtonText;
    @InjectView(R.id.alphaButtonText) TextView alphaButtonText;
    @InjectView(R.id.meButtonText) TextView meButtonText;
    @InjectView(R.id.scrollingListHeader) LinearLayout scrollingListHeader;
    @InjectView(R.id.listHeaderOverlay) LinearLayout listHeaderOverlay;
    @InjectView(R.id.my_valsanix_header) View myValsanixHeader;
    @InjectView(R.id.myaccount_header_text) TextView myAccountHeaderTitle;
    @InjectView(R.id.edit_myotocast_button) TextView editMyValsanix;
    @InjectView(R.id.tap_for_more) TextView tapForMoreText;
    @InjectView(R.id.scrollView) NestedScrollView scrollView;
    @InjectView(R.id.searchView) SearchView searchView;
    @InjectView(R.id.loading_view) View loadingView;
    @InjectView(R.id.tourSplash) ConstraintLayout tourSplash;
    @InjectView(R.id.splashImage) ImageView splashImage;
    @InjectView(R.id.tour_list_wrapper) View tourListWrapper;
    @InjectView(R.id.my_account_wrapper) View myAccountWrapper;

    /**
     * A tour started with SHOW_TOUR_REQUEST may answer SHOW_ACCOUNT_RESULT (100) to open the
     * account form. The search started with LAUNCH_TOUR_REQUEST may answer LAUNCH_TOUR_RESULT
     * (101) with a tour to open.
     */
    static final int SHOW_TOUR_REQUEST = 1;
    public static final int SHOW_ACCOUNT_RESULT = 100;
    public static final int LAUNCH_TOUR_RESULT = 101;
    static final int LAUNCH_TOUR_REQUEST = 2;
    /**
     * True between onStart and onStop, and the refresh tasks test it before committing a fragment.
     * Being static, it is one flag shared by every instance of this activity.
     */
    static boolean active = false;

    /**
     * The current tab. It starts null, so the first onLocationButtonPressed passes its
     * not-LOCATION check. MYACCOUNT is the signed-in user's list and EDITMYACCOUNT is the account
     * form.
     */
    SortMethod sortMethod;
    /**
     * Coordinates from the launch extras, null when there are none. They go unchanged to every
     * location query.
     */
    Double lat;
    Double lng;
    /**
     * True only on a fresh start with no saved state. onResume uses it once to open the location
     * tab and reloads on every later resume.
     */
    private Boolean initialLoad = false;
    /**
     * Contest tour token waiting to be shown. Each place that hands it to a fragment clears it
     * afterwards, so it is delivered once.
     */
    private String pending_contest_tour_token;
    /**
     * Set by onServiceConnected and cleared on disconnect or in onStop. requestLocationUpdates
     * tests it for null to choose between binding and notifying.
     */
    PinService mPinService;
    /**
     * One connection object serves every bindService call here and the unbindService in onStop,
     * because unbinding needs the same instance that was bound.
     */
    ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mPinService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PinService.LocalBinder binder = (PinService.LocalBinder) service;
            mPinService = binder.getServerInstance();
            mPinService.addServiceListener(TourListActivity.this);
            // Once connected, the service stops its media and the full location chain runs:
            // permission check, then settings check, then the service is told that permissions
            // changed.
            mPinService.stopAllMedia();
            requestLocationUpdates(true,true);
        }
    };
    /**
     * Set by showSplashUrl and read by the password dialogs. It is cleared after a correct
     * password or a cancel.
     */
    private PasswordCallback pwCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any view field is touched below.
        setInjectedContentView(R.layout.activity_tour_list);
        contestManager.setServices(valsanixFiles, pinManager, bus, valsanixRepo);

        if (savedInstanceState == null) {
            initialLoad = true;
        }
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The extras must hold Double for lat and lng and String for the tokens, or these
            // casts throw ClassCastException. A missing key gives null.
            lat = (Double) b.get("lat");
            lng = (Double) b.get("lng");
            pending_contest_tour_token = (String) b.get("tour_token");
            if (pending_contest_tour_token != null) {
                String location_token = (String) b.get("location_token");
                // The notification event is sent only when both tokens are present. Its label
                // joins them as tour:location, so tour abc at location xyz gives abc:xyz.
                if (location_token != null)
                    AnalyticsHelper.sendEvent(this.getApplication(), ApplicationEvent.NOTIFICATION_SELECTED, String.format("%s:%s", pending_contest_tour_token, location_token));
            }
        }
        // Pull to refresh reloads the current tab, and every reloadContent path stops the refresh
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadContent();
            }
        });

        AnalyticsHelper.screenHit(this.getApplication(), this.getClass().getSimpleName());
        // Registering lets userUpdated receive UpdateUserEvent, and onDestroy unregisters it.
        bus.register(this);

        // Typed queries are not searched here. Submit returns false to leave the default handling,
        // and changes are swallowed. onSearchPressed opens SearchActivity instead.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return true;
            }
        });
        // Tapping the search icon collapses the field again at once and opens SearchActivity, so
        // the inline search box never stays open.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchView.setIconified(true);
                onSearchPressed(v);
            }
        });
        searchView.setIconified(true);
        searchView.setQueryHint(getString(R.string.search));
        // The search field loses its plate background, and its query text gets the bundled font
        // and a dark grey hint.
        searchView.findViewById(R.id.search_plate).setBackgroundDrawable(null);
        TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        searchText.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Arvo-Regular.ttf"));
        searchText.setHintTextColor(Color.DKGRAY);

        // Starting the service as well as binding it keeps it running after onStop unbinds, until
        // it is stopped.
        Intent intent = new Intent(this, PinService.class);
        startService(intent);
        // The loading overlay consumes every touch, so nothing beneath it can be tapped while a
        // load runs.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) { return true; }
        });

        // Back and outside taps cannot dismiss the autoplay notice, and its only button turns
        // autoplay on.
        if(contestManager.checkDefaultAutoPlayEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.autoplay_feature_message);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    contestManager.setAutoPlayEnabled(true);
                }
            });
            builder.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (initialLoad) {
            initialLoad = false;
            // The handler gets a null view, which it ignores.
            onLocationButtonPressed(null);
        } else {
            reloadContent();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first two cases read data, so an activity returning SHOW_ACCOUNT_RESULT or
        // LAUNCH_TOUR_RESULT must supply a result intent.
        switch (requestCode) {
            case SHOW_TOUR_REQUEST:
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == SHOW_ACCOUNT_RESULT) {
                    pending_contest_tour_token = data.getStringExtra("pending_contest_tour_token");
                    // onMeButtonPressed opens the account form unless it is already open. The
                    // stored token goes to the MyAccountFragment that it builds.
                    onMeButtonPressed(null);
                }
                break;
            case LAUNCH_TOUR_REQUEST:
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == LAUNCH_TOUR_RESULT) {
                    String tourToken = data.getStringExtra("tour_token");
                    // launchTourActivity downloads the tour off the main thread and then opens it.
                    launchTourActivity(tourToken);
                }
                break;

            // Only RESULT_OK continues the location chain, and it skips both checks because the
            // settings have just been resolved. Any other result ends the chain.
            case REQUEST_CHECK_LOCATION_SETTINGS:
                switch (resultCode) {
                    case RESULT_OK:
                        requestLocationUpdates(false, false);
                        break;
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the account is being edited, back ends editing instead of finishing the activity.
        if (sortMethod == SortMethod.EDITMYACCOUNT) {
            sortMethod = SortMethod.MYACCOUNT;
            showMyAccount(false);
        } else
            super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // getIntent still returns the launch intent, so only the token changes. It reaches the
        // next tour list or account fragment that is built.
        Bundle b = intent.getExtras();
        if ( b != null ) {
            pending_contest_tour_token = (String) b.get("tour_token");
        }
    }

    @Override
    protected void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    public void submit(View view) {
        startActivity(new Intent(this, AboutValsanixActivity.class));
    }

    /**
     * Pressing the active location tab again does nothing. Otherwise the bar is restyled and the
     * list rebuilt.
     */
    public void onLocationButtonPressed(View v) {
        if (sortMethod != SortMethod.LOCATION) {
            showSortMethodLocationTabUI();
            showCachedContent();
        }
    }

    /**
     * This sets sortMethod first, and the caller's showCachedContent picks its branch from it.
     */
    private void showSortMethodLocationTabUI() {
        sortMethod = SortMethod.LOCATION;
        locationButtonIcon.setImageResource(R.drawable.nearmeon);
        alphaButtonIcon.setImageResource(R.drawable.cityoff);
        meButtonIcon.setImageResource(R.drawable.myaccountoff);
        locationButtonText.setTextColor(ContextCompat.getColor(this, R.color.selected_text));
        alphaButtonText.setTextColor(ContextCompat.getColor(this, R.color.unselected_text));
        meButtonText.setTextColor(ContextCompat.getColor(this, R.color.unselected_text));
        searchView.setVisibility(View.VISIBLE);
        myValsanixHeader.setVisibility(View.GONE);
        myAccountWrapper.setVisibility(View.GONE);
        tourListWrapper.setVisibility(View.VISIBLE);
        tapForMoreText.setVisibility(View.VISIBLE);
    }

    /**
     * Follows the same pattern as the location tab, but the city list hides the tap-for-more hint.
     */
    public void onAlphaButtonPressed(View v) {
        if (sortMethod != SortMethod.ALPHA) {
            sortMethod = SortMethod.ALPHA;
            locationButtonIcon.setImageResource(R.drawable.nearmeoff);
            alphaButtonIcon.setImageResource(R.drawable.cityon);
            meButtonIcon.setImageResource(R.drawable.myaccountoff);
            locationButtonText.setTextColor(ContextCompat.getColor(this, R.color.unselected_text));
            alphaButtonText.setTextColor(ContextCompat.getColor(this, R.color.selected_text));
            meButtonText.setTextColor(ContextCompat.getColor(this, R.color.unselected_text));
            searchView.setVisibility(View.VISIBLE);
            myValsanixHeader.setVisibility(View.GONE);
            myAccountWrapper.setVisibility(View.GONE);
            tourListWrapper.setVisibility(View.VISIBLE);
            tapForMoreText.setVisibility(View.GONE);
            showCachedContent();
        }
    }

    /**
     * The guard skips only when the form is already being edited, so pressing this from the user's
     * own list opens the account form.
     */
    public void onMeButtonPressed(View v) {
        if (sortMethod != SortMethod.EDITMYACCOUNT) {
            sortMethod = SortMethod.EDITMYACCOUNT;
            showMyAccount(true);
        }
    }

    /**
     * With no signed-in user, or in edit mode, the account form replaces the tour list and the
     * edit button is hidden. For example, a signed-in user with editMode false sees the tour list
     * and the edit button, and the title is built from the user's name.
     */
    private void showMyAccount(boolean editMode) {
        locationButtonIcon.setImageResource(R.drawable.nearmeoff);
        alphaButtonIcon.setImageResource(R.drawable.cityoff);
        meButtonIcon.setImageResource(R.drawable.myaccounton);
        locationButtonText.setTextColor(ContextCompat.getColor(this, R.color.unselected_text));
        alphaButtonText.setTextColor(ContextCompat.getColor(this, R.color.unselected_text));
        meButtonText.setTextColor(ContextCompat.getColor(this, R.color.selected_text));
        searchView.setVisibility(View.GONE);
        myValsanixHeader.setVisibility(View.VISIBLE);
        User user = contestManager.getUser();
        boolean showMyAccount = user == null || editMode;
        tourListWrapper.setVisibility(showMyAccount ? View.GONE : View.VISIBLE);
        myAccountWrapper.setVisibility(showMyAccount ? View.VISIBLE : View.GONE);
        editMyValsanix.setVisibility(showMyAccount ? View.GONE : View.VISIBLE);
        tapForMoreText.setVisibility(View.GONE);
        myAccountHeaderTitle.setText(user == null ? getString(R.string.my_valsanix) : getString(R.string.name_valsanix, user.getName()));
        // showCachedContent reads sortMethod, so callers must set it before calling this method.
        showCachedContent();
        AnalyticsHelper.sendEvent(this.getApplication(), ApplicationEvent.MYOTOCAST_SELECTED);
    }

    public void onSearchPressed(View v) {
        AnalyticsHelper.sendEvent(this.getApplication(), ApplicationEvent.SEARCH_SELECTED);
        Intent searchIntent = new Intent(this, SearchActivity.class);
        startActivityForResult(searchIntent, LAUNCH_TOUR_REQUEST);
    }

    /**
     * Unlike onMeButtonPressed, this has no guard, so it always rebuilds the account form.
     */
    public void editMyAccount(View v) {
        sortMethod = SortMethod.EDITMYACCOUNT;
        showMyAccount(true);
    }

    /**
     * Acts only while an account tab is shown. A contest token in the event moves the screen to
     * the location tab carrying that token. Otherwise the user's own list is shown.
     */
    @Subscribe
    public void userUpdated(UpdateUserEvent updateUserEvent) {
        if (!isDestroyed()) {
            if (sortMethod == SortMethod.MYACCOUNT || sortMethod == SortMethod.EDITMYACCOUNT) {
                AnalyticsHelper.sendEvent(this.getApplication(), ApplicationEvent.USER_EVENT);
                if (updateUserEvent.getContest_tour_token() != null) {
                    pending_contest_tour_token = updateUserEvent.getContest_tour_token();
                    // The location button's guard passes here because sortMethod still holds an
                    // account tab.
                    onLocationButtonPressed(null);
                } else {
                    sortMethod = SortMethod.MYACCOUNT;
                    showMyAccount(false);
                }
            }
        }
    }

    public void showLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A single-thread executor runs the download off the main thread, and shutdown lets that one
     * task finish before the thread ends. The analytics event is sent at once, before the download
     * completes.
     */
    private void launchTourActivity(final String tourToken) {
        showLoading(true);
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

    /**
     * Runs on the worker thread. getTourByToken must return a tour, because the result is used
     * without a null check. Badge monitoring starts only for tours that have badges, while
     * proximity monitoring always starts. The tour and asset URL travel to TourActivity, whose
     * result comes back as SHOW_TOUR_REQUEST.
     */
    private void downloadFullTourInformation(String tourToken) {
        Tour nextTour = valsanixRepo.getTourByToken(tourToken, this, false);
        if (nextTour.hasBadges())
            contestManager.monitorBadgesForTour(nextTour);
        contestManager.monitorProximityForTour(nextTour);
        Intent intent = new Intent(this, TourActivity.class);
        intent.putExtra(Tour.KEY_NAME, nextTour);
        intent.putExtra(Tour.KEY_ASSET_URL, valsanixRepo.getAssetUrl(this));
        startActivityForResult(intent, SHOW_TOUR_REQUEST);
    }

    /**
     * Loads the location-sorted list in the background. Any exception is logged and gives null. A
     * null result leaves the current fragment in place, while the spinner and overlay still clear.
     */
    private class TourListRefresh extends AsyncTask<Void, Void, TourListFragment> {
        @Override
        protected TourListFragment doInBackground(Void... params) {
            try {
                // The pending token is read here on the background thread.
                return TourListFragment.newInstance(new TourList(valsanixRepo.getToursByLocation(lat, lng, TourListActivity.this, false), valsanixRepo.getAssetUrl(TourListActivity.this)), pending_contest_tour_token);
            } catch (Exception e) {
                Log.e(TourListActivity.class.getName() + ".getTourListFromRepo", "Failed to get tours when starting application.", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(TourListFragment tourListFragment) {
            swipeRefreshLayout.setRefreshing(false);
            // No fragment commit after onStop, because committing after the state is saved throws
            // IllegalStateException.
            // The token is cleared once the fragment holding it is shown, so it is delivered once.
            if (active && tourListFragment != null) {
                switchToFragment(tourListFragment);
                pending_contest_tour_token = null;
            }
            showLoading(false);
        }
    }

    /**
     * Runs the same query as TourListRefresh but shows it as the city list. No contest token is
     * passed, so a pending token waits for a later list.
     */
    private class CityListRefresh extends AsyncTask<Void, Void, CityListFragment> {
        @Override
        protected CityListFragment doInBackground(Void... params) {
            try {
                return CityListFragment.newInstance(new TourList(valsanixRepo.getToursByLocation(lat, lng, TourListActivity.this, false), valsanixRepo.getAssetUrl(TourListActivity.this)));
            } catch (Exception e) {
                Log.e(TourListActivity.class.getName() + ".getTourListFromRepo", "Failed to get tours when starting application.", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(CityListFragment cityListFragment) {
            swipeRefreshLayout.setRefreshing(false);
            if (active && cityListFragment != null)
                switchToFragment(cityListFragment);
            showLoading(false);
        }
    }

    /**
     * Builds the signed-in user's list from the contest manager instead of a location query.
     */
    private class MyListRefresh extends AsyncTask<Void, Void, TourListFragment> {
        @Override
        protected TourListFragment doInBackground(Void... params) {
            try {
                return TourListFragment.newInstance(new TourList(contestManager.getTourList(), valsanixRepo.getAssetUrl(TourListActivity.this)));
            } catch (Exception e) {
                Log.e(TourListActivity.class.getName() + ".getTourListFromRepo", "Failed to get tours when starting application.", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(TourListFragment tourListFragment) {
            swipeRefreshLayout.setRefreshing(false);
            if (active && tourListFragment != null)
                switchToFragment(tourListFragment);
            showLoading(false);
        }
    }

    /**
     * Picks the loader by tab. LOCATION and ALPHA query by location. Any other tab with a
     * signed-in user, except the account form, loads the user's list. For example, EDITMYACCOUNT,
     * or MYACCOUNT with no user, loads nothing and only clears the spinner and overlay.
     */
    private void reloadContent() {
        showLoading(true);
        if (sortMethod == SortMethod.LOCATION) {
            new TourListRefresh().execute();
        } else if (sortMethod == SortMethod.ALPHA) {
            new CityListRefresh().execute();
        } else if (sortMethod != SortMethod.EDITMYACCOUNT && contestManager.getUser() != null) {
            new MyListRefresh().execute();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            showLoading(false);
        }
    }

    /**
     * Replaces whatever fragment the container holds, and the change is applied asynchronously.
     * The commit is skipped once the manager is destroyed.
     */
    private void switchToFragment(InjectingFragment fragment, int containerId) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null && !fm.isDestroyed())
            fm.beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * The tour and city lists share the listContainer view.
     */
    private void switchToFragment(InjectingFragment fragment) {
        switchToFragment(fragment, R.id.listContainer);
    }

    /**
     * Binding with BIND_AUTO_CREATE creates the service if needed, and the connection callback
     * then starts the location chain.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, PinService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        active = true;
    }

    @Override
    protected void onStop() {
        // The binding made in onStart ends here, whether or not a connection has arrived. Clearing
        // mPinService makes a later requestLocationUpdates bind again.
        if (mPinService != null) {
            mPinService.removeServiceListener(this);
            mPinService = null;
        }
        unbindService(mConnection);
        super.onStop();
        active = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location is asked for by requestLocationUpdates. Once granted, the chain continues to the
        // settings check without asking again. Fine or coarse location alone is enough; a denial
        // of both stops it.
        if (requestCode == PermissionUtils.PERMISSIONS_REQUEST_LOCATION && PermissionUtils.isLocationGranted(grantResults)) {
            requestLocationUpdates(false, true);
        }
        if (requestCode == PermissionUtils.PERMISSIONS_REQUEST_WRITEFILE && grantResults.length > 0) {
            int response = grantResults[0];
        }
    }

    /**
     * The flags select three stages. requestPermissions asks for location access when neither fine
     * nor coarse is granted, then stops; the chain resumes in onRequestPermissionsResult.
     * checkSettings asks the settings client whether the device settings meet the request. With
     * both flags false, the service is bound, or told that permissions changed if it is already
     * bound. For example, (true, true) with permission granted and settings met runs all three
     * stages in turn.
     */
    private void requestLocationUpdates(boolean requestPermissions, boolean checkSettings) {
        if (requestPermissions) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionUtils.PERMISSIONS_REQUEST_LOCATION);
                return;
            }
        }
        // This request only tells the settings check what is needed: updates every 10000 ms, none
        // faster than 5000 ms, at high accuracy. It is not handed to the service here.
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(10000)
                .setFastestInterval(5000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (checkSettings) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            SettingsClient client = LocationServices.getSettingsClient(this);
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

            // Passing the activity scopes both listeners to it, so they are removed when the
            // activity stops.
            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    requestLocationUpdates(false, false);
                }
            });

            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failure that cannot be resolved ends the chain without notice.
                    if (e instanceof ResolvableApiException) {
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(TourListActivity.this, REQUEST_CHECK_LOCATION_SETTINGS);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                    }
                }
            });
        } else {
            //if service isn't connected, bind to it
            if (mPinService == null) {
                // A new bind ends in onServiceConnected, which restarts the chain with both
                // checks. By then mPinService is set, so the chain ends in
                // locationPermissionsChanged.
                Intent intent = new Intent(this, PinService.class);
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } else {
                mPinService.locationPermissionsChanged();
            }
        }
    }
    @Override
    public void locationUpdated(Location location) {

    }

    public void beaconLocationEntered(BeaconPin beaconPin) {

    }

    @Override
    public void promptForLocationChange(ValsanixLocationPin locationPin) {

    }

    /**
     * The splash's continue button opens the password prompt for the stored callback.
     */
    public void continueButtonClicked(View v) {
        promptForPassword();
    }

    /**
     * Shows a masked password field. OK hides the splash and drops the callback when the callback
     * accepts the text. A rejection, or no callback at all, leads to the incorrect-password
     * dialog. Cancel hides the splash and reports null to the callback.
     */
    private void promptForPassword() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage("Enter password to unlock tour");

        final EditText input = new EditText(this);
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                boolean success = false;
                if (pwCallback != null)
                    success = pwCallback.passwordEntered(value);

                if (success) {
                    pwCallback = null;
                    tourSplash.setVisibility(View.GONE);
                } else
                    promptIncorrectPassword();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                tourSplash.setVisibility(View.GONE);
                if (pwCallback != null) {
                    pwCallback.passwordEntered(null);
                    pwCallback = null;
                }
            }
        });

        alert.show();
    }

    /**
     * Try Again reopens the prompt, so the user loops until a correct password or a cancel. Cancel
     * acts like the prompt's own cancel.
     */
    private void promptIncorrectPassword() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage("Sorry, the provided password is incorrect.  Please try again or cancel.");

        alert.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                promptForPassword();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                tourSplash.setVisibility(View.GONE);
                if (pwCallback != null) {
                    pwCallback.passwordEntered(null);
                    pwCallback = null;
                }
            }
        });

        alert.show();
    }

    /**
     * The callback is stored first so the later prompt can use it. With a URL, the image is
     * prefetched and the splash shown, and the prompt waits for the continue button. A failed
     * fetch leaves the splash hidden and prompts at once.
     */
    public void showSplashUrl(final String splashUrl, PasswordCallback passwordCallback) {
        pwCallback = passwordCallback;
        if (splashUrl != null) {
            // fetch loads the image into Picasso's cache without a target. The splash appears only
            // after the fetch succeeds, and the second load then sets the image view.
            Picasso.get().load(splashUrl).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    Picasso.get().load(splashUrl).into(splashImage);
                    tourSplash.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                tourSplash.setVisibility(View.GONE);
                promptForPassword();
                }
            });

        } else
            promptForPassword();
    }

    /**
     * Builds the current tab from the TourList in the launch intent, falling back to a network
     * reload when there is none. The signed-in user's own list is always loaded.
     */
    private void showCachedContent() {
        TourList tourList = (TourList) getIntent().getSerializableExtra(TourList.KEY_NAME);
        // The account form needs no list, so this branch is taken even when no list is present.
        if (tourList != null || sortMethod == SortMethod.EDITMYACCOUNT) {
            if (sortMethod == SortMethod.LOCATION) {
                TourListFragment tourListfragment = TourListFragment.newInstance(tourList, pending_contest_tour_token);
                pending_contest_tour_token = null;
                switchToFragment(tourListfragment);
            } else if (sortMethod == SortMethod.ALPHA) {
                CityListFragment cityListFragment = CityListFragment.newInstance(tourList);
                switchToFragment(cityListFragment);
            } else if (sortMethod == SortMethod.EDITMYACCOUNT || contestManager.getUser() == null) {
                myAccountWrapper.setVisibility(View.VISIBLE);
                MyAccountFragment fragment = MyAccountFragment.newInstance(pending_contest_tour_token);
                pending_contest_tour_token = null;
                switchToFragment(fragment, R.id.myaccount_container);
            } else {
                new MyListRefresh().execute();
            }
            // On the user-list branch the overlay is hidden before MyListRefresh completes, and
            // its onPostExecute hides it again.
            showLoading(false);
        } else {
            reloadContent();
        }

    }

    private enum SortMethod {
        LOCATION, ALPHA, MYACCOUNT, EDITMYACCOUNT, NONE
    }

    /**
     * Returns whether the password was accepted. The dialogs pass null when the user cancels and
     * ignore the return value in that case.
     */
    public interface PasswordCallback {
        public boolean passwordEntered( String password );
    };
}

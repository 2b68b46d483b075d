/*
 * Runs the screen for one tour: a map of the tour's filtered locations with markers and a route
 * line, a tour-tabs panel that alternates with the map, search and layer filters, contest and
 * badge progress, a language picker, photo and image sharing, and optional AR audio calibration.
 * The tour and asset URL arrive as intent extras in onCreate. The current location is held as
 * tourLocation plus tourLocationIndex, and changes go through newLocationSelected, which posts
 * LocationSwitched on the Otto bus for the fragments. PinService is bound in onStart or after
 * location checks succeed, and unbound in onStop; while connected it feeds location fixes, beacon
 * ranging and autoplay prompts back through the listener callbacks. Search, layer and language
 * changes all repeat one refresh sequence: recompute the index in the filtered list, rebuild
 * markers, replace the location fragment, reselect the location and refocus the map.
 */
package com.valsanix.app.activity.tour;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.valsanix.app.R;
import com.valsanix.app.activity.tour.badges.BadgeListActivity;
import com.valsanix.app.activity.tour.badges.BadgePopoverActivity;
import com.valsanix.app.activity.tour.badges.BadgesUpdatedEvent;
import com.valsanix.app.activity.tour.location.TourLocationFragment;
import com.valsanix.app.activity.tour.media.MediaPlayerFragment;
import com.valsanix.app.activity.tourlist.TourListActivity;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.app.dagger.activity.DaggerFragmentActivity;
import com.valsanix.app.event.tour.location.LocationDebugSelected;
import com.valsanix.app.event.tour.location.LocationSwitched;
import com.valsanix.app.event.tour.location.LocationVisited;
import com.valsanix.app.event.tour.location.NewLocationSelected;
import com.valsanix.app.event.tour.location.PhotoSwitched;
import com.valsanix.app.services.bose.BoseManager;
import com.valsanix.app.services.bose.BoseManagerImpl;
import com.valsanix.app.services.bose.BoseManagerListener;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.app.services.pins.AudioErrorEvent;
import com.valsanix.app.services.pins.BeaconPin;
import com.valsanix.app.services.pins.ValsanixLocationPin;
import com.valsanix.app.services.pins.PinManager;
import com.valsanix.app.services.pins.PinService;
import com.valsanix.app.services.pins.PinServiceListener;
import com.valsanix.app.util.PermissionUtils;
import com.valsanix.app.views.LayerListView;
import com.valsanix.app.views.LayerView;
import com.valsanix.model.Badge;
import com.valsanix.model.Language;
import com.valsanix.model.Location;
import com.valsanix.model.ManagedContest;
import com.valsanix.model.MonitoredBadge;
import com.valsanix.model.Route;
import com.valsanix.model.Tour;
import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.repo.ValsanixRepo;
import com.valsanix.services.settings.ValsanixSettings;
import com.valsanix.services.share.TourShareIntentBuilder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TourActivity extends DaggerFragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback, OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter, LayerView.Listener, PinServiceListener, PinManager.PMBeaconRangedListener, BoseManagerListener {

	private static final String LOG_TAG = TourActivity.class.getCanonicalName();
	/**
	 * Request code for the location permission prompt, checked again in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_CONNECTOR = 100;
	/**
	 * Request code for the image-capture activity; onActivityResult turns the returned bitmap into
	 * a photo share.
	 */
	private static final int REQUEST_CAMERA = 101;
	/**
	 * Request code for the location-settings resolution dialog; a RESULT_OK for it resumes
	 * requestLocationUpdates with both checks skipped.
	 */
	private static final int REQUEST_CHECK_LOCATION_SETTINGS = 1;

	/**
	 * These package-visible view fields are filled by TourActivity$$ViewInjector during
	 * setInjectedContentView and are null before that call.
	 */
	TextView tourTitle;
	ProgressBar progressBar;

	View searchWrapper;
	View searchResultWrapper;
	SearchView searchView;
	ImageButton searchButton;
	ImageButton closeSearchButton;
	TextView searchResultCount;
	AppCompatCheckBox saveToLayersCheckbox;
	ImageButton shareButton;

	// Splash View
	ConstraintLayout tourSplash;
	ImageView splashImage;

    /**
     * Filled by TourActivity$$InjectAdapter.injectMembers. onCreate already reads settings and
     * bus, so injection has to be complete before onCreate's body runs.
     */
    @Inject ValsanixSettings settings;
	@Inject ValsanixFiles valsanixFiles;
	@Inject ValsanixRepo valsanixRepo;
	@Inject TourShareIntentBuilder tourShareIntentBuilder;
	@Inject Bus bus;
	@Inject ValsanixContestManager contestManager;
	@Inject PinManager pinManager;
	private Location previousLocation = Location.NULL_LOCATION;
	/**
	 * Unlock state of tourLocation, recorded on every newLocationSelected. Beacon handling
	 * compares a pin's unlock state against it to decide whether the screen must refresh even when
	 * the location is the same.
	 */
	private boolean lastLockCheck = false;

	LayerListView layersListView;
	ImageButton showLayersButton;

	// Contest Wrappers
	View contestProgressView;
	ImageView contestProgressIcon;
	TextView contestProgressText;
	ImageView contestProgressBackground;
	View contestNotStartedView;
	
	// Badge Button
	View badgeButtonView;
	
	/**
	 * When badges are enabled and the tour has them, a tap on the progress widget opens the badge
	 * list. Otherwise it shows the contest's how-it-works text in the info overlay with Ok as the
	 * only button, and does nothing if the tour has no such text.
	 */
	void contestProgressTapped() {
		if (settings.isFeatureBadgesEnabled() && tour.hasBadges()) {
			AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.SHOW_BADGES);

			final Intent intent = new Intent(TourActivity.this, BadgeListActivity.class);
			intent.putExtra(Tour.KEY_ASSET_URL, assetUrl);
			intent.putExtra(Tour.KEY_NAME, tour);
			startActivity(intent);
		} else {
			String info = tour.getContestHowItWorksMessage(tour.getContestToken());
			if (info != null) {
				AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.CONTEST_INFO);
				infoTitleText.setText(R.string.how_it_works_title);
				infoText.setText(Html.fromHtml(info));
				infoEnter.setText("Ok");
				showContestCancel(false);
				infoDialogOverlay.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Does nothing unless badges are enabled and the tour has them. Without a signed-in user it
	 * shows the how-it-works text, falling back to badges_need_user, with Cancel visible; Ok then
	 * reaches infoEnterTapped, which finishes toward the account screen. With a user it opens the
	 * badge list directly.
	 */
	void badgeButtonTapped() {
		if (settings.isFeatureBadgesEnabled() && tour.hasBadges()) {
			String info = tour.getContestHowItWorksMessage(tour.getContestToken());
			if (contestManager.getUser() == null) {
				if (info == null) {
					info = getString(R.string.badges_need_user);
				}
				infoTitleText.setText(R.string.how_it_works_title);
				infoText.setText(Html.fromHtml(info));
				infoEnter.setText("Ok");
				showContestCancel(true);
				infoDialogOverlay.setVisibility(View.VISIBLE);
			} else {
				AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.SHOW_BADGES);
				
				final Intent intent = new Intent(TourActivity.this, BadgeListActivity.class);
				intent.putExtra(Tour.KEY_ASSET_URL, assetUrl);
				intent.putExtra(Tour.KEY_NAME, tour);
				startActivity(intent);
			}
		}
	}

	// Contest Not Started
	void contestStartTapped() {
		// Both branches show the info overlay with Cancel visible. Without a user the fallback
		// text asks for an account; with a user it describes the contest. Ok leads to
		// infoEnterTapped, which either enters the contest or finishes toward the account screen.
		AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.CONTEST_INFO);

		String info = tour.getContestHowItWorksMessage(tour.getContestToken());
		if (contestManager.getUser() == null) {
			if (info == null) {
				info = getString(R.string.enter_contest_need_user);
			}
			infoTitleText.setText(R.string.how_it_works_title);
			infoText.setText(Html.fromHtml(info));
			infoEnter.setText("Ok");
			showContestCancel(true);
			infoDialogOverlay.setVisibility(View.VISIBLE);
		} else {
			if (info == null) {
				long locationCount = tour.getContestLocationCount();
				// Plural suffix for the point count: 1 gives "" and a singular phrase, while 0 or
				// 5 give "s".
				String points = (locationCount == 1) ? "" : "s";
				info = getString(R.string.enter_contest_text, getString(R.string.n_points, locationCount, points));
			}
			infoText.setText(Html.fromHtml(info));
			infoTitleText.setText(R.string.how_it_works_title);
			showContestCancel(true);
			infoDialogOverlay.setVisibility(View.VISIBLE);
		}
	}
	
	// Calibration View
	View calibrationView;
	TextView calibrationTitleText;
	TextView calibrationText;
	ProgressBar calibrationProgress;
	
	// Enter Contest View
	View infoDialogOverlay;
	TextView infoTitleText;
	TextView infoText;
	TextView infoCancel;
	TextView infoEnter;
	View infoButtonDivider;
	View boseSuspendedBox;
	TextView boseSuspendReason;
	ImageView boseEnableButton;

	
	// Language View
	TextView languageInitial;
	TextView languageLabel;
	ImageView languageArrowUp;
	View languageSection;
	ImageView languageArrowDown;
	LinearLayout languageList;
	
	/**
	 * mapFragment lives in the platform fragment manager and tourTabsFragment in the support
	 * manager, so every switch between them needs two separate transactions.
	 */
	private volatile Fragment mapFragment;
	private volatile androidx.fragment.app.Fragment tourTabsFragment;
	/**
	 * Null until addSubViews first switches to the map. Tour_Tab_View makes back return to the map
	 * and makes updateContestProgress hide all contest widgets.
	 */
	private volatile ViewTypes currentViewType;
	private Marker directionMarker;

	private Tour tour;
	private String assetUrl;
	private Location tourLocation;
	private int tourLocationIndex;
	boolean firstLocation = true;
    private GoogleMap googleMap;
	private TourLocationFragment tourLocationFragment;
	/**
	 * Two-way map between locations and their markers. The forward direction highlights the
	 * current location's marker, and the inverse turns a tapped marker back into a location. It is
	 * rebuilt whenever the filtered list changes.
	 */
	private BiMap<Location, Marker> locationMarkerBiMap = HashBiMap.create();
	/**
	 * Last photo URL reported by PhotoSwitched; image sharing uses it instead of the location's
	 * first photo once it has been set.
	 */
	private String mostRecentImageUrl;

	/**
	 * Guards shareTour against starting a second download while one is running;
	 * DownloadImage.onPostExecute clears it.
	 */
	boolean isShareDialogLoading = false;
    private Handler handler = new Handler();

    private boolean isAudioRadiusMonitoringServiceRunning = false;
    /**
     * Location source handed to the map, so the location dot and the direction marker follow fixes
     * and headings pushed from this activity rather than the map's own provider.
     */
    private MyLocationProvider locationProvider = new MyLocationProvider();
    private boolean boseCalibrated = false;
    private BoseManager boseManager;

	private String currentQuery = "";
	private Handler searchHandler = new Handler();

    /**
     * Once set, a flag is never cleared for this activity instance: requestLocationUpdates returns
     * at once, and checkBluetoothScanPermissions does nothing.
     */
    private boolean location_permission_denied = false;
    private boolean scan_permission_denied = false;

	/**
	 * Set in onServiceConnected, and cleared in onServiceDisconnected and in onStop.
	 */
	PinService mPinService;

	/**
	 * On connect, the activity registers as listener and gives the media player fragment the
	 * service. It then starts location updates with both checks, checks Bluetooth permissions only
	 * for tours with beacons, and finally starts autoplay monitoring for the tour.
	 */
	ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName classname, IBinder service) {
			PinService.LocalBinder binder = (PinService.LocalBinder) service;
			mPinService = binder.getServerInstance();
			mPinService.addServiceListener(TourActivity.this);
			MediaPlayerFragment mpf = (MediaPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.media_player_fragment);
			mpf.setPinService(mPinService);
			// Runs after mPinService is assigned, so when the settings check succeeds it reaches
			// locationPermissionsChanged on this instance instead of binding again.
			requestLocationUpdates(true, true);

			// Beacon scanning is considered only for tours with beacons, and only once the service
			// is connected, because the check calls into mPinService.
			if (tour.hasBeacons()) {
				checkBluetoothScanPermissions();
			}

			mPinService.startMonitoringTourForAutoPlay(tour);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mPinService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the layout and fills the view fields; every view access below depends on this
		// call running first.
		setInjectedContentView(R.layout.activity_tour);

		progressBar.setVisibility(View.INVISIBLE);
		assetUrl = getIntent().getStringExtra(Tour.KEY_ASSET_URL);
		// Requires the KEY_NAME extra, since tour is dereferenced on the next lines.
		tour = (Tour) getIntent().getSerializableExtra(Tour.KEY_NAME);
		boolean splashSeen = getIntent().getBooleanExtra(Tour.SKIP_SPLASH, false);
		tourTitle.setText(tour.getTitle());
				
		// Order matters: setupFragment looks up both fragments before addSubViews hides and shows
		// them.
		setupFragment();
		addSubViews();		
		updateCurrentLanguage();

		// Makes links inside the HTML info texts tappable.
		infoText.setMovementMethod(LinkMovementMethod.getInstance());

		boseEnableButton.setVisibility(settings.isFeatureBoseEnabled() && tour.isArEnabled() ? View.VISIBLE : View.GONE);
		// Show splash image before unlocking tour if it exists
		if (!splashSeen && !TextUtils.isEmpty(tour.getSplashUrl()) && TextUtils.isEmpty(tour.getPassword())) {
			// fetch only downloads into Picasso's cache, and the second load then draws from it.
			// The splash becomes visible only after a successful download, and any error keeps it
			// hidden.
			Picasso.get().load(tour.getSplashUrl()).fetch(new Callback() {
				@Override
				public void onSuccess() {
					Picasso.get().load(tour.getSplashUrl()).
							into(splashImage);
					tourSplash.setVisibility(View.VISIBLE);
				}
	
				@Override
				public void onError(Exception e) {
					tourSplash.setVisibility(View.GONE);
				}
			});
		} else {
			tourSplash.setVisibility(View.GONE);
		}

		bus.register(this);
		// Selects the first filtered location as the starting point. The call is direct rather
		// than posted, so tourLocation is set before onCreate returns.
		newLocationSelected(new NewLocationSelected(0));
		
		AnalyticsHelper.screenHit(getApplication(), getClass().getSimpleName());

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String query) {
				// Returning true means typing alone changes nothing; filtering happens only on
				// submit.
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// At this point we need to see if the result renders
				int matchedCount = tour.searchLocations(query);
				// The current location may be filtered out by the search. indexOf then returns -1
				// and Math.max falls back to 0, so a location found at 3 keeps index 3 and a
				// missing one gives index 0.
				int foundIndex = tour.filteredLocations().indexOf(tourLocation);
				tourLocationIndex = Math.max(foundIndex, 0);
				setLocationMarkersOnMap(googleMap);
				updateTourLocationFragment();

				newLocationSelected(new NewLocationSelected(tourLocationIndex));
				focusMap();

				// Builds the count label, for example "1 result" for one match and "0 results" or
				// "4 results" otherwise.
				searchResultCount.setText(matchedCount + " result" + ((matchedCount != 1) ? "s" : ""));
				searchResultWrapper.setVisibility(View.VISIBLE);
				
				AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.LOCATION_SEARCH, String.format("search:%s:%s", tour.getToken(), query));				

				// Returning false leaves the SearchView's default submit handling in place.
				return false;
			}
		});
		
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Clears the text instead of collapsing; returning true keeps the view from
				// iconifying, consistent with setIconified(false) below.
				searchView.setQuery("", false);
				return true;
			}
		});
		searchView.setIconified(false);
		searchView.setQueryHint(getString(R.string.search));

		// Remove the underline
		searchView.findViewById(R.id.search_plate).setBackgroundDrawable(null);

		TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
		Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/Arvo-Regular.ttf");
		searchText.setTypeface(myCustomFont);
		searchText.setHintTextColor(Color.DKGRAY);

		searchButton.setVisibility(settings.isFeatureTourSearchEnabled() ? View.VISIBLE : View.GONE);
		// Started as well as bound, so the service keeps running after onStop unbinds it.
		startService(new Intent(this, PinService.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		focusMap();
		updateContestProgress();
		// Rechecks permission and device location settings every time the screen resumes; does
		// nothing once location has been denied.
		requestLocationUpdates(true, true);
		findViewById(R.id.contentContainer).requestFocus();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, PinService.class);
		// Binding here pairs with unbinding in onStop; the connection callback does the
		// per-connection setup.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		// Beacon range callbacks reach pmBeaconRanged until onStop clears all listeners.
		pinManager.addBeaconRangeListener(this);
	}

	/**
	 * Needs both BLUETOOTH_SCAN and BLUETOOTH_CONNECT from Android 12 on (older versions have no
	 * such permissions), and mPinService must be connected. Scanning
	 * starts even with Bluetooth off, and the user is then asked to turn it on. The prompt uses
	 * request code PERMISSIONS_REQUEST_SCAN.
	 */
	private void checkBluetoothScanPermissions() {
		if (!scan_permission_denied) {
			// && binds tighter than ||, so below Android 12 the first test alone passes and
			// scanning starts without asking.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
				mPinService.startScanningBeacons(tour);
				if (!mPinService.isBluetoothEnabled()) {
					alertNoBluetooth();
				}
			} else {
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.BLUETOOTH_SCAN,
						Manifest.permission.BLUETOOTH_CONNECT,
				}, PermissionUtils.PERMISSIONS_REQUEST_SCAN);
			}
		}
	}

	@Override
	protected void onStop() {
		// Stops autoplay monitoring and scanning and removes the listener before unbinding, so the
		// service stops calling back into a stopped activity.
		pinManager.clearBeaconRangeListeners();
		if (mPinService != null) {
			mPinService.stopMonitoringForAutoPlay();
			mPinService.stopScanningBeacons();
			mPinService.removeServiceListener(this);
			unbindService(mConnection);
			mPinService = null;
		}
		super.onStop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Empty results mean the request was cancelled (another one was still open), not denied.
		// For location, ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION, as ordered in the request,
		// is enough.
		if (requestCode == REQUEST_CODE_CONNECTOR) {
			if (PermissionUtils.isLocationGranted(grantResults)) {
				Log.i(LOG_TAG, "location access is granted");
				// The permission is now present, so the permission step is skipped and the chain
				// goes straight to the device-settings check.
				requestLocationUpdates(false, true);
			} else if (grantResults.length > 0) {
				Log.e(LOG_TAG, "location access is denied");
				location_permission_denied = true;
			}
		}

		if (requestCode == PermissionUtils.PERMISSIONS_REQUEST_SCAN) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.i(LOG_TAG, "scan access is granted");
				// Only the first result is tested. Re-entering the check starts scanning if both
				// permissions are now held; if BLUETOOTH_CONNECT was refused, the check requests
				// both again.
				checkBluetoothScanPermissions();
			} else if (grantResults.length > 0) {
				Log.e(LOG_TAG, "scan access is denied");
				scan_permission_denied = true;
			}
		}

		if (requestCode == PermissionUtils.PERMISSIONS_REQUEST_WRITEFILE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Replays the share tap now that storage can be written.
			shareTour(null);
		}
		
		if (requestCode == PermissionUtils.PERMISSIONS_REQUEST_CAMERA && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// grantResults[0] belongs to the first missing permission requested, which may be
				// storage or camera; the replayed tap asks again for anything still missing.
				cameraButtonTapped(null);
			} else {
				Log.e(LOG_TAG, "camera access is denied");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CHECK_LOCATION_SETTINGS:
				// RESULT_OK means the user accepted the settings change, so updates continue with
				// both checks skipped.
				if (resultCode == RESULT_OK) {
					requestLocationUpdates(false, false);
				}
				break;
			case REQUEST_CAMERA:
				if (resultCode == RESULT_OK) {
					// With no output URI passed to the capture intent, the camera returns a small
					// bitmap in the "data" extra.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					sharePhoto(bitmap);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only the positive button acts, asking the service to turn Bluetooth on; the negative button
	 * just closes the dialog.
	 */
	private void alertNoBluetooth() {
		new AlertDialog.Builder(this)
				.setTitle("Bluetooth is disabled")
				.setMessage("This tour uses bluetooth beacons to identify points of interest. We need to enable bluetooth to give the full experience with this tour.")
				.setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mPinService.enableBluetooth();
					}
				})
				.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();

	}

	private void sharePhoto(Bitmap bitmap) {
		// From Android N, StrictMode's file-URI exposure check is switched off through reflection
		// for the whole process, so a file URI in the share intent is not rejected. Any failure is
		// only printed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	    valsanixFiles.getTempPhotoDir();
	    Uri imageUri = null;
	    // On an IOException imageUri stays null and is passed to the builder as null; a null
	    // intent from the builder means nothing is started.
	    try {
	    	imageUri = valsanixFiles.saveShareableMedia(bitmap);
		} catch (IOException e) {}
	    // Passes true for the last argument here, while DownloadImage passes false for the same
	    // argument.
	    Intent shareIntent = tourShareIntentBuilder.build(getPackageManager(), imageUri, getTour(), getTourLocation(), true);
		if (shareIntent != null) {
			startActivity(shareIntent);
		}
		AnalyticsHelper.sendEvent(getApplication(), "photo_share_event",String.format("tour:%s:%s", tour.getId(), tour.getTitle()), String.format("location:%s:%s", tourLocation.getId(), tourLocation.getTitle()));
	}

	/**
	 * Three stages chosen by the flags. With checkMobilePermissions it asks for location
	 * permission when neither is granted. With checkDeviceSettings it asks the settings client
	 * whether a high-accuracy request can run. With both false it binds PinService or tells the
	 * bound service that permissions changed. Each stage re-enters with fewer checks on success,
	 * for example (true, true) leads to a settings success, which calls (false, false).
	 */
	@SuppressLint("MissingPermission")
	private void requestLocationUpdates(boolean checkMobilePermissions, boolean checkDeviceSettings) {
	    if (location_permission_denied) return;

        // Asks only when both fine and coarse are missing, so coarse alone counts as granted.
        if (checkMobilePermissions && (
                       ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                       ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, REQUEST_CODE_CONNECTOR);
        } else {
            // A 10 s interval and 5 s fastest interval at high accuracy. Here the request is used
            // only to check device settings, not to subscribe to updates.
            final LocationRequest locationRequest = LocationRequest.create()
                    .setInterval(10000)
                    .setFastestInterval(5000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

			if (checkDeviceSettings) {
				// Verify device location settings
				Task<LocationSettingsResponse> rLocation = LocationServices.getSettingsClient(this).checkLocationSettings(new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build());
				rLocation.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
					@Override
					public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
						requestLocationUpdates(false, false);
					}
				});
				// Only a resolvable failure shows the system dialog, whose answer comes back to
				// onActivityResult under REQUEST_CHECK_LOCATION_SETTINGS; any other failure ends
				// the chain without action.
				rLocation.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						if (e instanceof ResolvableApiException) {
							try {
								// Show the dialog by calling startResolutionForResult()
								ResolvableApiException rae = (ResolvableApiException) e;
								rae.startResolutionForResult(TourActivity.this, REQUEST_CHECK_LOCATION_SETTINGS);
							} catch (IntentSender.SendIntentException sendEx) {
								// Ignore the error.
							}
						}
					}
				});
			} else {
				// If the service is not connected yet, this binds it, and onServiceConnected then
				// starts the whole chain again with both checks.
				if (mPinService == null) {
					Intent intent = new Intent(this, PinService.class);
					bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
				} else {
					mPinService.locationPermissionsChanged();
				}
			}
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bus.unregister(this);
	}
	
	/**
	 * getMapAsync delivers the map later through onMapReady, so googleMap stays null until that
	 * callback's delayed runnable has run.
	 */
	private void setupFragment() {
		mapFragment = getFragmentManager().findFragmentById(R.id.map);
		((MapFragment) mapFragment).getMapAsync(this);
		tourTabsFragment = getSupportFragmentManager().findFragmentById(R.id.tour_tabs_fragment);
	}

	private void addSubViews() {
		updateTourLocationFragment();
		switchToGoogleMapFragment();
	}

	/**
	 * Replaces the old fragment with a fresh one built for the current tourLocationIndex, so
	 * callers update the index before calling this.
	 */
	private void updateTourLocationFragment() {
		tourLocationFragment = TourLocationFragment.newInstance(this, valsanixRepo.getNetworkSafeAssetUrl(this), tourLocationIndex);
		// commit is asynchronous, so the new fragment is not yet attached when this method
		// returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.tour_location_scroll_container, tourLocationFragment).commit();
	}

	/**
	 * Moves the service's override coordinates to the chosen filtered location, with an
	 * out-of-range index picking the first one. tourLocation itself is not changed here.
	 */
	@Subscribe
	public void locationDebugSelected(LocationDebugSelected event) {
		if (event.getLocationIndex() >= 0) {
			previousLocation = this.tourLocation;
			final List<Location> locations = tour.filteredLocations();
			if (locations.size() > 0) {
				Location location = locations.get((event.getLocationIndex() < locations.size()) ? event.getLocationIndex() : 0);
				mPinService.override_lat = location.getLatitude();
				mPinService.override_lng = location.getLongitude();
			}
		}
	}

	// This should fire when a point of interest is chosen either by beacon or the list view
	@Subscribe
	public void newLocationSelected(NewLocationSelected event) {
		// A negative index or an empty filtered list changes nothing, and an index past the end
		// selects the first location.
		Log.d("AUTOPLAY", "newLocationSelected "+event.isAutoPlayAudio());
		if (event.getLocationIndex() >= 0) {
			previousLocation = this.tourLocation;
			final List<Location> locations = tour.filteredLocations();
			if (locations.size() > 0) {
				tourLocation = locations.get((event.getLocationIndex() < locations.size()) ? event.getLocationIndex() : 0);
				// With POI-level locking the unlock state is checked per location token; otherwise
				// it is checked for the whole tour, with a null location token.
				lastLockCheck = contestManager.isUnlocked(getTour().getToken(), (getTour().usePOILevelLocking() ? tourLocation.getToken() : null));
				tourLocationIndex = event.getLocationIndex();
				Log.d("AUTOPLAY", "fire location switched "+event.isAutoPlayAudio());
				// Fragments learn of the switch through this bus event, which carries the autoplay
				// flag from the triggering event.
				bus.post(new LocationSwitched(tour.getId(), valsanixRepo.getNetworkSafeAssetUrl(this), event.isAutoPlayAudio()));

				// A real change of location is logged to analytics. The first selection, or
				// reselecting the same location, instead opens the tour tabs when the event is
				// manual.
				if (!tourLocation.equals(previousLocation) && !firstLocation) {
					AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.LOCATION_CHANGED,String.format("%s:%s", tour.getToken(), tourLocation.getTitle()));
				} else if (event.isManual()) {
					switchToTourTabsFragment();
				}
				firstLocation = false;
				AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.LOCATION_SELECTED, String.format("%s:%s", tour.getToken(), tourLocation.getTitle()));
			}
		}
	}

	@Subscribe
	public void photoSwitched(PhotoSwitched event) {
		mostRecentImageUrl = event.getUrl();
	}
	
	@Subscribe
	public void locationVisited(LocationVisited event) {
		updateContestProgress();
	}
	
	@Subscribe
	public void badgesUpdated(BadgesUpdatedEvent event) {
		checkBadgeProgress();
	}

	/**
	 * Keeps the current zoom but recenters on tourLocation with a 30° tilt, then opens that
	 * location's info window if its marker is on the map.
	 */
	public void focusMap() {
		if (googleMap != null) {
			float zoom = googleMap.getCameraPosition().zoom;
			CameraUpdate update = CameraUpdateFactory.newCameraPosition(getCameraPosition(zoom));
			googleMap.animateCamera(update);
			if (locationMarkerBiMap != null) {
				Marker marker = locationMarkerBiMap.get(tourLocation);
				if (marker != null) {
					marker.showInfoWindow();
				}
			}
		}
	}

    /**
     * Builds a BeaconPin for filtered location 1, which has to exist, and runs its test entry
     * against the contest manager; debugTest2Tapped does the same for location 2.
     */
    public void debugTest1Tapped(View view) {
        com.valsanix.model.Location loc = tour.filteredLocations().get(1);
		BeaconPin pin = new BeaconPin(mPinService, getApplication(), loc,"aaabbbccc", "1", "1", 1.0, tour.usePOILevelLocking());
		pin.testEnter(contestManager);
    }
    
    public void debugTest2Tapped(View view) {
        com.valsanix.model.Location loc = tour.filteredLocations().get(2);
		BeaconPin pin = new BeaconPin(mPinService, getApplication(), loc,"aaabbbccc", "1", "1", 1.0, tour.usePOILevelLocking());
		pin.testEnter(contestManager);
    }
    
	/**
	 * Asks only for the permissions still missing, under PERMISSIONS_REQUEST_CAMERA; the result handler replays this
	 * tap on grant.
	 */
	public void cameraButtonTapped(View view) {
		String[] permissions = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA
		};
		// Collects only the missing permissions, so camera missing with storage granted requests
		// just CAMERA.
		List<String> permissionsNotGranted = new ArrayList<>();
		boolean permissionsAlreadyGranted = true;
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsAlreadyGranted = false;
				permissionsNotGranted.add(permission);
			}
		}
		if (permissionsAlreadyGranted) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			ActivityCompat.requestPermissions(this, permissionsNotGranted.toArray(new String[permissionsNotGranted.size()]), PermissionUtils.PERMISSIONS_REQUEST_CAMERA);
		}
	}
	
	public void languageToggleTapped(View view) {
		toggleLanguageList();
	}
	
	/**
	 * Needs storage write permission. Without it, the method asks under
	 * PERMISSIONS_REQUEST_WRITEFILE, and the result handler calls this method again on a grant.
	 */
	public void shareTour(View view) {
		int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
		    if (!isShareDialogLoading) {
			    isShareDialogLoading = true;
			    new DownloadImage().execute();
		    }
		} else {
		    ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, PermissionUtils.PERMISSIONS_REQUEST_WRITEFILE);
		}
	}
	
	/**
	 * Hides the layer controls while the search bar is open; closeSearchTour shows them again.
	 */
	public void searchTour(View view) {
		searchWrapper.setVisibility(View.VISIBLE);
		hideMapLayers();
		searchView.requestFocus();
	}

	public void closeSearchTour(View view) {
       	// The checkbox decides whether the current search result is kept as a layer when the
       	// search is cleared.
       	tour.clearSearchAndKeepLayer(saveToLayersCheckbox.isChecked());
       	if (saveToLayersCheckbox.isChecked()) {
			AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.SEARCH_LAYER_ADDED);
		}

		int foundIndex = tour.filteredLocations().indexOf(tourLocation);
		tourLocationIndex = Math.max(foundIndex, 0);
		setLocationMarkersOnMap(googleMap);
		updateTourLocationFragment();
		newLocationSelected(new NewLocationSelected(tourLocationIndex));
		focusMap();

	    searchWrapper.setVisibility(View.GONE);
	    searchResultWrapper.setVisibility(View.GONE);
		showMapLayers();
	}

	public void continueButtonClicked(View view) {
       	tourSplash.setVisibility(View.GONE);
	}
	
	public void showLayers(View view) {
		layersListView.setVisibility(View.VISIBLE);
		showLayersButton.setVisibility(View.GONE);
	}

	/**
	 * Collapsing the list is done by showMapLayers, which hides the list and brings back the show
	 * button when the tour has layers.
	 */
	public void hideLayers(View view) {
		showMapLayers();
	}

	/**
	 * All setup runs in a runnable delayed by 300 ms, and googleMap is assigned inside it, so code
	 * that checks googleMap sees null until then.
	 */
	@Override
	public void onMapReady(final GoogleMap googleMap) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The location layer is enabled if either location permission is held at the
				// moment the runnable runs.
				boolean tracking = ContextCompat.checkSelfPermission(TourActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(TourActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
				TourActivity.this.googleMap = googleMap;
				String map_type_str = tour.getMap_type();
				int map_type_int = getMapTypeCode(map_type_str);
				googleMap.setMapType(map_type_int);
				googleMap.setOnMarkerClickListener(TourActivity.this);
				googleMap.setOnInfoWindowClickListener(TourActivity.this);
				googleMap.setInfoWindowAdapter(TourActivity.this);
				googleMap.setMyLocationEnabled(tracking);
				// The custom source replaces the map's own provider, so the location dot moves
				// only with fixes fed into locationProvider.
				googleMap.setLocationSource(locationProvider);
				// Adds the hidden direction marker that MyLocationProvider.fireUpdate moves and
				// rotates.
				addUserLocationMarker(googleMap);

				setLocationMarkersOnMap(googleMap);
				setRoutePolylineOnMap(googleMap);

				googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng latLng) {
						// Any map tap collapses the layer list; with map debugging on, it also
						// moves the service's override position to the tapped point.
						hideLayers(null);
						if (settings.isMapDebugEnabled()) {
							mPinService.override_lat = latLng.latitude;
							mPinService.override_lng = latLng.longitude;
						}
					}
				});
			}
		}, 300);

	}

	private CameraPosition getCameraPosition(float zoom) {
		// Creating a position for the Location selected
		return new CameraPosition.Builder()
				.target(new LatLng(tourLocation.getLatitude(), tourLocation.getLongitude()))
				.tilt(30f)
				.zoom(zoom).build();
	}

    /**
     * Scales the arrow drawable to 80 by 80 pixels and adds it as a flat marker at 0,0, hidden.
     */
    private void addUserLocationMarker(GoogleMap googleMap) {
		Drawable drawable = getResources().getDrawable(R.drawable.direction_arrow, null);
		// The cast requires direction_arrow to be a bitmap resource.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		Bitmap bitmap = bitmapDrawable.getBitmap();
		Bitmap updatedBmp = Bitmap.createScaledBitmap(bitmap, 80, 80, false);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(updatedBmp))
				.position(new LatLng(0.0, 0.0))
				.flat(true);
		directionMarker = googleMap.addMarker(markerOptions);
		directionMarker.setVisible(false);
    }

    /**
     * Removes every previous marker and clears the bimap, then adds one marker per filtered
     * location, colored by the tour's hex color. After 100 ms it opens the first location's info
     * window and animates to bounds covering all markers with 20 px padding. With no locations the
     * map is left without location markers and the camera does not move.
     */
    private synchronized void setLocationMarkersOnMap(GoogleMap googleMap) {
		for(Marker marker : locationMarkerBiMap.values()) {
			marker.remove();
		}
		locationMarkerBiMap.clear();
		List<Location> filteredLocations = tour.filteredLocations();
		if (!filteredLocations.isEmpty()) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < filteredLocations.size(); i++) {
				Location location = filteredLocations.get(i);

				MarkerOptions opt = new MarkerOptions()
						.position(new LatLng(location.getLatitude(), location.getLongitude()))
						.title(location.getTitle())
						.snippet(location.getSubtitle());

				String hexColor = tour.colorForLocation(location);
				// getHue turns the tour's hex string into a marker hue, for example "FF0000" gives
				// 0 and "00FF00" gives 120.
				float hue = getHue(hexColor);
				opt.icon(BitmapDescriptorFactory.defaultMarker(hue));

				Marker marker = googleMap.addMarker(opt);
				builder.include(marker.getPosition());
				locationMarkerBiMap.put(location, marker);
			}

			final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// filteredLocations is the list captured when the markers were built, not a
					// fresh query.
					if (!filteredLocations.isEmpty()) {
						Location anchor = filteredLocations.get(0);
						Marker bestMarker = locationMarkerBiMap.get(anchor);
						if (bestMarker != null) {
							bestMarker.showInfoWindow();
						}
						googleMap.animateCamera(cameraUpdate);
					}
				}
			}, 100);
		}
	}
    
    /**
     * Joins the route points in order into one polyline; an empty route adds a polyline with no
     * points.
     */
    private void setRoutePolylineOnMap(GoogleMap googleMap) {
        PolylineOptions opts = new PolylineOptions();
        for (int i=0;i<tour.getRoute().size();i++) {
        	Route r = tour.getRoute().get(i);
        	opts.add(new LatLng(r.getLat(), r.getLng()));
        }
        opts.color(getResources().getColor(R.color.map_route));
        googleMap.addPolyline(opts);
    }
    
	/**
	 * Case-insensitive. Unknown, null or empty values give MAP_TYPE_NORMAL, and "standard" is
	 * another name for normal.
	 */
	private int getMapTypeCode(String map_type_str) {
		int mapTypeCode = GoogleMap.MAP_TYPE_NORMAL;
		if (map_type_str != null && !map_type_str.isEmpty()) {
			map_type_str = map_type_str.toLowerCase();
			switch (map_type_str) {
				case "normal": mapTypeCode = GoogleMap.MAP_TYPE_NORMAL; break;
				case "satellite": mapTypeCode = GoogleMap.MAP_TYPE_SATELLITE; break;
				case "terrain": mapTypeCode = GoogleMap.MAP_TYPE_TERRAIN; break;
				case "hybrid": mapTypeCode = GoogleMap.MAP_TYPE_HYBRID; break;
				case "none": mapTypeCode = GoogleMap.MAP_TYPE_NONE; break;
				case "standard": mapTypeCode = GoogleMap.MAP_TYPE_NORMAL; break;
			}
		}
		return mapTypeCode;
	}
	
	/**
	 * Parses the string as base 16, so a leading # makes parseInt throw. For example, "3399ff"
	 * becomes 0x3399FF, which splits into red 51, green 153 and blue 255, and hsv[0] gives a hue
	 * of 210 degrees.
	 */
	private float getHue(String hexColor) {
		int rgb = Integer.parseInt(hexColor.toUpperCase(), 16);
	    float[] hsv = new float[3];
		int red = (rgb >> 16) & 0xFF;
		int green = (rgb >> 8) & 0xFF;
		int blue = rgb & 0xFF;
		Color.RGBToHSV(red, green, blue, hsv);
		return hsv[0];
	}

	public Tour getTour() {
		return tour;
	}
	
	public Location getTourLocation() {
		return tourLocation;
	}
	
	public int getTourLocationIndex() {
		return tourLocationIndex;
	}
	
	/**
	 * Locked only when all four conditions hold: the tour has beacons, the tour or location is not
	 * unlocked (per the POI-locking setting), the location has a beacon, and it has a locked
	 * description to show.
	 */
	public boolean isTourLocationLocked() {
		return getTour().hasBeacons() && !contestManager.isUnlocked(getTour().getToken(), (getTour().usePOILevelLocking() ? tourLocation.getToken() : null))
				&& tourLocation.getBeacon() != null && tourLocation.getLockedDescription() != null;
	}
	
	/**
	 * The direction marker is ignored. Any other marker is mapped back to its location and
	 * selected by posting NewLocationSelected, which reaches newLocationSelected. Returning false
	 * keeps the map's default centering and info-window behavior.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker == directionMarker) {
			return false;
		}
		Location location = locationMarkerBiMap.inverse().get(marker);
		if (tour != null) {
			// A marker missing from the bimap gives a null location and index -1, which
			// newLocationSelected ignores.
			int index = tour.filteredLocations().indexOf(location);
			bus.post(new NewLocationSelected(index));
			final String token = tour.getToken();
			final String title = tour.getTitle();
			AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.LOCATION_PIN_PRESS,String.format("%s:%s", ((token != null) ? token : "NOTOKEN"), ((title != null) ? title : "NOTITLE")));
		}
		hideLayers(null);
		return false;
	}

	@Override
	public void onBackPressed() {
		if (currentViewType == ViewTypes.Tour_Tab_View) {
	    	switchToGoogleMapFragment();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		switchToTourTabsFragment();

		AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.LOCATION_INFO_SELECTED, String.format("%s:%s", tour.getToken(), tourLocation.getTitle()));
	}	

	/**
	 * A non-null view from getInfoWindow replaces the whole window, so getInfoContents is never
	 * consulted and returns null.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View v = getLayoutInflater().inflate(R.layout.map_info_window, null);
		
		TextView info_title = (TextView) v.findViewById(R.id.info_title);
		TextView info_desc = (TextView) v.findViewById(R.id.info_desc);

		info_title.setText(marker.getTitle());
	    info_desc.setText(marker.getSnippet());
		
		return v;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Hides the map in the platform manager and shows the tabs in the support manager. Each
	 * manager takes its own kind of animation resource, animator for the first and anim for the
	 * second.
	 */
	private void switchToTourTabsFragment() {
		getFragmentManager().beginTransaction()
				.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
				.hide(mapFragment)
				.commit();
		
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
				.show(tourTabsFragment)
				.commit();

		currentViewType = ViewTypes.Tour_Tab_View;
		boseEnableButton.setVisibility(View.GONE);
		hideMapLayers();
		// Called after currentViewType changes, so updateContestProgress sees the tab view and
		// hides all contest widgets.
		updateContestProgress();
	}

	private void switchToGoogleMapFragment() {
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
				.hide(tourTabsFragment)
				.commit();
				
		getFragmentManager().beginTransaction()
				.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
				.show(mapFragment)
				.commit();

		currentViewType = ViewTypes.Google_Location_View;
		// Restores the AR button that switchToTourTabsFragment hid, under the same feature and
		// tour test as onCreate.
		boseEnableButton.setVisibility(settings.isFeatureBoseEnabled() && tour.isArEnabled() ? View.VISIBLE : View.GONE);
		showMapLayers();
		updateContestProgress();
	}

	/**
	 * With layers, rebinds the list to the tour and shows the collapsed state: button visible,
	 * list hidden. Without layers both are hidden. The analytics event is sent on every call,
	 * including each collapse.
	 */
	private void showMapLayers() {
		if (tour.getLayers() != null && tour.getLayers().size() > 0) {
			layersListView.setTour(tour, this);
			layersListView.setVisibility(View.GONE);
			showLayersButton.setVisibility(View.VISIBLE);
		} else {
			layersListView.setVisibility(View.GONE);
			showLayersButton.setVisibility(View.GONE);
		}

		AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.LAYERS_SELECTED);
	}

	private void hideMapLayers() {
		layersListView.setVisibility(View.GONE);
		showLayersButton.setVisibility(View.GONE);
	}

	@Override
	public void layerRemove(LayerView layerView) {
		// The cast requires each layer view's tag to be a Long token.
		Long token = (Long) layerView.getTag();
		tour.removeLayer(token);
		// Refreshes the layer list first, then runs the same refresh sequence as a search.
		showMapLayers();
		int foundIndex = tour.filteredLocations().indexOf(tourLocation);
		tourLocationIndex = Math.max(foundIndex, 0);
		setLocationMarkersOnMap(googleMap);
		updateTourLocationFragment();
		newLocationSelected(new NewLocationSelected(tourLocationIndex));
		focusMap();
		AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.SEARCH_LAYER_REMOVED);
	}

	@Override
	public void layerToggled(LayerView layerView, boolean on) {
		Long token = (Long) layerView.getTag();
		tour.toggleLayer(token);
		int foundIndex = tour.filteredLocations().indexOf(tourLocation);
		tourLocationIndex = Math.max(foundIndex, 0);
		setLocationMarkersOnMap(googleMap);
		updateTourLocationFragment();
		newLocationSelected(new NewLocationSelected(tourLocationIndex));
		focusMap();
		AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.LAYERS_TOGGLED);
	}

	private void showContestCancel(boolean show) {
		infoCancel.setVisibility(show ? View.VISIBLE : View.GONE);
		infoButtonDivider.setVisibility(!show ? View.GONE : View.VISIBLE);
	}

	void infoCancelTapped() {
		infoDialogOverlay.setVisibility(View.GONE);
	}

	/**
	 * Without a user, finishes with SHOW_ACCOUNT_RESULT and the tour token under
	 * pending_contest_tour_token for the calling screen. With a user, it enters the tour's contest
	 * only if isEntered reports no earlier entry, then refreshes the progress.
	 */
	void infoEnterTapped() {
		infoDialogOverlay.setVisibility(View.GONE);
		if (contestManager.getUser() == null) {
			Intent intent = new Intent();
			intent.putExtra("pending_contest_tour_token", tour.getToken());
			setResult(TourListActivity.SHOW_ACCOUNT_RESULT, intent);
			finish();
		} else {
			String contestToken = tour.getContestToken();
			if (contestToken != null) {
				if (!contestManager.isEntered(tour.getToken(), contestToken)) {
					contestManager.enterContest(contestToken, tour);
					updateContestProgress();
				}
			}
		}
	}

	/**
	 * Starts with all three widgets hidden and returns early on the tab view. With a contest token
	 * it shows progress for a managed contest, or the not-started view when the manager has none.
	 * Without a token it shows the badge button only when badges are enabled and present.
	 */
	private void updateContestProgress() {
		contestProgressView.setVisibility(View.GONE);
		contestNotStartedView.setVisibility(View.GONE);
		badgeButtonView.setVisibility(View.GONE);

		if (currentViewType == ViewTypes.Tour_Tab_View) {
			return;
		}

		String contestToken = tour.getContestToken();
		if (contestToken != null) {
			ManagedContest managedContest = contestManager.getManagedContest(tour.getToken(), contestToken);
			if (managedContest != null) {
				if (tourLocationFragment != null) {
					tourLocationFragment.updateContestVisited();
				}
				contestProgressView.setVisibility(View.VISIBLE);
				long visited = managedContest.getVisitedCount();
				long totalLocations = managedContest.getLocationCount();

				// When every location is visited, the contest is not complete and a user exists,
				// the congratulations overlay appears with Submit and no Cancel. completeContest
				// is called here, before the user taps anything.
				if (managedContest.allLocationsVisited() && !managedContest.isComplete() && contestManager.getUser() != null) {
					infoTitleText.setText(getString(R.string.congratulations_name, contestManager.getUser().getName()));
					String info = tour.getContestCongratsMessage(contestToken);
					infoText.setText(Html.fromHtml(info));
					infoEnter.setText("Submit");
					showContestCancel(false);
					infoDialogOverlay.setVisibility(View.VISIBLE);
					// Submit the contest
					contestManager.completeContest(tour, contestToken);
				}

				if (managedContest.allLocationsVisited()) {
					contestProgressBackground.setImageResource(R.drawable.tour_completed);
					contestProgressIcon.setVisibility(View.INVISIBLE);
					contestProgressText.setVisibility(View.INVISIBLE);
				} else {
					// For example, 3 visited of 10 gives "3/10".
					contestProgressText.setText(String.format("%d/%d", visited, totalLocations));
					contestProgressBackground.setImageResource(R.drawable.statslargebackground);
					contestProgressIcon.setVisibility(View.VISIBLE);
					contestProgressText.setVisibility(View.VISIBLE);
				}
			} else {
				contestProgressView.setVisibility(View.GONE);
				contestNotStartedView.setVisibility(View.VISIBLE);
			}
		} else {
			if (settings.isFeatureBadgesEnabled() && tour.hasBadges()) {
				badgeButtonView.setVisibility(View.VISIBLE);
				contestProgressView.setVisibility(View.GONE);
				contestNotStartedView.setVisibility(View.GONE);
			}
		}
	}
	
	// <Badges>
	void checkBadgeProgress() {
		// For each badge the contest manager reports as updated, computes the level for its visit
		// count and opens BadgePopoverActivity when that level exceeds the stored shown level, for
		// example level 2 against stored 1. Each raised badge starts its own popover, and getBadge
		// has to find every reported token.
		if (!settings.isFeatureBadgesEnabled()) {
			return;
		}

		List<MonitoredBadge> updatedBadges = contestManager.getUpdatedBadges(tour);
		for (MonitoredBadge monitoredBadge : updatedBadges) {
			Badge badge = tour.getBadge(monitoredBadge.getBadgeToken());
			int visitedCount = monitoredBadge.getVisitedLocationCount();
			int levelCount = badge.levelForVisitCount(visitedCount);
			
			int storedLevelShown = monitoredBadge.getLevelShown();
			if (levelCount > storedLevelShown) {
				AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.BADGE_LEVEL, String.format("%s:%s:%d", tour.getToken(), badge.getToken(), levelCount));
				
				// Display new badge level
				Intent badgePopoverIntent = new Intent(this, BadgePopoverActivity.class);
				badgePopoverIntent.putExtra(Tour.KEY_ASSET_URL, this.assetUrl);
				badgePopoverIntent.putExtra(Tour.KEY_NAME, this.tour);
				badgePopoverIntent.putExtra(Tour.KEY_BADGE, badge);
				startActivity(badgePopoverIntent);
			}
		}
		updateContestProgress();
	}
	// </Badges>
	
	// <BoseCalibration>
	private void confirmCalibration() {
        // Starts AR monitoring of the tour in the service and marks calibration done, so the next
        // button tap disconnects.
        mPinService.monitorTour(tour);
        boseCalibrated = true;
	}
    
    /**
     * When calibrated, the button disconnects the device. Otherwise it hides the suspended box,
     * builds a new device manager and connects with this activity as listener, whose callbacks
     * then drive calibration.
     */
    public void toggleBose(View view) {
        if (boseCalibrated) {
            boseManager.disconnect();
        } else {
            boseSuspendedBox.setVisibility(View.GONE);
            boseManager = new BoseManagerImpl(getApplication());
            boseManager.connect(this);
        }
    }

    @Override
    public void calibrationUpdated(double progress) {
        // progress is a fraction, and at 1.0 or more the calibration view hides and monitoring
        // starts; 0.4 fills 40% of the bar.
        showCalibration(progress);
        if (progress >= 1.0) {
            confirmCalibration();
        }
    }

    @Override
    public void headingUpdated(double heading) {
        // The heading goes both to the pin manager and to the map's location provider, which
        // rotates the direction marker.
        pinManager.headingUpdated(heading);
        locationProvider.updateBearing(heading);
    }

    @Override
    public void deviceInput() {
        pinManager.onDeviceInput();
    }

    // A null reason means AR audio was turned off here, so no suspended box is shown.
    @Override
    public void deviceDisconnected(String reason) {
        boseCalibrated = false;
        calibrationView.setVisibility(View.GONE);
        mPinService.stopMonitoringTour();
        boseSuspendReason.setText(reason);
        boseSuspendedBox.setVisibility(reason == null ? View.GONE : View.VISIBLE);
    }
    // </BoseCalibration>

	class MyLocationProvider implements LocationSource {
		/**
		 * The map hands over its listener in activate and drops it in deactivate. Position and
		 * heading updates arrive independently, and each one pushes the merged state to the
		 * listener and the direction marker.
		 */
		OnLocationChangedListener listener;
		/**
		 * A copy of the last fix, which the bearing is applied to.
		 */
		android.location.Location current;
		/**
		 * Boxed so that null can mean no heading has been received yet.
		 */
		Double bearing;
		/**
		 * Starts at 0,0, matching the direction marker's initial position.
		 */
		LatLng latLng = new LatLng(0,0);

		@Override
		public void activate(OnLocationChangedListener onLocationChangedListener) {
			listener = onLocationChangedListener;
		}

		@Override
		public void deactivate() {
			listener = null;
		}

		void updateBearing(Double bearing) {
			this.bearing = bearing;
			// A heading received before the first fix is only stored, and is applied when that fix
			// arrives.
			if (current != null) {
				current.setBearing(bearing.floatValue());
				fireUpdate();
			}
		}

		void updateLocation(android.location.Location location) {
			// Copying leaves the caller's Location unchanged when the bearing is set on it.
			this.current = new android.location.Location(location);
			this.latLng = new LatLng(current.getLatitude(), current.getLongitude());
			if (bearing != null) {
				current.setBearing(bearing.floatValue());
			}
			fireUpdate();
		}

		private void fireUpdate() {
			if (directionMarker != null) {
				if (bearing != null) {
					directionMarker.setRotation(bearing.floatValue());
				}
				directionMarker.setPosition(latLng);
			}
			if (listener != null) {
				listener.onLocationChanged(current);
			}
		}
	}

	/**
	 * Downloads the current location's image and builds a share intent off the main thread.
	 * onPreExecute and onPostExecute swap the share button for the spinner and back on the main
	 * thread.
	 */
	private class DownloadImage extends AsyncTask<Void, Void, Intent> {

		@Override
		protected void onPreExecute() {
			shareButton.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Intent doInBackground(Void... args) {
            Intent intent = null;
			try {
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			        try {
			            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
			            m.invoke(null);
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
			    }
			    // Defaults to the location's first photo, which needs at least one photo URL, and
			    // prefers the photo last reported by PhotoSwitched.
			    String filename = tourLocation.getPhotoUrls().get(0);
			    if (mostRecentImageUrl != null) {
				    filename = mostRecentImageUrl;
			    }
			    // Joins the asset base, tour id and file name with slashes, for example
			    // base/42/photo.jpg.
			    String url = String.format("%s/%s/%s", valsanixRepo.getNetworkSafeAssetUrl(TourActivity.this), tour.getId(), filename);
			    InputStream is = new URL(url).openStream();
			    Bitmap bitmap = BitmapFactory.decodeStream(is);
			    is.close();
			    Uri imageUri = valsanixFiles.saveShareableMedia(bitmap);
			    intent = tourShareIntentBuilder.build(getPackageManager(), imageUri, getTour(), getTourLocation(), false);
            } catch (Exception e) {}

			// Any failure in download, decode, save or intent building ends in null, so
			// onPostExecute starts nothing but still restores the button.
			return intent;		
		}

		@Override
		protected void onPostExecute(Intent shareIntent) {
			if (shareIntent != null) {
				startActivity(shareIntent);
			}
			progressBar.setVisibility(View.INVISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			// Clears the guard so shareTour can start another download.
			isShareDialogLoading = false;
			AnalyticsHelper.sendEvent(getApplication(), "share_event", String.format("tour:%s:%s", tour.getId(), tour.getTitle()), String.format("location:%s:%s", tourLocation.getId(), tourLocation.getTitle()));
		}
	}
    
    /**
     * Maps the fraction onto the bar's maximum, so 0.25 with a max of 100 gives 25, and hides the
     * view from 1.0 on.
     */
    private void showCalibration(Double progress) {
        calibrationTitleText.setText(R.string.bose_calibration_title);
        calibrationText.setText(R.string.bose_calibration_text);
        calibrationProgress.setProgress((int) (progress * calibrationProgress.getMax()));
        calibrationView.setVisibility(progress < 1.0 ? View.VISIBLE : View.GONE);
    }

	// <Language List>
	private void updateCurrentLanguage() {
		// A tour without a current language code hides the whole language section. Otherwise the
		// section shows the code, collapses the list and rebuilds its items.
		String currentLanguageCode = getTour().getCurrentLanguageCode();
		if (currentLanguageCode == null) {
			languageSection.setVisibility(View.GONE);
		} else {
			languageInitial.setText(currentLanguageCode);
			hideLanguageList();
			buildLanguageMenu(currentLanguageCode);
		}
	}
	
	/**
	 * One item per tour language, with the current one (matched case-insensitively) on a green
	 * background. A tap stores the code on the tour and in preferences, rebuilds the menu through
	 * updateCurrentLanguage, and reruns the refresh sequence used after a filter change.
	 */
	private void buildLanguageMenu(String currentLanguageCode) {
		languageList.removeAllViews();
		for (Language language : getTour().getLanguages()) {
			View view = getLayoutInflater().inflate(R.layout.view_language_item, null);
			TextView itemTitle = (TextView) view.findViewById(R.id.language_title);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			itemTitle.setText(language.getLabel());
			if (language.getCode().equalsIgnoreCase(currentLanguageCode)) {
				itemTitle.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.background_language_green, null));
			} else {
				itemTitle.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.background_grey_edittext, null));
			}
			// The tapped item's language code is read back from this tag in the listener.
			itemTitle.setTag(language.getCode());
			itemTitle.setOnClickListener(v -> {
					String languageCode = (String) v.getTag();
					tour.setCurrentLanguageCode(languageCode);
					storeSelectedLanguage(languageCode);
					hideLanguageList();
					updateCurrentLanguage();
					int foundIndex = tour.filteredLocations().indexOf(tourLocation);
					tourLocationIndex = Math.max(foundIndex, 0);
					setLocationMarkersOnMap(googleMap);
					updateTourLocationFragment();
					newLocationSelected(new NewLocationSelected(tourLocationIndex));
					focusMap();
			});
			languageList.addView(view);
		}
	}
	
	private void storeSelectedLanguage(String languageCode) {
		// The key is per tour, for example "language_code_abc" for token
		// "abc", and apply writes in the background.
		final SharedPreferences preferences = getSharedPreferences("TourPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("language_code_"+tour.getToken(), languageCode);
		editor.apply();
	}
	
	/**
	 * Does nothing when the tour has no current language code.
	 */
	private void toggleLanguageList() {
		if (getTour().getCurrentLanguageCode() != null) {
			if (languageList.getVisibility() == View.GONE) {
				showLanguageList();
			} else {
				hideLanguageList();
			}
		}
	}
	
	/**
	 * The expanded state shows the label and the up arrow; without a current language everything
	 * is hidden instead.
	 */
	private void showLanguageList() {
		if (getTour().getCurrentLanguageCode() == null) {
			languageSection.setVisibility(View.GONE);
			languageList.setVisibility(View.GONE);
		} else {
			languageInitial.setVisibility(View.GONE);
			languageLabel.setVisibility(View.VISIBLE);
			languageArrowDown.setVisibility(View.GONE);
			languageArrowUp.setVisibility(View.VISIBLE);
			languageSection.setVisibility(View.VISIBLE);
			languageList.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The collapsed state shows the initial and the down arrow; without a current language
	 * everything is hidden instead.
	 */
	private void hideLanguageList() {
		if (getTour().getCurrentLanguageCode() == null) {
			languageSection.setVisibility(View.GONE);
			languageList.setVisibility(View.GONE);
		} else {
			languageInitial.setVisibility(View.VISIBLE);
			languageLabel.setVisibility(View.GONE);
			languageArrowDown.setVisibility(View.VISIBLE);
			languageArrowUp.setVisibility(View.GONE);
			languageSection.setVisibility(View.VISIBLE);
			languageList.setVisibility(View.GONE);
		}
	}
	// </Language List>

	private double fake_heading = 0.0;
	double[] lats = new double[]{29.921012, 29.921031, 29.920984, 29.921015};
	double[] lngs = new double[]{-90.093564, -90.093744, -90.093941, -90.093744};
	int fake_spot = 0;

	/**
	 * Without an exception, shows the error text as a long toast. With one, shows an alert titled
	 * with the error text and carrying the full stack trace as its message.
	 */
	@Subscribe
	public void audioErrorEvent(AudioErrorEvent event) {
		Exception ex = event.getEx();
		if (ex == null) {
			Toast.makeText(TourActivity.this, event.getError(), Toast.LENGTH_LONG).show();
		} else {
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			ex.printStackTrace(printWriter);
			String errorReportString = result.toString();
			new AlertDialog.Builder(this)
					.setTitle(event.getError())
					.setMessage(errorReportString)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		}
	}

	/**
	 * Each fix first moves the map's dot, then goes to the contest manager. When that reports a
	 * visit, LocationVisited is posted, and locationVisited refreshes contest progress.
	 */
	@Override
	public void locationUpdated(android.location.Location location) {
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		locationProvider.updateLocation(location);

		if (contestManager.locationUpdated(lat, lng)) {
			bus.post(new LocationVisited());
		}
	}

	/**
	 * Stops a second change prompt from stacking on one already open; either button, back or a tap
	 * outside resets it.
	 */
	private boolean showingBeaconAlert = false;

	/**
	 * With autoplay enabled or forced by the tour and a different location: if audio is playing
	 * and autoplay is not forced, the audio pauses, a ping plays and a CONTINUE or CHANGE dialog
	 * appears; otherwise the location switches at once with autoplay. The same location is also
	 * reselected with autoplay. With autoplay off, the location is reselected only when its lock
	 * state differs from lastLockCheck.
	 */
	@Override
	public void promptForLocationChange(ValsanixLocationPin pin) {
		if (!showingBeaconAlert) {
			boolean overrideAutoplay = getTour().shouldOverrideAutoplay();
			if (contestManager.isAutoPlayEnabled() || overrideAutoplay) {
				final String currentToken = tourLocation.getToken();
				final String newToken = pin.getLocation().getToken();
				// Location tokens are compared case-insensitively.
				if (!currentToken.equalsIgnoreCase(newToken)) {
					if (mPinService.isMediaPlaying() && !overrideAutoplay) {
						mPinService.mediaPause(true);
						// The ping player releases itself on completion, so each prompt creates
						// and frees its own MediaPlayer.
						final MediaPlayer mp = MediaPlayer.create(getApplication(), R.raw.ping_mono);
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer player) {
								player.release();
							}
						});
						mp.start();
						final String newTitle = pin.getLocation().getTitle();
						final String currentTitle = tourLocation.getTitle();
						AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.AUTOPLAY_PROMPT, String.format("%s:%s", newToken, newTitle));
						String message = "Select CONTINUE to keep listening to \"" + currentTitle + "\" or CHANGE to listen to \"" + newTitle + "\"";
						showingBeaconAlert = true;
						new AlertDialog.Builder(this)
								.setTitle("")
								.setMessage(message)
								.setPositiveButton(R.string.continue_, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.AUTOPLAY_CONTINUE, String.format("%s:%s", currentToken, currentTitle));
										mPinService.mediaStart();
										showingBeaconAlert = false;
									}
								})
								.setNegativeButton(R.string.change_, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										AnalyticsHelper.sendEvent(getApplication(), ApplicationEvent.AUTOPLAY_CHANGE, String.format("%s:%s", newToken, newTitle));
										beaconLocationEntered(pin);
										showingBeaconAlert = false;
									}
								})
								// Back or a tap outside keeps the current audio, as CONTINUE does.
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										mPinService.mediaStart();
										showingBeaconAlert = false;
									}
								})
								.setIcon(android.R.drawable.ic_dialog_alert)
								.show();
					} else {
						fireNewLocationForPin(pin, true);
					}
				} else {
					fireNewLocationForPin(pin, true);
				}
			} else {
				checkUnlockedForPin(pin, false);
			}
		}
	}

	/**
	 * A pin location missing from the filtered list falls back to index 0. The event is handled
	 * directly rather than posted on the bus.
	 */
	private void fireNewLocationForPin(ValsanixLocationPin pin, boolean autoplay) {
		Log.d("AUTOPLAY", "fire new location "+autoplay);
		int foundIndex = tour.filteredLocations().indexOf(pin.getLocation());
		tourLocationIndex = Math.max(foundIndex, 0);
		updateTourLocationFragment();
		newLocationSelected(new NewLocationSelected(tourLocationIndex, false, autoplay));
		focusMap();
	}

	/**
	 * Returns whether a refresh happened, which it does only when the pin's unlock state differs
	 * from the last recorded one, for example locked before and unlocked now.
	 */
	private boolean checkUnlockedForPin(ValsanixLocationPin pin, boolean autoplay) {
		boolean newLockCheck = contestManager.isUnlocked(getTour().getToken(), (getTour().usePOILevelLocking() ? pin.getLocation().getToken() : null));
		if (newLockCheck != lastLockCheck) {
			fireNewLocationForPin(pin, autoplay);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Refreshes when the location differs or when the same location's lock state has changed.
	 */
	private void beaconLocationEntered(ValsanixLocationPin pin) {
		final String currentToken = tourLocation.getToken();
		final String newToken = pin.getLocation().getToken();
		boolean newUnlocked = contestManager.isUnlocked(getTour().getToken(), (getTour().usePOILevelLocking() ? pin.getLocation().getToken() : null));
		if (!currentToken.equalsIgnoreCase(newToken) || (newUnlocked != lastLockCheck)) {
			fireNewLocationForPin(pin, true);
		}
	}

	/**
	 * Passes beacon range data to the current location fragment, which is the instance last set by
	 * updateTourLocationFragment.
	 */
	@Override
	public void pmBeaconRanged(BeaconPin pin) {
		tourLocationFragment.updateBeaconInfo(pin);
	}
}

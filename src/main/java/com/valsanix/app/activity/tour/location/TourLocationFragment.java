package com.valsanix.app.activity.tour.location;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.valsanix.app.ValsanixApplication;
import com.valsanix.app.R;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.event.tour.location.LocationSwitched;
import com.valsanix.app.event.tour.location.LocationVisited;
import com.valsanix.app.event.tour.location.NewLocationSelected;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.app.services.pins.BeaconPin;
import com.valsanix.model.Location;
import com.valsanix.services.settings.ValsanixSettings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;

import javax.inject.Inject;

/**
 * Horizontal strip of location thumbnails. A coloured border marks the selected location, and
 * selection changes travel over the bus.
 */
public class TourLocationFragment extends InjectingFragment {

	private TourActivity tourActivity;
	private String assetUrl;
	@InjectView(R.id.locationList) LinearLayout locationLayout;
	@InjectView(R.id.scrollView) HorizontalScrollView scrollView;
	@Inject Bus bus;
	@Inject ValsanixSettings settings;
	@Inject ValsanixContestManager contestManager;
	private int fragmentLocationIndex;
	private View currentLoctionView;
	private TourLocationAdapter adapter;
	private Callback scrollingCallback;
	
	public TourLocationFragment() {
		super();
	}

	public void setTourProvidingActivity(TourActivity tourActivity) {
		this.tourActivity = tourActivity;
	}
	
	public void setAssetUrl(String assetUrl) {
		this.assetUrl = assetUrl;
	}
	
				
	/**
	 * The activity must be set before initCallback, which reads the tour's location count from it.
	 */
	public static TourLocationFragment newInstance(TourActivity tourActivity, String assetUrl, int locationIndex) {
	    TourLocationFragment tourLocationFragment = new TourLocationFragment();
	    tourLocationFragment.setTourProvidingActivity(tourActivity);
	    tourLocationFragment.setAssetUrl(assetUrl);
	    tourLocationFragment.initCallback();
	    tourLocationFragment.setLocationIndex(locationIndex);
	    return tourLocationFragment;
	}
	
	public int getLocationIndex() {
		return fragmentLocationIndex;
	}
	
	public void setLocationIndex(int locationIndex) {
		fragmentLocationIndex = locationIndex;
	}

	/**
	 * Counts successful image loads across all rows. Once successes reach the filtered location
	 * count the current index is reposted, so the strip scrolls to it after the images have
	 * loaded. For example, with 5 locations the fifth success posts. Errors are not counted, so
	 * one failed image means no repost.
	 */
	private void initCallback() {
		scrollingCallback = new Callback() {			
			int locationCount = tourActivity.getTour().filteredLocations().size();
			// The counter only changes inside the synchronized method.
			private volatile int completed = 0;
			
			@Override
			public void onSuccess() {
				// Once every location image has loaded, reselect the current location
				if (incrementFinished()) {
					bus.post(new NewLocationSelected(getLocationIndex()));		
				}
			}

			private synchronized boolean incrementFinished() {
				completed++;
				if (completed >= locationCount) {
					return true;
				} 
				return false;
			}

			@Override
			public void onError(Exception e) {}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);	    
		// Recreated by the system through the no-argument constructor: take the activity it is in.
		if (tourActivity == null) {
			tourActivity = (TourActivity) getActivity();
			initCallback();
		}
		View thisView = getInjectedView(inflater, container, R.layout.fragment_tour_location);
		// Unregistered in onDestroyView, so events reach the fragment only while its view exists.
		bus.register(this);		
		// The adapter needs injecting as well, for its contest manager
		adapter = new TourLocationAdapter(tourActivity.getTour().filteredLocations(), assetUrl, inflater, scrollingCallback);
		((ValsanixApplication)getActivity().getApplication()).inject(adapter);
		// Must follow the inject call above, since it uses the adapter's contest manager.
		adapter.setupAdapter(tourActivity.getTour());
		addLocationViews();
		return thisView;
		
	}

	/**
	 * Rows are rebuilt from scratch. The row at the activity's current index gets the location's
	 * colour border; all others get white.
	 */
	private void addLocationViews() {
		locationLayout.removeAllViews();		
		for (int i = 0; i < adapter.getCount(); i++) {			
			View newView = addLocationToList(adapter, i);
			if (i == tourActivity.getTourLocationIndex()) {
				currentLoctionView = newView;
				Location selectedLocation = adapter.getItem(i);
				String color = selectedLocation.getColor(); 
				currentLoctionView.findViewById(R.id.tour_location_item_img_border).setBackgroundColor(getColorForBorder(color));
			} else {
				newView.findViewById(R.id.tour_location_item_img_border).setBackgroundColor(getResources().getColor(android.R.color.white));
			}
		}
	}

	/**
	 * Accepts exactly six hex digits, with or without a leading '#', in any case. For example,
	 * "FF8800" gives #ff8800. Null and anything else, such as 3 or 8 digits, fall back to
	 * valsanix_green.
	 */
	protected int getColorForBorder(String color) {
		if (color != null) {
		    // Lets try and make sure this is a valid hex color
		    String colorStr = color.toLowerCase();
		    if (colorStr.matches("[0-9a-f]{6}")) {
		        return Color.parseColor("#" + colorStr);
		    } else if (colorStr.matches("#[0-9a-f]{6}")) {
		        return Color.parseColor(colorStr);
		    }
		}
		return getResources().getColor(R.color.valsanix_green);
	}

	private View addLocationToList(final TourLocationAdapter adapter, final int index) {
		final View locationView = adapter.getView(index, null, null);
		locationView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// need an event bus to notify activity
				// event will highlight the new location 
				// on the map
				// TODO move the click into the adapter class?	
				// TODO event bus calls must happen on main thread
				bus.post(new NewLocationSelected(index, true));
				// Unclick the current one (none after a selection past the last row)
				if (currentLoctionView != null)
					currentLoctionView.findViewById(R.id.tour_location_item_img_border).setBackgroundColor(getResources().getColor(android.R.color.white));
				// Keep a ref to the clicked View
				currentLoctionView = v;
				// Change the selected color border
				String color = tourActivity.getTour().colorForLocation(adapter.getItem(index));
				currentLoctionView.findViewById(R.id.tour_location_item_img_border).setBackgroundColor(getColorForBorder(color));
				
				// Give the map focus
				tourActivity.focusMap();
				
				AnalyticsHelper.sendEvent(tourActivity.getApplication(), ApplicationEvent.LOCATION_PHOTO_SELECTED, String.format("%s:%s",tourActivity.getTour().getToken(), tourActivity.getTourLocation().getTitle()));
			}
		});
		DisplayMetrics displaymetrics = new DisplayMetrics();		
		tourActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Width is a fraction of screen width from settings. For example, 1080 px at 0.3 gives 324
		// px, with full height.
		ViewGroup.LayoutParams imageLayout = new RelativeLayout.LayoutParams((int) (displaymetrics.widthPixels * settings.getLocation_image_width_percentage()), ViewGroup.LayoutParams.MATCH_PARENT);
		locationView.setLayoutParams(imageLayout);
		locationLayout.addView(locationView);
		return locationView;
	}

	@Subscribe
	public void locationSwitched(LocationSwitched event) {
		tourActivity.getTourLocationIndex();
		//TODO - get the new location View from the listView and
		// set the marker onto that View.
		
	}

	@Subscribe
	public void newLocationSelected(NewLocationSelected event) {
		// Negative indices are ignored. The old border is cleared before the child lookup, so an
		// index past the last row leaves nothing highlighted.
		if (event.getLocationIndex() >= 0) {
			fragmentLocationIndex = event.getLocationIndex();
			// unclick the old location
			if (currentLoctionView != null)
				currentLoctionView.findViewById(R.id.tour_location_item_img_border).setBackgroundColor(getResources().getColor(android.R.color.white));
			// change the selected color border
			currentLoctionView = locationLayout.getChildAt(event.getLocationIndex());
			if (currentLoctionView != null) {
				Location location = tourActivity.getTour().filteredLocations().get(event.getLocationIndex());
				String color = location.getColor();
				currentLoctionView.findViewById(R.id.tour_location_item_img_border).setBackgroundColor(getColorForBorder(color));

				// Scroll the item into view
				scrollView.smoothScrollTo(currentLoctionView.getLeft(), 0);
			}
		}
	}
	
	@Subscribe
	public void locationVisited(LocationVisited event) {
		updateContestVisited();
	}

	/**
	 * The scroll view's first child is taken as the row container. Before views are injected,
	 * scrollView is null and nothing happens.
	 */
	public void updateContestVisited() {
		if (scrollView != null) {
			LinearLayout listView = (LinearLayout) scrollView.getChildAt(0);
			for (int i = 0; i < listView.getChildCount(); i++) {
				adapter.updateContestVisited(i, listView.getChildAt(i));
			}
		}
	}	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		bus.unregister(this);
	}

	/**
	 * Walks the rows the same way as updateContestVisited, passing the pin to each.
	 */
	public void updateBeaconInfo(BeaconPin beaconPin) {
		if (scrollView != null) {
			LinearLayout listView = (LinearLayout) scrollView.getChildAt(0);
			for (int i = 0; i < listView.getChildCount(); i++) {
				adapter.updateBeaconInfo(i, listView.getChildAt(i), beaconPin);
			}
		}
	}
	
}

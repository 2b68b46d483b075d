/*
 * Supplies one row view per tour location, showing its first photo, a contest visited star and
 * beacon readouts. After construction and injection of contestManager, setupAdapter must be given
 * the tour to set the tour id and tokens and to load the managed contest. getView creates or
 * rebinds a LocationHolder kept in the view's tag, and the later update methods find that holder
 * through the same tag. Holders read the outer contest field, so reloading it changes what each
 * holder shows on its next update.
 */
package com.valsanix.app.activity.tour.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valsanix.app.R;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.app.services.pins.BeaconPin;
import com.valsanix.model.Location;
import com.valsanix.model.ManagedContest;
import com.valsanix.model.Tour;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class TourLocationAdapter extends BaseAdapter {

	/**
	 * Joins the asset base URL, tour id and photo path; for example "assets", 7 and "a.jpg" give
	 * "assets/7/a.jpg".
	 */
	private final static String IMAGE_URL = "%s/%s/%s";
	private final LayoutInflater inflater;
	private List<Location> locations;
	private String assetUrl;
	
	@Inject
	ValsanixContestManager contestManager;
	private ManagedContest contest;
	private String tour_token;
	private String contest_token;
	/**
	 * Passed to each Picasso image load so the owner can count finished loads.
	 */
	private final Callback scrollingCallback;
	private Long tourId;

	/**
	 * contestManager must already be injected when both tokens are non-null; with either token
	 * null, contest keeps its old value, which is null on a fresh adapter.
	 */
	public void setupAdapter(Tour tour) {
		tourId = tour.getId();
		contest_token = tour.getContestToken();
		tour_token = tour.getToken();
		if (contest_token != null && tour_token != null) {
			contest = contestManager.getManagedContest(tour_token, contest_token);
		}
		this.locations = locations;
	}

	public TourLocationAdapter(List<Location> locations, String assetUrl, LayoutInflater inflater, Callback scrollingCallback) {
		super();
		this.locations = locations;
		this.assetUrl = assetUrl;
		this.inflater = inflater;
		this.scrollingCallback = scrollingCallback;
	}

	public int getCount() {
		return locations.size();
	}

	public Location getItem(int position) {
		return locations.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A non-null view must be one this adapter inflated, because its tag is cast to
	 * LocationHolder; otherwise a new row is inflated without attaching it to parent.
	 */
	public View getView(int position, View view, ViewGroup parent) {

		Location location = locations.get(position);
		LocationHolder holder = null;
		// check for reusable view
		if (view != null) {
			holder = (LocationHolder) view.getTag();
			holder.setData(view, location, tourId, assetUrl, scrollingCallback);
		} else {
			// inflate new view and setup with ViewHolderPattern
			view = inflater.inflate(R.layout.tour_location_item, parent, false);			
			holder = new LocationHolder(view, location, tourId, assetUrl, scrollingCallback);
			view.setTag(holder);
		}
		return view;
	}
	
	/**
	 * Reloads the contest before updating the row, so a newly visited location gets the visited
	 * star; views with no holder tag are skipped.
	 */
	public void updateContestVisited(int position, View view) {
		if (contest_token != null && tour_token != null) {
			this.contest = contestManager.getManagedContest(tour_token, contest_token);
		}
		LocationHolder locationHolder = (LocationHolder) view.getTag();
		if (locationHolder != null) {
			locationHolder.updateContestVisited(getItem(position));
		}
	}
	

	/**
	 * Updates the row only when its location token equals the pin's location token, ignoring case;
	 * a row whose location has a null token never matches.
	 */
	protected void updateBeaconInfo(int position, View item, BeaconPin beaconPin) {
		
		LocationHolder locationHolder = (LocationHolder) item.getTag();
		if (locationHolder != null) {
			Location viewLocation = getItem(position);
			if (viewLocation.getToken() != null && viewLocation.getToken().equalsIgnoreCase(beaconPin.getLocation().getToken())) {
				locationHolder.updateBeaconInfo(beaconPin);				
			}
		}
	}
	
	class LocationHolder {

		@InjectView(R.id.tour_location_item_img) ImageView locationImage;
		@InjectView(R.id.contest_visited) ImageView visitedImage;
		@InjectView(R.id.beacon_status) TextView beaconStatus;
		@InjectView(R.id.beacon_distance) TextView beaconDistance;
		@InjectView(R.id.beacon_rssi) TextView beaconRssi;

		public LocationHolder(View rowView, Location location, Long tourId, String assetUrl, Callback scrollingCallback) {
			ButterKnife.inject(this, rowView);
			setData(rowView, location, tourId, assetUrl, scrollingCallback);
		}

		/**
		 * Only the first photo is loaded; with no photos, no load starts and the image view is
		 * left as it was.
		 */
		protected void setData(View rowView, Location location, Long tourId, String assetUrl, Callback scrollingCallback) {
			// Grab the first one
			List<String> photos = location.getPhotoUrls();
			if (photos != null && photos.size() > 0) {
				String imagePath = photos.get(0);
				String fullUrl = String.format(IMAGE_URL, assetUrl, tourId, imagePath);
				Picasso.get()
				.load(fullUrl)
				.noFade()
				.fit()
				.centerCrop()
				.into(locationImage, scrollingCallback);
			}
			// Beacon text is cleared on every bind and is filled only by updateBeaconInfo.
			beaconStatus.setText("");
			beaconDistance.setText("");;
			beaconRssi.setText("");
			updateContestVisited(location);
		}

		protected void updateContestVisited(Location location) {
			// The star is shown only when a contest is loaded and the location belongs to it.
			visitedImage.setVisibility(contest != null && location.isInContest() ? View.VISIBLE : View.GONE);
			// Visited needs both a loaded contest and a non-null token; otherwise the not-visited
			// star is set.
			boolean visited = contest != null &&  location.getToken() != null ? contest.isLocationVisited(location.getToken()) : false;
			visitedImage.setImageResource(visited ? R.drawable.visitedstar : R.drawable.notvisitedstar);
		}

		protected void updateBeaconInfo(BeaconPin beaconPin) {
			beaconStatus.setText(beaconPin.isEntered() ? "IN" : "OUT");
			// For example, a rolling distance of 3.46 gives "3.5 m"; the default locale picks the
			// decimal separator.
			beaconDistance.setText(String.format("%.1f m", beaconPin.getRollingDistance()));
			beaconRssi.setText(String.format("%d dBm", beaconPin.getRollingRSSI()));
		}
	}

}

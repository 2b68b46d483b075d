/*
 * Lists the tours of a TourList grouped by city, one row per city, and reacts to taps reported by
 * the row views. onCreateView restores the TourList from saved state when none was passed in. It
 * groups tours under a "city, state" key, sorts both the cities and each city's tours, and gives
 * the resulting CityTourList rows to a RecyclerAdapter. Tapping a city opens CityActivity with
 * that city's tours. Tapping a tour checks whether it is unlocked and may ask for its password; it
 * then loads the full tour on a background thread and starts TourActivity from the hosting
 * activity.
 */
package com.valsanix.app.activity.tourlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.InjectView;

import com.valsanix.app.R;
import com.valsanix.app.activity.city.CityActivity;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.displaymodel.CityTourList;
import com.valsanix.app.displaymodel.TourList;
import com.valsanix.app.services.contest.ValsanixContestManager;
import com.valsanix.app.views.CityItemView;
import com.valsanix.app.views.ItemView;
import com.valsanix.model.Tour;
import com.valsanix.services.repo.ValsanixRepo;
import com.valsanix.services.settings.ValsanixSettings;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;

public class CityListFragment extends InjectingFragment implements ItemView.SelectionDelegate {
	private static final String CLASS_NAME = "com.valsanix.app.activity.tourlist.CityListFragment";

	private List cities;
	/**
	 * Keys are "city name, state". Each value is an ArrayList of that city's tours, which
	 * launchCityActivity relies on when it casts the list.
	 */
	private Map<String, List> cityMap;

	private TourList tourList;
	@InjectView(R.id.listView) RecyclerView listView;

	@Inject ValsanixRepo valsanixRepo;
	@Inject ValsanixSettings settings;
	@Inject ValsanixContestManager contestManager;
	@Inject Bus bus;

	private RecyclerAdapter mAdapter;
	private LinearLayoutManager layoutManager;
	private Activity activity;

	public void setTourList(TourList tourList){
		this.tourList = tourList;
	}

	public static CityListFragment newInstance(TourList tourList) {
		CityListFragment fragment = new CityListFragment();
		fragment.setTourList(tourList);
		return fragment;
	}

	public CityListFragment() {
		//Required empty public constructor
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.activity = getActivity();
		View view = getInjectedView(inflater, container, R.layout.fragment_city_list);
		injectDaggerDependencies();

		layoutManager = new LinearLayoutManager(activity);
		listView.setLayoutManager(layoutManager);
		listView.setNestedScrollingEnabled(false);

		// A TourList already set through newInstance takes precedence; the saved copy is used only
		// when the field is null, as after the fragment is recreated.
		if(savedInstanceState != null && savedInstanceState.getSerializable(TourList.KEY_NAME) != null) {
			Log.d(CLASS_NAME, "CityListFragment.onCreateView restoring TourList from savedInstanceState");
			if (this.tourList == null) {
				this.tourList = (TourList) savedInstanceState.getSerializable(TourList.KEY_NAME);
			}
		}

		cityMap = new HashMap<String, List>();
		for (Tour tour : tourList.getTours()) {
			// A tour whose city is "Austin" and whose state is "TX" gets the key "Austin, TX", so
			// all such tours share one list.
			String key = tour.getCity().getName() + ", " + tour.getState();
			List<Tour> tours = cityMap.get(key);
			if (tours == null) {
				tours = new ArrayList<Tour>();
				cityMap.put(key, tours);
			}
			tours.add(tour);
		}

		cities = new ArrayList<CityTourList>();

		List<String> cityKeys = new ArrayList<String>(cityMap.keySet());
		// Cities are ordered by the whole key string, so "Austin, TX" comes before "Boston, MA".
		// Each city's tours are then sorted by title in place inside cityMap, which also orders
		// the list later sent to CityActivity.
		Collections.sort(cityKeys);

		String assetUrl = valsanixRepo.getAssetUrl(activity);
		for (String city : cityKeys) {
			Collections.sort(cityMap.get(city), new Comparator<Tour>() {
				@Override public int compare(Tour tour, Tour tour2) {
					return tour.getTitle().compareTo(tour2.getTitle());
				}
			});

			List<Tour> cityTours = cityMap.get(city);
			cities.add(new CityTourList(city, cityTours, assetUrl));
		}

		mAdapter = new RecyclerAdapter(cities);
		listView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the TourList so onCreateView can rebuild the list when the fragment is recreated
		// without newInstance.
		outState.putSerializable(TourList.KEY_NAME, this.tourList);
	}

	// Asks for the tour password if the tour is locked and has one, then launches the tour.
	private void verifyUnlocked(final Tour tour) {
		// There are three outcomes. An unlocked tour launches at once. A locked tour with a
		// password shows the splash and a password prompt. A locked tour without a password
		// launches anyway.
		if(!contestManager.isUnlocked(tour.getToken(), null)){
			final String tourpassword = tour.getPassword();
			String splashUrl = tour.getSplashUrl();
			if(!TextUtils.isEmpty(tourpassword)){
				TourListActivity tourListActivity = (TourListActivity)requireActivity();
				tourListActivity.showSplashUrl(splashUrl, new TourListActivity.PasswordCallback() {
					@Override public boolean passwordEntered(String pwd) {
						// The comparison ignores case. A match records the unlock with the contest
						// manager and launches the tour; returning false reports the mismatch back
						// to TourListActivity.
						if(tourpassword.equalsIgnoreCase(pwd)){
							contestManager.unlockTour(tour.getToken(), null);
							launchTourActivity(tour.getToken());
							return true;
						}
						return false;
					}
				});
			}else{
				launchTourActivity(tour.getToken());
			}
		}else{
			launchTourActivity(tour.getToken());
		}
	}

	private void launchTourActivity(final String token) {
		((TourListActivity)getActivity()).showLoading(true);

		// The download runs on a new single thread. Calling shutdown right after execute lets the
		// submitted task finish and then ends the thread, so no executor is kept.
		ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
		worker.execute(new Runnable() {
			@Override public void run() {
				downloadFullTourInformation(token);
			}
		});
		worker.shutdown();

		// The analytics event is sent immediately on the calling thread, before the download
		// finishes.
		AnalyticsHelper.sendEvent(getActivity().getApplication(), ApplicationEvent.TOUR_SELECTED, token);
	}

	private void downloadFullTourInformation(String token) {
		// Runs on the worker thread from launchTourActivity. Badge monitoring is set up only for
		// tours with badges; proximity monitoring is set up for every tour.
		Tour tour = valsanixRepo.getTourByToken(token, activity, false);
		if (tour.hasBadges()) {
			contestManager.monitorBadgesForTour(tour);
		}
		contestManager.monitorProximityForTour(tour);

		// The fragment may have been detached (screen rotated or left) during the download.
		final Activity current = getActivity();
		if (current == null) {
			return;
		}
		Intent tourIntent = new Intent(current, TourActivity.class);
		tourIntent.putExtra(Tour.KEY_ASSET_URL, valsanixRepo.getAssetUrl(current));
		tourIntent.putExtra(Tour.KEY_NAME, tour);

		// The result comes back to the activity, not to this fragment.
		current.startActivityForResult(tourIntent, TourListActivity.SHOW_TOUR_REQUEST);
	}

	private void launchCityActivity(String city) {
		AnalyticsHelper.sendEvent(getActivity().getApplication(), ApplicationEvent.CITY_SELECTED, city);

		Intent intent = new Intent(getActivity(), CityActivity.class);
		intent.putExtra("tours", (ArrayList<Tour>)cityMap.get(city));
		intent.putExtra("cityName", city);

		startActivity(intent);
	}

	/**
	 * Searches the tours in order, ignoring case, and returns null when no token matches.
	 */
	private Tour tourByToken(String token){
		for(Tour t : tourList.getTours()){
			if(t.getToken().equalsIgnoreCase(token)) return t;
		}
		return null;
	}

	/**
	 * item holds a city key for "view"/"city" and a tour token for "view"/"tour"; any other action
	 * and type pair is ignored.
	 */
	@Override public void selected(String action, String type, String item) {
		if(action.equals("view") && type.equals("city")){
			launchCityActivity(item);
		}
		if(action.equals("view") && type.equals("tour")){
			verifyUnlocked(tourByToken(item));
		}
	}

	public static class CityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private CityItemView view;

		public CityHolder(View itemView) {
			super(itemView);
			view = ((CityItemView)itemView);
		}

		@Override public void onClick(View v) {

		}

		public void bindCity(CityTourList cityTourList) {
			view.setData(cityTourList);
		}
	}

	/**
	 * It is an inner class so each CityItemView gets the fragment's context, with the fragment
	 * itself as the selection delegate that routes row taps to selected.
	 */
	public class RecyclerAdapter extends RecyclerView.Adapter<CityHolder> {
		private List<CityTourList> cities;

		public RecyclerAdapter(List<CityTourList> cities) {
			this.cities = cities;
		}

		@Override public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			CityItemView v = new CityItemView(getContext(), CityListFragment.this);
			return new CityHolder(v);
		}

		@Override public void onBindViewHolder(CityHolder holder, int position) {
			CityTourList city = cities.get(position);
			holder.bindCity(city);
		}

		@Override public int getItemCount() {
			return cities.size();
		}
	}
}

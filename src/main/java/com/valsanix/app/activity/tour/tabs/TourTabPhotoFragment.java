/*
 * Shows the photos of the tour's current location in a swipeable pager and announces the displayed
 * photo on the event bus. onCreateView inflates the layout with its views bound, registers on the
 * bus, and then calls locationSwitched itself, so the pager is filled before any LocationSwitched
 * event arrives. Each rebuild reads the tour and location from the hosting TourActivity, installs
 * a new PhotoPagerAdapter, and posts PhotoSwitched for the first photo. Swiping to another page
 * posts PhotoSwitched for that page. The bus registration lasts until onDestroyView.
 */
package com.valsanix.app.activity.tour.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;

import com.valsanix.app.R;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.event.tour.location.LocationSwitched;
import com.valsanix.app.event.tour.location.PhotoSwitched;
import com.valsanix.model.Location;
import com.valsanix.model.Tour;
import com.valsanix.services.io.ValsanixFiles;
import com.valsanix.services.repo.ValsanixRepo;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import javax.inject.Inject;

public class TourTabPhotoFragment extends InjectingFragment {
	@InjectView(R.id.tour_location_photo_container) ViewPager viewPager;
	@InjectView(R.id.pager_indicator) CirclePageIndicator pageIndicator;

	@Inject ValsanixFiles valsanixFiles;
	@Inject ValsanixRepo valsanixRepo;
	@Inject Bus bus;

	private LayoutInflater inflater;
	private ViewGroup container;
	private Activity activity;

	public static TourTabPhotoFragment newInstance() {
		return new TourTabPhotoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();
		this.inflater = inflater;
		this.container = container;

		View view = getInjectedView(inflater, container, R.layout.fragment_tour_tabs_photo);
		// Registering after getInjectedView means bus deliveries find viewPager and pageIndicator
		// already bound; onDestroyView removes the registration.
		bus.register(this);

		locationSwitched(new LocationSwitched());

		return view;
	}

	@Subscribe
	public void locationSwitched(LocationSwitched event) {
		final Tour tour = ((TourActivity)getActivity()).getTour();
		final Location location = ((TourActivity)getActivity()).getTourLocation();

		PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(getActivity().getLayoutInflater(), location, tour, valsanixRepo.getNetworkSafeAssetUrl(activity), valsanixFiles);
		viewPager.setAdapter(pagerAdapter);

		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageSelected(int page) {
				String photo = location.getPhotoUrls().get(page);
				bus.post(new PhotoSwitched(photo));
			}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override public void onPageScrollStateChanged(int state) {}
		});

		// The indicator is attached and shown only for two or more photos; with one photo, no
		// photos or a null list it is hidden.
		if(location.getPhotoUrls() != null && location.getPhotoUrls().size() > 1){
			pageIndicator.setViewPager(viewPager);
			pageIndicator.setVisibility(View.VISIBLE);
		}else{
			pageIndicator.setVisibility(View.GONE);
		}

		// Announces photo 0, which the pager shows after setAdapter without any swipe.
		if(location.getPhotoUrls() != null && location.getPhotoUrls().size() > 0){
			String photo = location.getPhotoUrls().get(0);
			bus.post(new PhotoSwitched(photo));
		}
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		bus.unregister(this);
	}
}

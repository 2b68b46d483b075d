/*
 * Binds the photo pager and its dot indicator from TourTabPhotoFragment's layout onto the
 * fragment's fields. inject finds each view by id, failing if it is missing, and casts it to the
 * field's type; reset nulls both fields.
 */
package com.valsanix.app.activity.tour.tabs;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.valsanix.app.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TourTabPhotoFragment$$ViewInjector<T extends TourTabPhotoFragment> implements ButterKnife.Injector<T>{

	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {

		View view;
		// Both lookups use the same id and field name, so a missing or mis-typed view is reported
		// against 'viewPager'.
		view =  finder.findRequiredView((Object)source,R.id.tour_location_photo_container, "field 'viewPager'");
		target.viewPager = finder.castView((View)view,R.id.tour_location_photo_container, "field 'viewPager'");

		view =  finder.findRequiredView((Object)source,R.id.pager_indicator, "field 'pageIndicator'");
		target.pageIndicator = finder.castView((View)view,R.id.pager_indicator, "field 'pageIndicator'");

	}

	@Override
	public void reset(T target) {
		target.viewPager = null;

		target.pageIndicator = null;

	}

}

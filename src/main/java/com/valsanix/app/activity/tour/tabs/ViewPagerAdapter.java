package com.valsanix.app.activity.tour.tabs;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Simplified ViewPagerAdapter as an abstract base class who has generified method {@link ViewPagerAdapter#getView}.
 * {@link ViewPagerAdapter#getView} is called with the position in pager and the viewpager as parameters.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {
	/**
	 * Returns a new, unattached view for the position. instantiateItem adds it to the pager.
	 */
	public abstract View getView(int position, ViewPager pager);

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem uses the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The cast assumes this adapter is only set on a ViewPager.
		View v = getView(position, (ViewPager) container);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

/*
 * ButterKnife injector that binds the fragment's location row container and horizontal scroll view
 * by id, throws if either is missing, and nulls both on reset.
 */
package com.valsanix.app.activity.tour.location;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class TourLocationFragment$$ViewInjector<T extends TourLocationFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.locationList, "field 'locationLayout'");
        target.locationLayout = finder.castView(view, R.id.locationList, "field 'locationLayout'");
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    }

    /**
     * After reset, the fragment's null checks on scrollView make its beacon and visited updates do
     * nothing.
     */
    @Override public void reset(T target) {
        target.locationLayout = null;
        target.scrollView = null;
    }
}

/*
 * Binds the fragment's container with id tourList into tourLayout, failing if the layout lacks
 * that view; reset clears the field again.
 */
package com.valsanix.app.activity.tourlist;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class TourListFragment$$ViewInjector<T extends TourListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tourList, "field 'tourLayout'");
    target.tourLayout = finder.castView(view, R.id.tourList, "field 'tourLayout'");
  }

  @Override public void reset(T target) {
    target.tourLayout = null;
  }
}

/*
 * Binds TourTabFragment's border, tab host and "get here" button to their views in the inflated
 * layout, and routes clicks on that button to launchMapsIntent. inject runs when the view is
 * created; reset clears the same three fields afterwards.
 */
package com.valsanix.app.activity.tour.tabs;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTabHost;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsanix.app.R;

public class TourTabFragment$$ViewInjector<T extends TourTabFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.tabBorder = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.tour_tab_border, "field 'tabBorder'"), R.id.tour_tab_border, "field 'tabBorder'");
    target.tabHost = (FragmentTabHost) finder.castView((View) finder.findRequiredView(source, R.id.tour_tabhost, "field 'tabHost'"), R.id.tour_tabhost, "field 'tabHost'");
    View view;
    // One required lookup serves both the button field and its click handler, so the description
    // names both.
    view = (View) finder.findRequiredView(source, R.id.tour_tab_get_here_button, "field 'getHereButton' and method 'launchMapsIntent'");
    target.getHereButton = (Button) finder.castView(view, R.id.tour_tab_get_here_button, "field 'getHereButton'");
    // The debouncing listener drops rapid repeat taps, so a double tap starts the maps intent only
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.launchMapsIntent();
        }
      });
  }

  @Override public void reset(T target) {
    // Nulling these fields lets the fragment stop holding views whose layout has been destroyed.
    target.tabBorder = null;
    target.tabHost = null;
    target.getHereButton = null;
  }
}

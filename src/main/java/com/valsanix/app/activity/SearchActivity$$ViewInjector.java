/*
 * Binds the search screen's views from an inflated layout into the fields of a SearchActivity and
 * routes clicks on the continue button to the activity's continueButtonClicked; reset clears the
 * view fields again.
 */
package com.valsanix.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsanix.app.R;

public class SearchActivity$$ViewInjector<T extends com.valsanix.app.activity.SearchActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout that lacks one of these ids fails here with the quoted
   * field or method description, not later with a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.searchView = (SearchView) finder.castView(view, R.id.searchView, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.searchResults, "field 'searchResults'");
    target.searchResults = (ListView) finder.castView(view, R.id.searchResults, "field 'searchResults'");
    view = finder.findRequiredView(source, R.id.emptySearch, "field 'emptySearch'");
    target.emptySearch = (LinearLayout) finder.castView(view, R.id.emptySearch, "field 'emptySearch'");
    view = finder.findRequiredView(source, R.id.noResults, "field 'noResults'");
    target.noResults = (LinearLayout) finder.castView(view, R.id.noResults, "field 'noResults'");
    view = finder.findRequiredView(source, R.id.tourSplash, "field 'tourSplash'");
    target.tourSplash = (ConstraintLayout) finder.castView(view, R.id.tourSplash, "field 'tourSplash'");
    view = finder.findRequiredView(source, R.id.splashImage, "field 'splashImage'");
    target.splashImage = (ImageView) finder.castView(view, R.id.splashImage, "field 'splashImage'");
    // The continue button is not kept in a field; only the click listener below holds on to the
    // target.
    view = finder.findRequiredView(source, R.id.continueButton, "method 'continueButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueButtonClicked(p0);
      }
    });
  }

  /**
   * Only the seven view fields are cleared; the click listener set on the continue button during
   * inject stays in place.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.searchView = null;
    target.searchResults = null;
    target.emptySearch = null;
    target.noResults = null;
    target.tourSplash = null;
    target.splashImage = null;
  }
}

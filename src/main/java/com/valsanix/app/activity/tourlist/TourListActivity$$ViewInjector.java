/*
 * Binds TourListActivity's view fields to views in its layout and attaches its click handlers.
 * inject looks up each id through the finder, casts the view to the field's type and stores it. It
 * then sets debouncing click listeners that forward to the activity's handler methods. reset later
 * nulls every field that inject assigned. Every lookup is required, so both methods need the
 * layout already present in the source.
 */
package com.valsanix.app.activity.tourlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsanix.app.R;

/**
 * Looks up the views for
 * {@link com.valsanix.app.activity.tourlist.TourListActivity}'s
 * fields annotated with {@link butterknife.InjectView} and wires its click handlers.
 * Used by {@link butterknife.ButterKnife} internally.
 */
public class TourListActivity$$ViewInjector<T extends TourListActivity> implements ButterKnife.Injector<T> {
  /**
   * If an id is absent, findRequiredView throws an exception naming the quoted field or method.
   * castView fails the same way when the view is not of the field's type. A layout change that
   * drops or retypes one of these views therefore breaks at this call, not later as a null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tour_list_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.tour_list_refresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.locationButtonIcon, "field 'locationButtonIcon'");
    target.locationButtonIcon = finder.castView(view, R.id.locationButtonIcon, "field 'locationButtonIcon'");
    view = finder.findRequiredView(source, R.id.alphaButtonIcon, "field 'alphaButtonIcon'");
    target.alphaButtonIcon = finder.castView(view, R.id.alphaButtonIcon, "field 'alphaButtonIcon'");
    view = finder.findRequiredView(source, R.id.meButtonIcon, "field 'meButtonIcon'");
    target.meButtonIcon = finder.castView(view, R.id.meButtonIcon, "field 'meButtonIcon'");
    view = finder.findRequiredView(source, R.id.locationButtonText, "field 'locationButtonText'");
    target.locationButtonText = finder.castView(view, R.id.locationButtonText, "field 'locationButtonText'");
    view = finder.findRequiredView(source, R.id.alphaButtonText, "field 'alphaButtonText'");
    target.alphaButtonText = finder.castView(view, R.id.alphaButtonText, "field 'alphaButtonText'");
    view = finder.findRequiredView(source, R.id.meButtonText, "field 'meButtonText'");
    target.meButtonText = finder.castView(view, R.id.meButtonText, "field 'meButtonText'");
    view = finder.findRequiredView(source, R.id.scrollingListHeader, "field 'scrollingListHeader'");
    target.scrollingListHeader = finder.castView(view, R.id.scrollingListHeader, "field 'scrollingListHeader'");
    view = finder.findRequiredView(source, R.id.listHeaderOverlay, "field 'listHeaderOverlay'");
    target.listHeaderOverlay = finder.castView(view, R.id.listHeaderOverlay, "field 'listHeaderOverlay'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // The search view gets both a field and a click handler, so the message names both and one
    // lookup serves the two bindings.
    view = finder.findRequiredView(source, R.id.searchView, "field 'searchView' and method 'onSearchPressed'");
    target.searchView = finder.castView(view, R.id.searchView, "field 'searchView'");
    // DebouncingOnClickListener drops any click, on this or any other such listener, until a
    // posted task re-enables it, so a quick double tap runs the handler once. doClick receives the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSearchPressed(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_valsanix_header, "field 'myValsanixHeader'");
    // Fields declared as plain View need no cast, so the found view is stored as it is.
    target.myValsanixHeader = view;
    view = finder.findRequiredView(source, R.id.myaccount_header_text, "field 'myAccountHeaderTitle'");
    target.myAccountHeaderTitle = finder.castView(view, R.id.myaccount_header_text, "field 'myAccountHeaderTitle'");
    view = finder.findRequiredView(source, R.id.edit_myotocast_button, "field 'editMyValsanix' and method 'editMyAccount'");
    target.editMyValsanix = finder.castView(view, R.id.edit_myotocast_button, "field 'editMyValsanix'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editMyAccount(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tour_list_wrapper, "field 'tourListWrapper'");
    target.tourListWrapper = view;
    view = finder.findRequiredView(source, R.id.my_account_wrapper, "field 'myAccountWrapper'");
    target.myAccountWrapper = view;
    view = finder.findRequiredView(source, R.id.tap_for_more, "field 'tapForMoreText'");
    target.tapForMoreText = finder.castView(view, R.id.tap_for_more, "field 'tapForMoreText'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.tourSplash, "field 'tourSplash'");
    target.tourSplash = finder.castView(view, R.id.tourSplash, "field 'tourSplash'");
    view = finder.findRequiredView(source, R.id.splashImage, "field 'splashImage'");
    target.splashImage = finder.castView(view, R.id.splashImage, "field 'splashImage'");
    // The next five ids get only a click handler and no field, so reset has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.aboutValsanix, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit(p0);
      }
    });
    // The three tab views forward to the handlers that switch the activity's tab and reload its
    // list.
    view = finder.findRequiredView(source, R.id.locationButtonView, "method 'onLocationButtonPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLocationButtonPressed(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.alphaButtonView, "method 'onAlphaButtonPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAlphaButtonPressed(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.meButtonView, "method 'onMeButtonPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMeButtonPressed(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.continueButton, "method 'continueButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.continueButtonClicked(p0);
      }
    });
  }

  /**
   * Only fields are cleared. The click listeners stay on their views, so a view still on screen
   * keeps calling the activity's handlers after reset.
   */
  @Override public void reset(T target) {
    target.swipeRefreshLayout = null;
    target.locationButtonIcon = null;
    target.alphaButtonIcon = null;
    target.meButtonIcon = null;
    target.locationButtonText = null;
    target.alphaButtonText = null;
    target.meButtonText = null;
    target.scrollingListHeader = null;
    target.listHeaderOverlay = null;
    target.scrollView = null;
    target.searchView = null;
    target.myValsanixHeader = null;
    target.myAccountHeaderTitle = null;
    target.editMyValsanix = null;
    target.tourListWrapper = null;
    target.myAccountWrapper = null;
    target.tapForMoreText = null;
    target.loadingView = null;
    target.tourSplash = null;
    target.splashImage = null;
  }
}

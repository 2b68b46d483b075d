/*
 * Binds the views of the inflated tour layout to TourActivity's fields and routes taps on them to
 * its handler methods. inject finds each view by resource id through the finder, casts it to the
 * field's declared type, and gives clickable views a DebouncingOnClickListener that calls the
 * named method on target. A missing required view makes the finder fail, using the quoted field or
 * method name in its message. reset later sets every field that inject assigned back to null, but
 * leaves the click listeners on the views. Both methods reach target only through package-visible
 * or public members, so those fields and handlers in TourActivity cannot be made private.
 */
package com.valsanix.app.activity.tour;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsanix.app.R;
import com.valsanix.app.views.LayerListView;

public class TourActivity$$ViewInjector<T extends TourActivity> implements ButterKnife.Injector<T> {
  /**
   * target is final so that the anonymous listeners below can capture it and call its handler
   * methods on each later tap.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each view that needs both a field and a click listener, holding the found view
    // between the cast and the listener step.
    View view;
    target.tourTitle = finder.<TextView>castView(finder.findRequiredView(source, R.id.tour_title, "field 'tourTitle'"), R.id.tour_title, "field 'tourTitle'");
    target.progressBar = finder.<ProgressBar>castView(finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
    target.searchWrapper = finder.findRequiredView(source, R.id.searchWrapper, "field 'searchWrapper'");
    target.searchResultWrapper = finder.findRequiredView(source, R.id.searchResultWrapper, "field 'searchResultWrapper'");
    // No explicit type argument is given here, so the cast type is inferred from the SearchView
    // field being assigned.
    target.searchView = finder.castView(finder.findRequiredView(source, R.id.searchView, "field 'searchView'"), R.id.searchView, "field 'searchView'");
    // The description names both the field and the click method, so a missing view reports both
    // users of this id.
    view = finder.findRequiredView(source, R.id.tour_search_button, "field 'searchButton' and method 'searchTour'");
    target.searchButton = finder.castView(view, R.id.tour_search_button, "field 'searchButton'");
    // DebouncingOnClickListener shares one enabled flag across all its instances, so a second tap
    // on any bound view that arrives before the main thread re-enables it is dropped, and a double
    // tap runs searchTour once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.searchTour(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close_search_button, "field 'closeSearchButton' and method 'closeSearchTour'");
    target.closeSearchButton = finder.castView(view, R.id.close_search_button, "field 'closeSearchButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeSearchTour(p0);
      }
    });
    target.searchResultCount = finder.<TextView>castView(finder.findRequiredView(source, R.id.search_result_count, "field 'searchResultCount'"), R.id.search_result_count, "field 'searchResultCount'");
    target.saveToLayersCheckbox = finder.<AppCompatCheckBox>castView(finder.findRequiredView(source, R.id.save_to_layers_checkbox, "field 'saveToLayersCheckbox'"), R.id.save_to_layers_checkbox, "field 'saveToLayersCheckbox'");
    view = finder.findRequiredView(source, R.id.tour_share_button, "field 'shareButton' and method 'shareTour'");
    target.shareButton = finder.castView(view, R.id.tour_share_button, "field 'shareButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareTour(p0);
      }
    });
    target.tourSplash = finder.<ConstraintLayout>castView(finder.findRequiredView(source, R.id.tourSplash, "field 'tourSplash'"), R.id.tourSplash, "field 'tourSplash'");
    target.splashImage = finder.<ImageView>castView(finder.findRequiredView(source, R.id.splashImage, "field 'splashImage'"), R.id.splashImage, "field 'splashImage'");
    target.layersListView = finder.<LayerListView>castView(finder.findRequiredView(source, R.id.layers_list_view, "field 'layersListView'"), R.id.layers_list_view, "field 'layersListView'");
    view = finder.findRequiredView(source, R.id.show_layers_button, "field 'showLayersButton' and method 'showLayers'");
    target.showLayersButton = finder.castView(view, R.id.show_layers_button, "field 'showLayersButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showLayers(p0);
      }
    });
    // contestProgressView is typed as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.contest_progress, "field 'contestProgressView' and method 'contestProgressTapped'");
    target.contestProgressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Invoked without p0 because the activity's contestProgressTapped takes no parameter,
        // unlike searchTour or shareTour.
        target.contestProgressTapped();
      }
    });
    target.contestProgressIcon = finder.<ImageView>castView(finder.findRequiredView(source, R.id.contest_progress_icon, "field 'contestProgressIcon'"), R.id.contest_progress_icon, "field 'contestProgressIcon'");
    target.contestProgressText = finder.<TextView>castView(finder.findRequiredView(source, R.id.contest_progress_text, "field 'contestProgressText'"), R.id.contest_progress_text, "field 'contestProgressText'");
    target.contestProgressBackground = finder.<ImageView>castView(finder.findRequiredView(source, R.id.contest_background, "field 'contestProgressBackground'"), R.id.contest_background, "field 'contestProgressBackground'");
    view = finder.findRequiredView(source, R.id.contest_not_started, "field 'contestNotStartedView' and method 'contestStartTapped'");
    target.contestNotStartedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.contestStartTapped();
      }
    });
    view = finder.findRequiredView(source, R.id.badge_button, "field 'badgeButtonView' and method 'badgeButtonTapped'");
    target.badgeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.badgeButtonTapped();
      }
    });
    // Stored as a plain View, so any view type at this id satisfies the field; the activity only
    // toggles its visibility.
    target.calibrationView = finder.findRequiredView(source, R.id.bose_calibration_dialog, "field 'calibrationView'");
    target.calibrationTitleText = finder.<TextView>castView(finder.findRequiredView(source, R.id.calibration_title, "field 'calibrationTitleText'"), R.id.calibration_title, "field 'calibrationTitleText'");
    target.calibrationText = finder.<TextView>castView(finder.findRequiredView(source, R.id.calibration_text, "field 'calibrationText'"), R.id.calibration_text, "field 'calibrationText'");
    target.calibrationProgress = finder.<ProgressBar>castView(finder.findRequiredView(source, R.id.calibration_progress, "field 'calibrationProgress'"), R.id.calibration_progress, "field 'calibrationProgress'");
    target.infoDialogOverlay = finder.findRequiredView(source, R.id.info_dialog_overlay, "field 'infoDialogOverlay'");
    target.infoTitleText = finder.<TextView>castView(finder.findRequiredView(source, R.id.info_title, "field 'infoTitleText'"), R.id.info_title, "field 'infoTitleText'");
    target.infoText = finder.<TextView>castView(finder.findRequiredView(source, R.id.info_text, "field 'infoText'"), R.id.info_text, "field 'infoText'");
    view = finder.findRequiredView(source, R.id.info_cancel_action, "field 'infoCancel' and method 'infoCancelTapped'");
    target.infoCancel = finder.castView(view, R.id.info_cancel_action, "field 'infoCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.infoCancelTapped();
      }
    });
    view = finder.findRequiredView(source, R.id.info_enter_action, "field 'infoEnter' and method 'infoEnterTapped'");
    target.infoEnter = finder.castView(view, R.id.info_enter_action, "field 'infoEnter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.infoEnterTapped();
      }
    });
    // A plain View, used by the activity only to show or hide the divider together with the Cancel
    // action.
    target.infoButtonDivider = finder.findRequiredView(source, R.id.info_button_divider, "field 'infoButtonDivider'");
    target.boseSuspendedBox = finder.findRequiredView(source, R.id.bose_suspended_box, "field 'boseSuspendedBox'");
    target.boseSuspendReason = finder.<TextView>castView(finder.findRequiredView(source, R.id.bose_suspended_reason, "field 'boseSuspendReason'"), R.id.bose_suspended_reason, "field 'boseSuspendReason'");
    view = finder.findRequiredView(source, R.id.bose_enable_button, "field 'boseEnableButton' and method 'toggleBose'");
    target.boseEnableButton = finder.castView(view, R.id.bose_enable_button, "field 'boseEnableButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleBose(p0);
      }
    });
    target.languageInitial = finder.<TextView>castView(finder.findRequiredView(source, R.id.language_initial, "field 'languageInitial'"), R.id.language_initial, "field 'languageInitial'");
    target.languageLabel = finder.<TextView>castView(finder.findRequiredView(source, R.id.language_label, "field 'languageLabel'"), R.id.language_label, "field 'languageLabel'");
    target.languageArrowUp = finder.<ImageView>castView(finder.findRequiredView(source, R.id.language_arrow_up, "field 'languageArrowUp'"), R.id.language_arrow_up, "field 'languageArrowUp'");
    // languageSection is both a field and the tap area; its handler opens or closes the language
    // list, depending on the list's current visibility.
    view = finder.findRequiredView(source, R.id.language_section, "field 'languageSection' and method 'languageToggleTapped'");
    target.languageSection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.languageToggleTapped(p0);
      }
    });
    target.languageArrowDown = finder.<ImageView>castView(finder.findRequiredView(source, R.id.language_arrow_down, "field 'languageArrowDown'"), R.id.language_arrow_down, "field 'languageArrowDown'");
    target.languageList = finder.<LinearLayout>castView(finder.findRequiredView(source, R.id.language_selection_list, "field 'languageList'"), R.id.language_selection_list, "field 'languageList'");
    // From here on the views get a listener only, with no field keeping a reference, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.debug_test_button1, "method 'debugTest1Tapped'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.debugTest1Tapped(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.debug_test_button2, "method 'debugTest2Tapped'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.debugTest2Tapped(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_button, "method 'cameraButtonTapped'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cameraButtonTapped(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.continueButton, "method 'continueButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.continueButtonClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hide_layers_button, "method 'hideLayers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.hideLayers(p0);
      }
    });
  }

  /**
   * Clears the 39 field references that inject set; the listeners attached by inject stay on the
   * views and still hold target.
   */
  @Override public void reset(T target) {
    target.tourTitle = null;
    target.progressBar = null;
    target.searchWrapper = null;
    target.searchResultWrapper = null;
    target.searchView = null;
    target.searchButton = null;
    target.closeSearchButton = null;
    target.searchResultCount = null;
    target.saveToLayersCheckbox = null;
    target.shareButton = null;
    target.tourSplash = null;
    target.splashImage = null;
    target.layersListView = null;
    target.showLayersButton = null;
    target.contestProgressView = null;
    target.contestProgressIcon = null;
    target.contestProgressText = null;
    target.contestProgressBackground = null;
    target.contestNotStartedView = null;
    target.badgeButtonView = null;
    target.calibrationView = null;
    target.calibrationTitleText = null;
    target.calibrationText = null;
    target.calibrationProgress = null;
    target.infoDialogOverlay = null;
    target.infoTitleText = null;
    target.infoText = null;
    target.infoCancel = null;
    target.infoEnter = null;
    target.infoButtonDivider = null;
    target.boseSuspendedBox = null;
    target.boseSuspendReason = null;
    target.boseEnableButton = null;
    target.languageInitial = null;
    target.languageLabel = null;
    target.languageArrowUp = null;
    target.languageSection = null;
    target.languageArrowDown = null;
    target.languageList = null;
  }
}

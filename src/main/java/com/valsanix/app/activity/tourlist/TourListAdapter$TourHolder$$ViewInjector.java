/*
 * Binds the row views of a tour list holder from a ButterKnife finder into the holder's fields,
 * and clears them again. inject looks up each view by its resource id inside the source and casts
 * it to the field's type. reset sets every bound field back to null. TourHolder's constructor
 * relies on inject having filled every field before it first fills in data.
 */
package com.valsanix.app.activity.tourlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valsanix.app.R;

/**
 * The type parameter lets one injector serve TourHolder or any subclass of it, because it only
 * touches fields declared on TourHolder.
 */
public class TourListAdapter$TourHolder$$ViewInjector<T extends TourListAdapter.TourHolder> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so a row layout missing any of these ids makes inject fail with the
   * quoted field description instead of leaving the field null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is fetched first and then cast, so a view of the wrong type fails at the cast step
    // with the same description.
    view = finder.findRequiredView(source, R.id.tour_list_item_city, "field 'tourCity'");
    target.tourCity = finder.castView(view, R.id.tour_list_item_city, "field 'tourCity'");
    view = finder.findRequiredView(source, R.id.tour_list_item_title, "field 'tourTitle'");
    target.tourTitle = finder.castView(view, R.id.tour_list_item_title, "field 'tourTitle'");
    view = finder.findRequiredView(source, R.id.tour_list_item_description, "field 'tourDescription'");
    target.tourDescription = finder.castView(view, R.id.tour_list_item_description, "field 'tourDescription'");
    view = finder.findRequiredView(source, R.id.tour_list_item_img, "field 'tourImage'");
    target.tourImage = finder.castView(view, R.id.tour_list_item_img, "field 'tourImage'");
    view = finder.findRequiredView(source, R.id.match_container, "field 'matchContainer'");
    target.matchContainer = finder.castView(view, R.id.match_container, "field 'matchContainer'");
    view = finder.findRequiredView(source, R.id.matches_text, "field 'matchesText'");
    target.matchesText = finder.castView(view, R.id.matches_text, "field 'matchesText'");
    view = finder.findRequiredView(source, R.id.main_container, "field 'mainContainer'");
    target.mainContainer = finder.castView(view, R.id.main_container, "field 'mainContainer'");
    // The two contest views are stored as plain View fields, so they skip the castView step that
    // the typed fields need.
    target.contestNotStartedView = finder.findRequiredView(source, R.id.contest_not_started, "field 'contestNotStartedView'");
    target.contestProgressView = finder.findRequiredView(source, R.id.contest_progress, "field 'contestProgressView'");
    view = finder.findRequiredView(source, R.id.contest_progress_text, "field 'contestProgressText'");
    target.contestProgressText = finder.castView(view, R.id.contest_progress_text, "field 'contestProgressText'");
    view = finder.findRequiredView(source, R.id.contest_progress_icon, "field 'contestProgressIcon'");
    target.contestProgressIcon = finder.castView(view, R.id.contest_progress_icon, "field 'contestProgressIcon'");
    view = finder.findRequiredView(source, R.id.contest_background, "field 'contestProgressBackground'");
    target.contestProgressBackground = finder.castView(view, R.id.contest_background, "field 'contestProgressBackground'");
    view = finder.findRequiredView(source, R.id.enhanced_with_bose, "field 'enhancedWithBose'");
    target.enhancedWithBose = finder.castView(view, R.id.enhanced_with_bose, "field 'enhancedWithBose'");
    view = finder.findRequiredView(source, R.id.tour_list_item_languages, "field 'tourLanguages'");
    target.tourLanguages = finder.castView(view, R.id.tour_list_item_languages, "field 'tourLanguages'");
  }

  /**
   * Nulls the same fourteen fields that inject sets, which drops the holder's references to the
   * row views.
   */
  @Override public void reset(T target) {
    target.tourCity = null;
    target.tourTitle = null;
    target.tourDescription = null;
    target.tourImage = null;
    target.matchContainer = null;
    target.matchesText = null;
    target.mainContainer = null;
    target.contestNotStartedView = null;
    target.contestProgressView = null;
    target.contestProgressText = null;
    target.contestProgressIcon = null;
    target.contestProgressBackground = null;
    target.enhancedWithBose = null;
    target.tourLanguages = null;
  }
}

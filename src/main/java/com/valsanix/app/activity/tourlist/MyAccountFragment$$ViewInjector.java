/*
 * Binds MyAccountFragment's views and click handlers from an inflated layout, and clears the
 * fields again afterwards. inject looks up each view by id through the finder, casts the ones held
 * in typed fields, and attaches click listeners that call the fragment's handler methods. The
 * auto-play switch and the three language labels are both stored and clickable, while the sign-out
 * button and the two sign-in buttons only get listeners. reset nulls the stored fields but leaves
 * the listeners on their views.
 */
package com.valsanix.app.activity.tourlist;

import android.view.View;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class MyAccountFragment$$ViewInjector<T extends com.valsanix.app.activity.tourlist.MyAccountFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so every id used here must exist in the fragment's layout.
    target.signedInWrapper = finder.findRequiredView(source, R.id.signed_in_wrapper, "field 'signedInWrapper'");
    target.signInWrapper = finder.findRequiredView(source, R.id.sign_in_wrapper, "field 'signInWrapper'");
    // castView converts the found View to the field's declared type, here TextView.
    target.signedInAs = finder.castView(finder.findRequiredView(source, R.id.signed_in_as, "field 'signedInAs'"), R.id.signed_in_as, "field 'signedInAs'");
    target.loadingView = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    // This view serves both as a field and as a click target, so it is looked up once and reused
    // for the cast and the listener.
    view = finder.findRequiredView(source, R.id.auto_play_switch, "field 'autoPlaySwitch' and method 'autoPlayToggled'");
    target.autoPlaySwitch = finder.castView(view, R.id.auto_play_switch, "field 'autoPlaySwitch'");
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap calls the handler once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.autoPlayToggled();
        }
      });
    view = finder.findRequiredView(source, R.id.language_setting_en, "field 'languageEN' and method 'languageDefaultEnglish'");
    target.languageEN = finder.castView(view, R.id.language_setting_en, "field 'languageEN'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.languageDefaultEnglish();
        }
      });
    view = finder.findRequiredView(source, R.id.language_setting_es, "field 'languageES' and method 'languageDefaultSpanish'");
    target.languageES = finder.castView(view, R.id.language_setting_es, "field 'languageES'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.languageDefaultSpanish();
        }
      });
    view = finder.findRequiredView(source, R.id.language_setting_fr, "field 'languageFR' and method 'languageDefaultFrench'");
    target.languageFR = finder.castView(view, R.id.language_setting_fr, "field 'languageFR'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.languageDefaultFrench();
        }
      });
    // No field keeps the sign-out button; the local view is used only to attach its listener.
    view = finder.findRequiredView(source, R.id.sign_out_button, "method 'signOutTapped'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.signOutTapped();
        }
      });
    view = finder.findRequiredView(source, R.id.sign_in_google, "method 'signInGoogleTapped'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.signInGoogleTapped();
        }
      });
    view = finder.findRequiredView(source, R.id.sign_in_email, "method 'signInEmailTapped'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.signInEmailTapped();
        }
      });
  }

  /**
   * Only the eight stored view fields are cleared; the click listeners stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.signedInWrapper = null;
    target.signInWrapper = null;
    target.signedInAs = null;
    target.loadingView = null;
    target.autoPlaySwitch = null;
    target.languageEN = null;
    target.languageES = null;
    target.languageFR = null;
  }
}

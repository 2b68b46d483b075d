/*
 * Binds the progress bar with id splash_spinner to the activity's splashSpinner field, failing
 * with the named field if it is missing or of another type, and reset sets the field back to null.
 */
package com.valsanix.app.activity.splash;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class SplashActivity$$ViewInjector<T extends com.valsanix.app.activity.splash.SplashActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_spinner, "field 'splashSpinner'");
    target.splashSpinner = (ProgressBar) finder.castView(view, R.id.splash_spinner, "field 'splashSpinner'");
  }

  @Override public void reset(T target) {
    target.splashSpinner = null;
  }
}

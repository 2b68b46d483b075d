/*
 * Binds the view with id webview to the activity's webView field, failing with the named field if
 * it is missing or not a WebView, and reset sets the field back to null.
 */
package com.valsanix.app.activity.about;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class AboutValsanixActivity$$ViewInjector<T extends com.valsanix.app.activity.about.AboutValsanixActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.webview, "field 'webView'");
  }

  @Override public void reset(T target) {
    target.webView = null;
  }
}

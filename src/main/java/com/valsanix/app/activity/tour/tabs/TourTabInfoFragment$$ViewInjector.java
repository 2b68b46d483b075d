/*
 * Binds the fragment's WebView field to the view with the same id on inject, and nulls it again on
 * reset.
 */
package com.valsanix.app.activity.tour.tabs;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class TourTabInfoFragment$$ViewInjector<T extends TourTabInfoFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.webView = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
  }

  @Override public void reset(T target) {
    target.webView = null;
  }
}

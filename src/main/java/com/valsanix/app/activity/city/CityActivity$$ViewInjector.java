/*
 * Binds CityActivity's list container and title label from the layout ids listView and
 * titleLabelView, failing with the named field if either is missing, and reset sets both fields
 * back to null.
 */
package com.valsanix.app.activity.city;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class CityActivity$$ViewInjector<T extends com.valsanix.app.activity.city.CityActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    // The cast accepts any ViewGroup, which is all addView in CityActivity needs.
    target.listView = (ViewGroup) finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.titleLabelView, "field 'titleLabelView'");
    target.titleLabelView = (TextView) finder.castView(view, R.id.titleLabelView, "field 'titleLabelView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.titleLabelView = null;
  }
}

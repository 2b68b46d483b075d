/*
 * Butter Knife injector for CityItemView. inject looks up the name label and the tour list by id
 * in the inflated layout, failing if either is missing or of the wrong type. reset sets both
 * fields back to null.
 */
package com.valsanix.app.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class CityItemView$$ViewInjector<T extends com.valsanix.app.views.CityItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nameLabelView, "field 'nameLabelView'");
    target.nameLabelView = (TextView) finder.castView(view, R.id.nameLabelView, "field 'nameLabelView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (RecyclerView) finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.nameLabelView = null;
    target.listView = null;
  }
}

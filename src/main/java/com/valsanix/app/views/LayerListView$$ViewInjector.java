/*
 * Butter Knife injector for LayerListView. inject binds the layer_list container, failing if it is
 * missing or not a LinearLayout, and reset clears the field.
 */
package com.valsanix.app.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class LayerListView$$ViewInjector<T extends com.valsanix.app.views.LayerListView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layer_list, "field 'layerList'");
    target.layerList = (LinearLayout) finder.castView(view, R.id.layer_list, "field 'layerList'");
  }

  @Override public void reset(T target) {
    target.layerList = null;
  }
}

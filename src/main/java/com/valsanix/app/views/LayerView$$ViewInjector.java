/*
 * Butter Knife injector for LayerView. inject binds the colour swatch, name label, toggle switch
 * and remove button by id, failing if any is missing or of the wrong type. It wires the switch to
 * switchClicked and the remove button to removeClicked through debouncing click listeners that
 * ignore rapid repeat taps. reset nulls the four fields but leaves those listeners attached to the
 * views.
 */
package com.valsanix.app.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsanix.app.R;

public class LayerView$$ViewInjector<T extends com.valsanix.app.views.LayerView> implements ButterKnife.Injector<T> {
  /**
   * target is final because the anonymous click listeners capture it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layer_color, "field 'layerColor'");
    target.layerColor = view;
    view = finder.findRequiredView(source, R.id.layer_name, "field 'layerName'");
    target.layerName = (TextView) finder.castView(view, R.id.layer_name, "field 'layerName'");
    view = finder.findRequiredView(source, R.id.layer_switch, "field 'layerSwitch' and method 'switchClicked'");
    target.layerSwitch = (ImageButton) finder.castView(view, R.id.layer_switch, "field 'layerSwitch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.switchClicked(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.layer_remove, "field 'layerRemove' and method 'removeClicked'");
    target.layerRemove = (ImageButton) finder.castView(view, R.id.layer_remove, "field 'layerRemove'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.removeClicked(clicked);
        }
      });
  }

  @Override public void reset(T target) {
    target.layerColor = null;
    target.layerName = null;
    target.layerSwitch = null;
    target.layerRemove = null;
  }
}

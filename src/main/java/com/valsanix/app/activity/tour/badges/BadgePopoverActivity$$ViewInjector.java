/*
 * Wires the close_button view so that a click calls closeTapped on the activity; no fields are
 * bound.
 */
package com.valsanix.app.activity.tour.badges;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsanix.app.R;

public class BadgePopoverActivity$$ViewInjector<T extends BadgePopoverActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_button, "method 'closeTapped'");
    // ButterKnife's debouncing listener ignores further clicks that arrive right after one has
    // been handled, so a double tap finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeTapped();
      }
    });
  }

  /**
   * Nothing to clear, because inject stores no view references on the target.
   */
  @Override
  public void reset(T target) {
  }
}

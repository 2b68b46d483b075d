/*
 * Binds the activity's badgeList field to the RecyclerView with id badge_list and clears it again
 * on reset.
 */
package com.valsanix.app.activity.tour.badges;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class BadgeListActivity$$ViewInjector<T extends BadgeListActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id, so the field is never left
    // null after inject.
    view = finder.findRequiredView(source, R.id.badge_list, "field 'badgeList'");
    target.badgeList = (RecyclerView) finder.castView(view, R.id.badge_list, "field 'badgeList'");
  }

  @Override
  public void reset(T target) {
    target.badgeList = null;
  }
}

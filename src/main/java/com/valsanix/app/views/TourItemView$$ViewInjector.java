/*
 * Butter Knife injector for TourItemView. inject binds the tour image and name label by id,
 * failing if either is missing or of the wrong type. reset sets both fields back to null.
 */
package com.valsanix.app.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class TourItemView$$ViewInjector<T extends com.valsanix.app.views.TourItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tourImageView, "field 'tourImageView'");
    target.tourImageView = (ImageView) finder.castView(view, R.id.tourImageView, "field 'tourImageView'");
    view = finder.findRequiredView(source, R.id.nameLabelView, "field 'nameLabelView'");
    target.nameLabelView = (TextView) finder.castView(view, R.id.nameLabelView, "field 'nameLabelView'");
  }

  @Override public void reset(T target) {
    target.tourImageView = null;
    target.nameLabelView = null;
  }
}

/*
 * Binds the RecyclerView with id listView onto CityListFragment.listView, failing if it is
 * missing; reset sets the field back to null.
 */
package com.valsanix.app.activity.tourlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class CityListFragment$$ViewInjector<T extends CityListFragment> implements ButterKnife.Injector<T>{

	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {

		View view;
		view =  finder.findRequiredView(source,R.id.listView, "field 'listView'");
		target.listView = finder.castView(view,R.id.listView, "field 'listView'");

	}

	@Override
	public void reset(T target) {
		target.listView = null;

	}

}

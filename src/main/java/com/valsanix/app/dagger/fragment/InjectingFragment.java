/*
 * Adds Dagger injection on top of ViewInjectingFragment. onActivityCreated first runs the
 * superclass work and then calls injectDaggerDependencies, which subclasses may override.
 */
package com.valsanix.app.dagger.fragment;

import android.os.Bundle;

import com.valsanix.app.ValsanixApplication;
import com.valsanix.app.butterknife.ViewInjectingFragment;

public abstract class InjectingFragment extends ViewInjectingFragment {
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		injectDaggerDependencies();
	}

	/**
	 * Needs getActivity() to be non-null, so it should only run while the fragment is attached.
	 */
	protected void injectDaggerDependencies(){
		((ValsanixApplication) getActivity().getApplication()).inject(this);
	}
}

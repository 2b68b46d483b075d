/*
 * Base framework Fragment that asks the ValsanixApplication to inject it in onActivityCreated,
 * once its activity exists and after the superclass work.
 */
package com.valsanix.app.dagger.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.valsanix.app.ValsanixApplication;

public abstract class DaggerFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ValsanixApplication)getActivity().getApplication()).inject(this);
    }


}

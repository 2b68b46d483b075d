package com.valsanix.app.butterknife;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base fragment that inflates its layout and binds its views with ButterKnife.
 */
public abstract class ViewInjectingFragment extends Fragment {

    public ViewInjectingFragment() {
    }

    /**
     * Inflates the layout without attaching it to the container and binds the annotated views.
     */
    protected View getInjectedView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        View view = inflater.inflate(layoutId, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}

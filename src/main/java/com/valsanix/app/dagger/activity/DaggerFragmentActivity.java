/*
 * FragmentActivity version of the same base: the ValsanixApplication injects dependencies during
 * onCreate, and setInjectedContentView inflates a layout before ButterKnife binds its views.
 */
package com.valsanix.app.dagger.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.valsanix.app.ValsanixApplication;

public abstract class DaggerFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValsanixApplication application = ((ValsanixApplication) getApplication());
        // Injected fields are ready only after this line, so subclasses should read them after
        // calling super.onCreate.
        application.inject(this);
    }
    
    protected void setInjectedContentView(int layoutResourceId){
    	this.setContentView(layoutResourceId);
    	ButterKnife.inject(this);
    }
}

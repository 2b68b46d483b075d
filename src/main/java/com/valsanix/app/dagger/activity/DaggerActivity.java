/*
 * Base Activity that has the ValsanixApplication inject its dependencies in onCreate, right after
 * the superclass call. Its setInjectedContentView helper inflates a layout and then binds views
 * with ButterKnife.
 */
package com.valsanix.app.dagger.activity;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.valsanix.app.ValsanixApplication;

public abstract class DaggerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValsanixApplication application = ((ValsanixApplication) getApplication());
        application.inject(this);
    }
    
    /**
     * The content view must be set before ButterKnife.inject, because binding looks views up in
     * the inflated layout.
     */
    protected void setInjectedContentView(int layoutResourceId){
    	this.setContentView(layoutResourceId);
    	ButterKnife.inject(this);
    }
}

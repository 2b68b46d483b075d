/*
 * Base Service that the ValsanixApplication injects in onCreate; onBind returns null, so clients
 * that bind get no binder.
 */
package com.valsanix.app.dagger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valsanix.app.ValsanixApplication;

public abstract class DaggerService extends Service {

    @Override
    public void onCreate() {
        ((ValsanixApplication) getApplication()).inject(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

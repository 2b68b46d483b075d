package com.valsanix.app.services.pins;

import android.app.Application;

import com.valsanix.app.ValsanixApplication;

public class ValsanixPin
{

    /**
     * Casting fails with ClassCastException unless the application is an ValsanixApplication.
     */
    ValsanixPin(Application application)
    {
        ((ValsanixApplication) application).inject(this);
    }
}

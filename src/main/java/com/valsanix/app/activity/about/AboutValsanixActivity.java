/*
 * Shows an HTML page from the app's assets in a WebView and reports a screen view to analytics.
 */
package com.valsanix.app.activity.about;

import android.os.Bundle;
import android.webkit.WebView;

import com.valsanix.app.R;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.dagger.activity.DaggerActivity;

public class AboutValsanixActivity extends DaggerActivity
{
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setInjectedContentView(R.layout.activity_about_valsanix);

        webView.loadUrl("file:///android_asset/info.html");

        // The screen name is the runtime simple class name, so a subclass would report under its
        // own name.
        AnalyticsHelper.screenHit(getApplication(),getClass().getSimpleName());
    }
}

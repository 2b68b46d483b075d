/*
 * Declares the network operations the app uses: reading a response as text with an optional token,
 * downloading a URL into a local file and posting a JSON string.
 */
package com.valsanix.services.http;

import android.app.Activity;

import java.io.File;
import java.io.IOException;

public interface ValsanixHttpClient {
    public String readSingleArrayObject(String httpUrl, Activity currentActivity, String authToken);

    public String readSingleArrayObject(String httpUrl, Activity currentActivity);

    public String readString(String url, Activity activity, String authToken);

    public String readString(String url, Activity activity);

    public boolean downloadToFile(String uri, File output) throws IOException;

    public String postJson(String url, String jsonStr, String authToken);
}

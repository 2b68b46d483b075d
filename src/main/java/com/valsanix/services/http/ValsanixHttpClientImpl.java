/*
 * Implements the HTTP operations with OkHttp and builds a new client for each call. A request
 * either carries an "FBT" token in its Authorization header or, when no token is given, gets a
 * basic-auth authenticator if the injected settings enable one. postJson uses only the token. The
 * read methods repeat a failed request while an activity is present to show a warning.
 */
package com.valsanix.services.http;

import android.app.Activity;

import com.valsanix.services.settings.ValsanixSettings;
import com.valsanix.services.util.ActionDialog;
import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Provided once per object graph; the settings passed in are read on every request that has no
 * token.
 */
@Singleton
public class ValsanixHttpClientImpl implements ValsanixHttpClient {

    private ValsanixSettings valsanixSettings;

    @Inject
    public ValsanixHttpClientImpl(ValsanixSettings valsanixSettings) {
        this.valsanixSettings = valsanixSettings;
    }

    public String readSingleArrayObject(String httpUrl, Activity activity, String authToken) {
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder().url(httpUrl);
        // A token takes precedence, and basic auth is attached only when authToken is null.
        if (authToken != null)
            builder = builder.addHeader("Authorization", String.format("FBT %s", authToken));
        else
            addAuthentication(client);
        // Loops until a response arrives; each IOException shows a warning and tries again, or
        // without an activity returns null.
        while (true) {
            String body = null;
            try {
                Response response = client.newCall(builder.build()).execute();
                // The body is read whatever the HTTP status.
                body = response.body().string();
                // Returns the text after the first colon, minus the last character. Example:
                // {"items":[1,2]} has its colon at index 8, so substring(9, 14) yields [1,2]. A
                // colon at index 0, or no colon, yields an empty string.
                int firstSpot = body.indexOf(':');
                if (firstSpot > 0) {
                    return body.substring(firstSpot + 1, body.length() - 1);
                } else {
                    return "";
                }
            } catch (IOException e) {
                if (activity != null)
                    ActionDialog
                            .showWarningDialg(
                                    activity,
                                    "Failure",
                                    "Failed to fetch data from the server. Please check the network connection.");
                else
                    return null;
            }
        }
    }

    /**
     * Passes a null token, so basic auth from the settings applies when it is enabled.
     */
    public String readSingleArrayObject(String httpUrl, final Activity activity) {
        return readSingleArrayObject(httpUrl, activity, null);
    }

    public String readString(String httpUrl, Activity activity, String authToken) {
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (authToken != null)
            builder = builder.addHeader("Authorization", String.format("FBT %s", authToken));
        else
            addAuthentication(client);
        // Retries on IOException, showing the warning dialog before each new attempt; without an
        // activity returns null.
        while (true) {
            try {
                Response response = client.newCall(builder.build()).execute();
                // Any status, error codes included, returns its body text; only an IOException
                // leads to another attempt.
                return response.body().string();
            } catch (IOException e) {
                if (activity == null)
                    return null;
                ActionDialog
                        .showWarningDialg(
                                activity,
                                "Failure",
                                "Failed to fetch data from the server. Please check the network connection.");
            }
        }
    }

    /**
     * Passes a null token, so basic auth from the settings applies when it is enabled.
     */
    public String readString(String httpUrl, Activity activity) {
        return readString(httpUrl, activity, null);
    }

    /**
     * Given file url, downloads the content of the file to local directory; an error status
     * writes nothing and gives false
     */
    public boolean downloadToFile(String uri, File output) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = (new Request.Builder()).url(uri).build();
        addAuthentication(client);
        // Network errors here propagate to the caller instead of being retried.
        Response response = client.newCall(request).execute();
        // On an error status the output file is never opened, so it is neither created nor
        // changed.
        if (!response.isSuccessful()) {
            response.body().close();
            return false;
        }
        InputStream in = response.body().byteStream();
        BufferedInputStream bis = new BufferedInputStream(in);
        OutputStream out = new FileOutputStream(output);
        try {
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            out.close();
            bis.close();
        }
        return true;
    }

    public String postJson(String url, String jsonStr, String authToken) {
        String response = null;
        try {
            MediaType JSON = MediaType.parse("application/json");
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonStr);
            Request.Builder builder = new Request.Builder().url(url).post(body);
            // There is no basic-auth fallback here, so without a token the request carries no
            // Authorization header.
            if (authToken != null)
                builder = builder.addHeader("Authorization", String.format("FBT %s", authToken));
            Response resp = client.newCall(builder.build()).execute();
            // A non-2xx status closes the body and leaves response null, the same result an
            // IOException gives.
            if (resp.isSuccessful()) {
                response = resp.body().string();
            } else {
                resp.body().close();
            }
        } catch (IOException e) {
            return null;
        }
        return response;
    }

    /**
     * Adds a basic-auth {@link Authenticator} to the client when authentication is enabled
     */
    private void addAuthentication(OkHttpClient client) {
        if (!valsanixSettings.getEnable_auth())
            return;
        // The credentials are captured now, so a later settings change affects only clients built
        // afterwards.
        final String un = valsanixSettings.getRemote_username();
        final String pw = valsanixSettings.getRemote_password();
        // OkHttp calls authenticate after a 401 challenge; the retried request copies the original
        // and sets a Basic Authorization header.
        client.setAuthenticator(new Authenticator() {
            @Override
            public Request authenticate(Proxy proxy, Response response) throws IOException {
                String credential = Credentials.basic(un, pw);
                return response.request().newBuilder().header("Authorization", credential).build();
            }

            @Override
            public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
                return null; // Null indicates no attempt to authenticate.
            }
        });
    }

}

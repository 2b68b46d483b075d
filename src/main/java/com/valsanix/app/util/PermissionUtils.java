package com.valsanix.app.util;

import android.content.pm.PackageManager;

/**
 * Request codes for permission results. Keep them distinct so each result maps back to its
 * request.
 */
public class PermissionUtils {
    public static final int PERMISSIONS_REQUEST_LOCATION = 100;
    public static final int PERMISSIONS_REQUEST_WRITEFILE = 101;
    public static final int PERMISSIONS_REQUEST_CAMERA = 102;
    public static final int PERMISSIONS_REQUEST_SCAN = 103;

    /**
     * The results of a request for fine, then coarse location: either grant is enough. Empty
     * results (a cancelled request) grant nothing.
     */
    public static boolean isLocationGranted(int[] grantResults) {
        return grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED);
    }
}

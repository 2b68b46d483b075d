package com.valsanix.app.util;

/**
 * Request codes for permission results. Keep them distinct so each result maps back to its
 * request.
 */
public class PermissionUtils {
    public static final int PERMISSIONS_REQUEST_LOCATION = 100;
    public static final int PERMISSIONS_REQUEST_WRITEFILE = 101;
    public static final int PERMISSIONS_REQUEST_CAMERA = 102;
    public static final int PERMISSIONS_REQUEST_SCAN = 103;
}

// Stand-in for Google Play services location LocationSettingsResponse (no Play services app here).
package com.google.android.gms.location;

public class LocationSettingsResponse {
}

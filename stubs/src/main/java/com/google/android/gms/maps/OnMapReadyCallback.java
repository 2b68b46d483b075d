// Stand-in for Google Maps (play-services-maps): the real one needs the Google Play services app,
// which no host here has.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

// Stand-in for Google Play services location LocationListener (no Play services app here).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}

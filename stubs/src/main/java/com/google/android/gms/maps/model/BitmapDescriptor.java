// Stand-in for Google Maps BitmapDescriptor (no Play services app here): it keeps what the icon was
// made from, for the host to read.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /** The default marker's hue, or null for a bitmap icon. */
    public final Float hue;
    public final Bitmap bitmap;

    BitmapDescriptor(Float hue, Bitmap bitmap) {
        this.hue = hue;
        this.bitmap = bitmap;
    }
}

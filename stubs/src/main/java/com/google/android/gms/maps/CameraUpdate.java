// Stand-in for Google Maps CameraUpdate (no Play services app here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLngBounds bounds) {
        this.position = position;
        this.bounds = bounds;
    }

    /** Bounds centre the camera; with no view size to fit them in, the zoom stays. */
    CameraPosition apply(CameraPosition current) {
        return position != null ? position : new CameraPosition(bounds.getCenter(), current.zoom, 0, 0);
    }
}

// Stand-in for Google Maps (see model/LatLng): where the map's camera is to go.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A target position and, when given, a zoom level. */
public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

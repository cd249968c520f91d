// Stand-in for Google Maps (see LatLng): where the camera looks.
package com.google.android.gms.maps.model;

/** The camera's target and zoom level. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

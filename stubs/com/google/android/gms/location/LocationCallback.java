// Stand-in for Google Play services' LocationCallback (see LocationServices): receives the
// positions of requestLocationUpdates.
package com.google.android.gms.location;

/** Receives each batch of positions. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}

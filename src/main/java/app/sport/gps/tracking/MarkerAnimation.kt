/*
 * One animation frame for a map marker, posted to a Handler, which re-posts itself until its
 * interpolation value reaches 1.
 */
package app.sport.gps.tracking

import android.os.Handler
import android.os.RemoteException
import android.os.SystemClock
import android.view.animation.Interpolator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.RuntimeRemoteException

/**
 * Moves a marker from its current position and rotation toward the target ones,
 * re-posting itself every 16 ms until the interpolation reaches 1.
 */
internal class MarkerAnimation(
    private val startTime: Long,
    private val interpolator: Interpolator,
    duration: Long,
    private val startLatLng: LatLng,
    private val endLatLng: LatLng,
    private val startBearing: Float,
    private val endBearing: Float,
    private val marker: Marker,
    private val handler: Handler
) : Runnable {
    override fun run() {
        val elapsed = SystemClock.uptimeMillis() - startTime
        // Elapsed time is divided by 500, so with a linear interpolator t reaches 1 after 500 ms;
        // for example, 250 ms elapsed gives t = 0.5.
        val t = interpolator.getInterpolation(elapsed.toFloat() / 500L)
        // Position and rotation are each a blend of the two endpoints weighted by t, so at t = 0.5
        // the marker sits midway between them.
        val lng = t * startLatLng.longitude + (1 - t) * endLatLng.longitude
        val lat = t * startLatLng.latitude + (1 - t) * endLatLng.latitude
        val rotation = t * startBearing + (1 - t) * endBearing
        try {
            marker.position = LatLng(lat, lng)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            marker.rotation = rotation
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // Frames repeat about every 16 ms. Once t is 1 or more, no further frame is posted.
        if (t < 1.0) {
            handler.postDelayed(this, 16)
        }
    }
}

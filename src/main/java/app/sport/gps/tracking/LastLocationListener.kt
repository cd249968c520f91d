package app.sport.gps.tracking

import android.location.Location
import app.util.AppLogger
import app.util.CoordinateConverter
import com.google.android.gms.maps.model.LatLng
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity

/**
 * Complete Listener for GPS sport activity
 * @description GPS task complete观察者
 */
internal class LastLocationListener<TResult>(
    private val activity: GpsSportActivity
) : b.n.a.b.q.c<Location> {

    override fun a(task: b.n.a.b.q.g<Location>) {
        // The location is stored and applied only when task.o() holds.
        if (task.o()) {
            AppLogger.logger.info("task.result   ${task.k()}")
            activity.lastLocation = task.k()
            activity.lastLocation?.let {
                val location = CoordinateConverter.convert(it.latitude, it.longitude)
                // If conversion returns null, the raw coordinates are used.
                if (location == null) {
                    activity.setCurrentLatLng(LatLng(it.latitude, it.longitude))
                } else {
                    activity.setCurrentLatLng(LatLng(location.latitude, location.longitude))
                }
            }
        }
        // Runs whether or not a location was obtained.
        activity.refreshLocation()
    }
}

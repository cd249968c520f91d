/*
 * Handles the result of a one-off last-location request. On success it stores the location on the
 * activity and sets the current map position from it, and in every case it then asks the activity
 * to refresh.
 */
package app.sport.gps.tracking

import android.location.Location
import app.util.AppLogger
import app.util.CoordinateConverter
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity

/**
 * Complete Listener for GPS sport activity
 * @description GPS task complete观察者
 */
internal class LastLocationListener<TResult>(
    private val activity: GpsSportActivity
) : OnCompleteListener<Location> {

    override fun onComplete(task: Task<Location>) {
        // The location is stored and applied only when the task succeeded.
        if (task.isSuccessful) {
            AppLogger.logger.info("task.result   ${task.result}")
            activity.lastLocation = task.result
            activity.lastLocation?.let {
                // When the converter returns null the raw coordinates are used; otherwise the
                // converted ones are.
                val location = CoordinateConverter.convert(it.latitude, it.longitude)
                if (location == null) {
                    activity.setCurrentLatLng(LatLng(it.latitude, it.longitude))
                } else {
                    activity.setCurrentLatLng(LatLng(location.latitude, location.longitude))
                }
            }
        }
        // Runs whether or not the task succeeded, so a failed lookup still triggers a refresh.
        activity.refreshLocation()
    }
}

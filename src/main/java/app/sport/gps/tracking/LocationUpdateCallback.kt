/*
 * Processes each batch of location fixes. For each fix it updates speed, pace, the map position,
 * the animated position marker and the route line. It then recomputes total distance, speeds and
 * calories over every fix stored so far, triggers voice announcements at thresholds and refreshes
 * the displayed values. All state lives on the activity, so this callback reads and writes its
 * fields, and the distance loop depends on locationPoints holding the session's fixes in order.
 */
package app.sport.gps.tracking

import android.location.Location
import android.os.Handler
import android.os.RemoteException
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.conekt.nimble.R.id as ViewIds
import app.device.sync.DeviceManager
import app.util.AppLogger
import app.util.CoordinateConverter
import app.util.PaceFormatter
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.math.BigDecimal
import java.math.RoundingMode
import app.util.PreferenceStore
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity
import com.dradanor.orunningplus.view.them.ThemeTextView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Location callback for GPS sport activity
 * @description GpsSport更新位置信息
 */
internal class LocationUpdateCallback(
    private val activity: GpsSportActivity
) : LocationCallback() {

    override fun onLocationResult(result: LocationResult) {
        val locations: List<Location> = result.locations
        for (location in locations) {
            AppLogger.logger.info("it   $location  ")
            // Fixes with zero speed leave the last pace shown, which also avoids dividing by zero
            // below.
            if (location.speed > 0) { //判断当前速度不为0
                // Speed arrives in m/s; times 3.6 gives km/h, and 3600 divided by that gives
                // seconds per km. For example, 2.5 m/s gives 9 km/h and 400.
                activity.currentSpeed = location.speed * 3.6f
                activity.currentPace = 3600 / activity.currentSpeed
                activity.emptyPace = PaceFormatter.formatPace(activity.currentPace)
                activity.findViewById<ThemeTextView>(ViewIds.ttv_pace).text = activity.emptyPace
                activity.findViewById<ThemeTextView>(ViewIds.ttv_pace_2).text = activity.emptyPace

                activity.showCenterText(
                    activity.emptyPace,
                    PaceFormatter.distanceUnit(),
                    4
                )
            }
            // Converted coordinates are used when the converter returns some, and only in that
            // case is the marker created and animated.
            with(CoordinateConverter.convert(location.latitude, location.longitude)) {
                if (this == null) {
                    activity.setCurrentLatLng(LatLng(location.latitude, location.longitude))
                } else {
                    activity.setCurrentLatLng(LatLng(this.latitude, this.longitude))
                    // The marker is created once, lazily, and only when the map exists. It is flat
                    // and anchored at its center, so it turns about the position.
                    if (activity.dataManager == null) {
                        val map = activity.googleMap
                        activity.dataManager = if (map != null) {
                            val options = MarkerOptions()
                            options.flat(true)
                            options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_locate_cyc))
                            options.anchor(0.5f, 0.5f)
                            options.position(activity.currentLatLng)
                            map.addMarker(options)
                        } else {
                            null
                        }
                    }
                    activity.dataManager?.let { marker ->
                        // 创建一个新的Handler对象
                        val handler = Handler()
                        // 创建一个开始时间变量
                        val startTime = SystemClock.uptimeMillis()
                        // 创建一个持续时间变量，单位是毫秒
                        val duration = 500L
                        // 创建一个插值器对象，这个插值器用于将时间转换为比例因子
                        val interpolator = LinearInterpolator()
                        // The animation blends between the new position and bearing and the
                        // marker's present position and rotation, over 500 ms in 16 ms frames.
                        handler.post(
                            MarkerAnimation(
                                startTime,
                                interpolator,
                                duration,
                                activity.currentLatLng,
                                try {
                                    // A RemoteException from the map is rethrown unchecked as
                                    // RuntimeRemoteException.
                                    marker.position
                                } catch (e: RemoteException) {
                                    throw RuntimeRemoteException(e)
                                },
                                location.bearing,
                                try {
                                    marker.rotation
                                } catch (e: RemoteException) {
                                    throw RuntimeRemoteException(e)
                                },
                                marker,
                                handler
                            )
                        )
                    }
                }
            }
            // currentLatLng is appended even for a zero-speed fix, so the route keeps a point for
            // every fix.
            activity.routePoints.add(activity.currentLatLng)
            activity.googleMap?.run {
                // Each fix adds another polyline covering the whole route so far, 20 px wide, in
                // the selected tab color.
                val polyline = PolylineOptions()
                polyline.addAll(activity.routePoints)
                polyline.width(20.0f) //线宽
                polyline.color(ContextCompat.getColor(
                    OSportApplciation.getContext(),
                    R.color.toolbarTabSelected
                ))
                addPolyline(polyline)  //根据PolylineOptions，在地图上显示不可变的多段线
            }
        }
        activity.apply {
            // Totals are rebuilt from every stored fix on each callback rather than updated step
            // by step. That is why maxAltitude, used here as a sum of speeds, and distance are
            // reset first.
            locationPoints.addAll(locations)
            var lastLocation = locationPoints.last()
            maxAltitude = 0f
            distance = 0f
            for (i in 0 until locationPoints.size) {
                val location = locationPoints[i]
                // The first fix has no previous one, so it adds no distance.
                if (i != 0) {
                    if (activity.lastSpeed > 0) {
                        activity.lastSpeed = 0f
                    }
                    val previousDistance = activity.distance
                    // Haversine distance in meters, rounded, added in km
                    val radLat1 = Math.toRadians(lastLocation.latitude)
                    val radLat2 = Math.toRadians(location.latitude)
                    val lngDelta = Math.toRadians(lastLocation.longitude) - Math.toRadians(location.longitude)
                    val latTerm = Math.pow(Math.sin((radLat1 - radLat2) / 2.0), 2.0)
                    val cosProduct = Math.cos(radLat2) * Math.cos(radLat1)
                    val segmentMeters = Math.round(
                        Math.asin(Math.sqrt(Math.pow(Math.sin(lngDelta / 2.0), 2.0) * cosProduct + latTerm)) *
                                2.0 * 6378.137 * 1000
                    ).toDouble().toFloat()
                    activity.distance = segmentMeters / 1000 + previousDistance
                    if (activity.distance > 0) {
                        var speed = try {
                            // Average speed is distance over sportTime/3600; for example, 1.5 and
                            // 600 give 9.00. Formatting with US symbols makes the '.' separator
                            // parse back whatever the device locale is.
                            val splitTime = activity.distance / (activity.sportTime / 3600f)
                            val df = DecimalFormat("0.00")
                            val symbols = DecimalFormatSymbols.getInstance(Locale.US)
                            symbols.decimalSeparator = '.'
                            df.decimalFormatSymbols = symbols
                            df.format(splitTime).toFloat()
                        } catch (e: Exception) {
                            AppLogger.logger.error("数据异常 $e ")
                            0f
                        }
                        AppLogger.logger.info("totalDistance ${activity.distance} answerTime  ${activity.sportTime} speed   $speed")
                        // maxAltitude accumulates each point's speed. Divided by the point count
                        // below, it becomes avgSpeed.
                        maxAltitude += speed
                        if (maxSpeed < speed) {
                            maxSpeed = speed
                        }
                    }
                    val distanceMeters = activity.distance * 1000
                    var weight = DeviceManager.getInstance().getUserInfo().weight
                    // Only CURR_UNIT 1 triggers the conversion; any other value uses the weight as
                    // stored.
                    if (PreferenceStore.getInt("CURR_UNIT", 0) == 1) {
                        // pounds to kilograms
                        weight *= 0.45359236f
                    }
                    // Calories are weight times kilometers times 0.95; for example, 60 kg over
                    // 2000 m gives 114.
                    activity.calories = (weight * distanceMeters * 0.95f / 1000.0).toFloat()
                    activity.findViewById<ThemeTextView>(ViewIds.tv_movement_calories).text =
                        ThemeColorHelper.DEFAULT_FLAG.format("0", activity.calories)
                    activity.findViewById<ThemeTextView>(ViewIds.tv_movement_calories2).text =
                        ThemeColorHelper.DEFAULT_FLAG.format("0", activity.calories)
                    showCenterText(
                        ThemeColorHelper.DEFAULT_FLAG.format("0", activity.calories),
                        activity.getString(R.string.caloriesunit),
                        8
                    )

                } else {
                    activity.lastSpeed = 0f
                }
                // The current fix becomes the previous one for the next segment.
                lastLocation = location
            }

            // step counts completed half-intervals of voiceSpacing, rounded down; for example,
            // voiceSpacing 1 and distance 1.3 give 2. Building the BigDecimals from strings keeps
            // float binary noise out of the division.
            var step = BigDecimal(distance.toString()).divide(
                BigDecimal((voiceSpacing.toFloat() / 2).toString()),
                0, RoundingMode.DOWN
            ).toInt()
            // An announcement fires each time distance enters a new half-interval, and
            // sessionStartSteps remembers the last one seen.
            if (step != activity.sessionStartSteps) {
                activity.sessionStartSteps = step
                GpsSportActivity.Companion.announceSport(this, true)
            }
            // The distance goal and the calorie goal each announce once, guarded by isStarted and
            // isRunning.
            if (!isStarted && (voiceDistanceInterval - activity.distance <= 0)) {
                activity.isStarted = true
                GpsSportActivity.Companion.announceSport(this, false)
            }
            if (!isRunning && (voiceCaloriesInterval - activity.calories <= 0)) {
                activity.isRunning = true
                GpsSportActivity.Companion.announceSport(this, false)
            }
            // avgSpeed is updated only once some speed has accumulated.
            if (maxAltitude > 0) {
                activity.avgSpeed = maxAltitude / locationPoints.size
            }

            activity.emptyDistance = PaceFormatter.formatDistance(distance)
            activity.showCenterText(
                activity.emptyDistance,
                PaceFormatter.distanceUnit(),
                1
            )
            activity.showCenterText(
                PaceFormatter.formatSpeed(activity.currentSpeed),
                PaceFormatter.speedUnit(),
                5
            )
            activity.showCenterText(
                PaceFormatter.formatSpeed(activity.avgSpeed),
                PaceFormatter.speedUnit(),
                6
            )
            activity.showCenterText(
                PaceFormatter.formatSpeed(activity.maxSpeed),
                PaceFormatter.speedUnit(),
                7
            )
            // This is float division, so zero steps does not throw; the resulting infinity or NaN
            // is converted to an Int.
            activity.strideLength = (distance * 1000 / steps).toInt()
        }
    }
}

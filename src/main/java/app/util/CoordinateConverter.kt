package app.util

import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Turns a GPS position (WGS-84) into the one the map draws it at. Inside mainland China the maps
 * use the GCJ-02 datum, so positions there are shifted by its offset; elsewhere they are kept as
 * they are. A position that is not a valid latitude and longitude gives null.
 */
object CoordinateConverter {
    private const val AXIS = 6378245.0
    private const val ECCENTRICITY_SQUARED = 0.00669342162296594323

    @JvmStatic
    fun convert(latitude: Double, longitude: Double): LatLng? {
        if (latitude.isNaN() || longitude.isNaN() || abs(latitude) > 90.0 || abs(longitude) > 180.0) return null
        if (outOfChina(latitude, longitude)) return LatLng(latitude, longitude)
        var dLat = transformLat(longitude - 105.0, latitude - 35.0)
        var dLon = transformLon(longitude - 105.0, latitude - 35.0)
        val radLat = latitude / 180.0 * PI
        var magic = sin(radLat)
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic
        val sqrtMagic = sqrt(magic)
        dLat = dLat * 180.0 / (AXIS * (1 - ECCENTRICITY_SQUARED) / (magic * sqrtMagic) * PI)
        dLon = dLon * 180.0 / (AXIS / sqrtMagic * cos(radLat) * PI)
        return LatLng(latitude + dLat, longitude + dLon)
    }

    private fun outOfChina(lat: Double, lon: Double): Boolean =
        lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271

    private fun transformLat(x: Double, y: Double): Double {
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLon(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        return ret
    }
}

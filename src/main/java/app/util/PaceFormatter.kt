package app.util

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Pace, speed and distance as the sport pages show them, in the unit chosen under "CURR_UNIT"
 * (0 kilometres, 1 miles). Inputs are always metric: distances in km, speeds in km/h, paces in
 * seconds per km. Callers use the companion: `PaceFormatter.formatPace(300f)`; it also serves as
 * the sport details' PaceUtils.
 */
open class PaceFormatter protected constructor() {

    /** Whether distances are shown in miles ("CURR_UNIT" 1). */
    fun isImperial(): Boolean = PreferenceStore.getInt("CURR_UNIT", 0) == 1

    /** The distance unit's label: km, or mi in imperial. */
    fun distanceUnit(): String = string(if (isImperial()) R.string.imdistanceunit else R.string.kmdistanceunit)

    /** The speed unit's label: the distance unit per hour, e.g. km/h. */
    fun speedUnit(): String = "${distanceUnit()}/h"

    /** The unit a pace is counted per, the distance unit (km or mi). */
    fun getPaceUnit(): String = distanceUnit()

    /** The unit of an average speed, as [speedUnit]. */
    fun getImperialUnit(): String = speedUnit()

    /**
     * A pace of [secondsPerKm] as minutes'seconds" per distance unit: 330 gives 5'30" per km, or
     * 8'51" per mile in imperial. A pace that is not a positive finite number gives 00'00".
     */
    fun formatPace(secondsPerKm: Float): String {
        if (secondsPerKm.isNaN() || secondsPerKm.isInfinite() || secondsPerKm <= 0f) return EMPTY_PACE
        val seconds = Math.round(if (isImperial()) secondsPerKm * KM_PER_MILE else secondsPerKm)
        return String.format(Locale.US, "%02d'%02d\"", seconds / 60, seconds % 60)
    }

    /** The average pace of [distance] km covered in [sportTime] seconds, as [formatPace]. */
    fun formatPace(distance: Float, sportTime: Long): String =
        if (distance <= 0f || sportTime <= 0L) EMPTY_PACE else formatPace(sportTime / distance)

    /** The average pace of a sport, as [formatPace]. */
    fun calcAvgPace(distance: Float, sportTime: Long): String = formatPace(distance, sportTime)

    /** The average speed of [distance] km covered in [sportTime] seconds, as [formatSpeed]. */
    fun calcAvgPaceImperial(distance: Float, sportTime: Long): String =
        formatSpeed(if (sportTime <= 0L) 0f else distance / (sportTime / 3600f))

    /** A speed of [kmPerHour] in the chosen unit with two decimals: 9 gives 9.00 (5.59 in miles). */
    fun formatSpeed(kmPerHour: Float): String = twoDecimals(toUnit(kmPerHour))

    /** A distance of [km] in the chosen unit with two decimals: 5 gives 5.00 (3.11 in miles). */
    fun formatDistance(km: Float): String = twoDecimals(toUnit(km))

    private fun toUnit(km: Float): Float = if (isImperial()) km * MILES_PER_KM else km

    private fun twoDecimals(value: Float): String {
        val format = DecimalFormat("0.00")
        val symbols = DecimalFormatSymbols.getInstance(Locale.US)
        symbols.decimalSeparator = '.'
        format.decimalFormatSymbols = symbols
        return format.format(if (value.isNaN() || value.isInfinite()) 0f else value)
    }

    private fun string(resId: Int): String = OSportApplciation.getContext().resources.getString(resId)

    companion object : PaceFormatter() {
        const val EMPTY_PACE = "00'00\""
        const val MILES_PER_KM = 0.6213712f
        const val KM_PER_MILE = 1.609344f

        @JvmStatic
        fun getInstance(): PaceFormatter = this
    }
}

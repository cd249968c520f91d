package com.dradanor.orunningplus.utils

import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Distance and pace texts in the user's distance unit (CURR_UNIT: 1 miles, anything else
 * kilometres). Distances come in kilometres and times in seconds. Some callers know it as
 * app.util.PaceFormatter.
 */
object PaceUtils {

    private const val KM_TO_MILE = 0.6213712f

    @JvmStatic
    fun isImperial(): Boolean = PreferenceStore.getInt("CURR_UNIT", 0) == 1

    /** [km] in the user's unit with two decimals and a point, e.g. 10 km in miles gives "6.21". */
    @JvmStatic
    fun formatDistance(km: Float): String {
        val df = DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))
        return df.format((if (isImperial()) km * KM_TO_MILE else km).toDouble())
    }

    /** The unit label of [formatDistance]: "km" or "mi". */
    @JvmStatic
    fun distanceUnit(): String = OSportApplciation.getContext().resources.getString(
        if (isImperial()) R.string.imdistanceunit else R.string.kmdistanceunit
    )

    /**
     * The average pace over [km] in [seconds], as minutes and seconds per unit of distance, e.g.
     * 5 km in 1500 s gives "05'00\"". No distance or no time gives "00'00\"".
     */
    @JvmStatic
    fun formatPace(km: Float, seconds: Long): String {
        val distance = if (isImperial()) km * KM_TO_MILE else km
        if (distance <= 0f || seconds <= 0) return "00'00\""
        val pace = Math.round(seconds / distance)
        return String.format(Locale.US, "%02d'%02d\"", pace / 60, pace % 60)
    }
}

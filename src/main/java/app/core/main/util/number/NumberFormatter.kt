package app.core.main.util.number

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Rounds a number to a DecimalFormat pattern and gives it back as a number, e.g.
 * format(68.04f, "0.0") is 68.0f. The point is the decimal separator in every locale. Other
 * callers know it as app.util.format, app.main.common.util.format or app.base.core.utils.format
 * NumberFormatter.
 */
object NumberFormatter {

    @JvmStatic
    fun format(value: Float, pattern: String): Float =
        DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value.toDouble()).toFloat()
}

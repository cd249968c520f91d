/*
 * Writes a sport entry's distance into a list row and sets the matching unit label. It converts
 * kilometres to miles when the stored unit preference is 1. The class is also a (Boolean) -> Unit,
 * so it can be passed as a callback; the Boolean is ignored.
 */
package app.today.listener

import android.view.View
import app.util.PreferenceStore
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.function.main.icTodaySpecific.icSportAdapter
import com.dradanor.orunningplus.view.them.ThemeTextView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class DistanceTextUpdater(
        private val tvPace: ThemeTextView?,
        private val bean: SportBean,
        private val tvKm: ThemeTextView?,
        private val adapter: icSportAdapter,
        private val holder: BaseViewHolder?,
        private val item: SportBean
) : (Boolean) -> Unit {

    /**
     * Example: a distance of 5.0 shows "5.00" with the kilometre label, and in imperial mode 5.0 ×
     * 0.6213712 = 3.106856 shows "3.11" with the imperial label.
     */
    fun updateDistanceText() {
        tvPace?.visibility = View.VISIBLE
        var unit = bean.distance
        var distanceUnit = OSportApplciation.getContext().resources.getString(R.string.kmdistanceunit)
        // 1 means imperial units: convert kilometres to miles
        if (PreferenceStore.getInt("CURR_UNIT", 0) == 1) {
            unit *= 0.6213712f
            distanceUnit = OSportApplciation.getContext().resources.getString(R.string.imdistanceunit)
        }
        // Without a view holder the number is not written, but the unit label below is still set.
        if (holder != null) {
            val df = DecimalFormat("0.00")
            // US symbols with a '.' separator keep the decimal point fixed even on locales that
            // use a comma.
            val symbols = DecimalFormatSymbols(Locale.US)
            symbols.decimalSeparator = '.'
            df.decimalFormatSymbols = symbols
            holder.setText(R.id.tv_sport_distance, df.format(unit))
        }
        tvKm?.text = distanceUnit
    }

    override fun invoke(value: Boolean) {
        updateDistanceText()
    }
}

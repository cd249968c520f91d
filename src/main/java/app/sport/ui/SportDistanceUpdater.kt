/*
 * Fills the distance and unit views of one sport row, and can be passed as a (Boolean) -> Unit
 * where true means swimming. For swimming, the pace and kcal views are hidden, the calories value
 * goes into the distance slot and the unit label shows the calories unit. Otherwise pace is shown,
 * and kcal is shown only when the adapter's showKcal is set. Distance then appears in km, or in
 * miles when the stored CURR_UNIT preference equals 1. Both branches print two decimals with a '.'
 * separator.
 */
package app.sport.ui

import android.view.View
import app.support.text.StringUtils
import app.util.PreferenceStore
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.function.main.sport.SportAdapter
import com.dradanor.orunningplus.view.them.ThemeTextView
import java.text.DecimalFormatSymbols
import java.util.Locale

class SportDistanceUpdater(
    private val tvPace: ThemeTextView?,
    private val tvKcal: ThemeTextView?,
    private val sport: SportBean,
    private val tvKm: ThemeTextView?,
    private val adapter: SportAdapter,
    private val helper: BaseViewHolder?,
    private val item: SportBean
) : (Boolean) -> Unit {

    fun updateDistanceViews(isSwimming: Boolean) {
        if (isSwimming) {
            // INVISIBLE keeps the views' layout space, so the row does not reflow.
            tvPace?.setVisibility(View.INVISIBLE)
            tvKcal?.setVisibility(View.INVISIBLE)
            helper?.let {
                val distance = sport.calories
                val df = StringUtils.createDecimalFormat("0.00", "formart", "0.00")
                // Forcing US symbols with '.' makes 3.456 show as "3.46" even in locales that use
                // a comma.
                val symbols = DecimalFormatSymbols.getInstance(Locale.US)
                symbols.decimalSeparator = '.'
                df.decimalFormatSymbols = symbols
                val distanceStr = df.format(distance.toDouble())
                it.setText(R.id.tv_sport_distance, distanceStr)
            }
            tvKm?.let {
                val unit = StringUtils.getResourceString(OSportApplciation.instance, R.string.caloriesunit, "getContext().resources.getString(id)")
                it.setText(unit)
            }
        } else {
            tvPace?.setVisibility(View.VISIBLE)
            // When showKcal is false, the kcal view keeps whatever visibility it had before.
            if (adapter.showKcal) {
                tvKcal?.setVisibility(View.VISIBLE)
            }
            var showDis = sport.distance
            var unit = StringUtils.getResourceString(OSportApplciation.instance, R.string.kmdistanceunit, "getContext().resources.getString(id)")
            val currUnit = PreferenceStore.instance.getInt("CURR_UNIT", 0)
            // For example, 10 km times 0.6213712 gives 6.213712, shown as "6.21" with the imperial
            // unit. Any other value, including the default 0, keeps km.
            if (currUnit == 1) {
                // kilometres to miles
                showDis = (sport.distance * 0.6213712f)
                unit = StringUtils.getResourceString(OSportApplciation.instance, R.string.imdistanceunit, "getContext().resources.getString(id)")
            }
            helper?.let {
                val df = StringUtils.createDecimalFormat("0.00", "formart", "0.00")
                val symbols = DecimalFormatSymbols.getInstance(Locale.US)
                symbols.decimalSeparator = '.'
                df.decimalFormatSymbols = symbols
                val distanceStr = df.format(showDis.toDouble())
                it.setText(R.id.tv_sport_distance, distanceStr)
            }
            tvKm?.let {
                it.text = unit
            }
        }
    }

    /**
     * Delegating here lets the instance itself be handed over as a callback function.
     */
    override fun invoke(isSwimming: Boolean) {
        updateDistanceViews(isSwimming)
    }
}

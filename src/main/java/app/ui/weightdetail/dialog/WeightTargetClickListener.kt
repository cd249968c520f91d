package app.ui.weightdetail.dialog

import android.view.View
import com.conekt.nimble.R.id as ViewIds
import app.util.PreferenceStore
import app.core.main.util.number.NumberFormatter
import com.dradanor.orunningplus.function.details.weightDetails.day.WeightDetailDayFragment
import com.dradanor.orunningplus.view.them.ThemeTextView

/**
 * Saves the seek bar target on confirm, converted for the current unit, then closes the popup.
 */
class WeightTargetClickListener(private val fragment: WeightDetailDayFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The label shows the raw seek bar value, before any unit conversion.
        fragment.view!!.findViewById<ThemeTextView>(ViewIds.tv_weight_max).text =
            StringBuilder().append(fragment.targetValue)
                .toString()
        var weight = fragment.targetValue
        val weightTemp = fragment.userInfo.weight
        // Unit 0 keeps the value, unit 2 goes from stones and any other unit from pounds to
        // kilograms, the unit the target is kept and shown in
        when (fragment.unitType) {
            0 -> {

            }
            2 -> {
                // Example: 10 st × 6.35029318 ≈ 63.50, formatted to 63.5, stored as 63.
                weight = NumberFormatter.format(weight * 6.35029318f, "0.0").toInt()

            }
            else -> {
                // Example: 150 lb × 0.45359236 ≈ 68.04, formatted to 68.0, stored as 68.
                weight = NumberFormatter.format(weight * 0.45359236f, "0.0").toInt()

            }
        }
        // The stored value is the converted one, not the value shown on the label.
        PreferenceStore.put("weight_target", weight)


        fragment.popupWindow.dismiss()

    }
}

/*
 * Opens the period-length picker through the activity's shared showOptionsPicker helper, starting
 * at the period length stored on the device.
 */
package app.womens.physiology

import android.view.View
import app.device.sync.DeviceManager
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity
import kotlin.jvm.internal.Ref

/**
 * 功能描述：月经期点击事件
 */

class PeriodClickListener internal constructor(private val activity: PhysiologyGoalsSettingRemindActivity, private val selectedValue: Ref.IntRef) : View.OnClickListener {
    override fun onClick(v: View) {

         // The shared IntRef is overwritten with the device value on every click.
         selectedValue.element = DeviceManager.getInstance().getMenstruation().period

         val title = activity.getString(R.string.menstruation_setting_menstrualperiod)
        val type = activity.periodPickerType
        val periodItems = activity.periodItems
        val emptyItems = activity.emptyItems
        val selected = selectedValue.element

         // The start index is the stored length minus 2, e.g. a 5-day period opens at row 3.
         PhysiologyGoalsSettingRemindActivity.showOptionsPicker(activity, title, type, periodItems, emptyItems, selected - 2)

    }
}

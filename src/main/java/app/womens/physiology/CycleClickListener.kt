/*
 * Opens the menstrual-cycle-length picker when its view is clicked. It loads the stored cycle
 * length from DeviceManager into the shared IntRef and turns it into a wheel index. It then builds
 * a one-column options picker styled from the activity's colours and hands it CyclePickListener,
 * which writes the chosen length back.
 */
package app.womens.physiology

import android.view.View
import android.view.ViewGroup
import app.device.sync.DeviceManager
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder
import kotlin.jvm.internal.Ref

/**
 * 功能描述：月经周期点击事件
 */

class CycleClickListener internal constructor(private val activity: PhysiologyGoalsSettingRemindActivity, private val selectedValue: Ref.IntRef) : View.OnClickListener {
    override fun onClick(v: View) {

        // The shared IntRef is refreshed from the device's menstruation record on every click, so
        // the picker opens at the stored value rather than the last one shown.
        selectedValue.element = DeviceManager.getInstance().getMenstruation().periodMenstruation
        val title = activity.getString(R.string.menstruation_setting_cycle)
        val type = activity.cyclePickerType
        val cycleItems = activity.cycleItems
        val emptyItems = activity.emptyItems
        // 周期选项从21天开始
        val selected = selectedValue.element - 21

        // The wheel index is the stored length minus 21, e.g. a 28-day cycle opens at row 7.
        // CyclePickListener gets the same type and items, so it accepts the pick and reads the day
        // count from the chosen row.
        val pvOptions = OptionsPickerBuilder(activity,
            CyclePickListener(activity, type, cycleItems)
        )
            .setTitleColor(activity.titleColor).setSubmitColor(activity.getIconColor()).setCancelColor(activity.getIconColor())
            .setTitleText(title)
            .setSubmitText(activity.getString(R.string.ok))
            .setCancelText(activity.getString(R.string.button_cancel))
            .setSelectOptions(selected)
            .setLabels(null, null, null)
            .isCenterLabel(true)
            .setTextColorCenter(activity.getIconColor())
            .setDecorView(activity.window.decorView.findViewById<ViewGroup>(android.R.id.content))
            .setTitleBgColor(activity.titleBgColor)
            .setBgColor(activity.titleBgColor)
            .build<String>()
        // cycleItems fill the first wheel, the second wheel is null, and emptyItems fill the
        // third.
        pvOptions.setNPicker(cycleItems, null, emptyItems)
        pvOptions.show()

    }
}

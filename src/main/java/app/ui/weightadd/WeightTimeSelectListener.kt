/*
 * Hands the date chosen in the time picker to the add-weight screen, which shows it; the picker's
 * view argument is ignored.
 */
package app.ui.weightadd

import android.view.View
import com.dradanor.orunningplus.function.weight.WeightAddActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener
import java.util.Date

class WeightTimeSelectListener(private val activity: WeightAddActivity) : OnTimeSelectListener {
    override fun onTimeSelect(date: Date, v: View?) {
        activity.showDate(date)
    }

}

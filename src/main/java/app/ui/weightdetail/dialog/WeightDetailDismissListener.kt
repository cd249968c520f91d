/*
 * Receives the weight-detail popup's dismiss callback; the handler's body is empty, so a dismissal
 * causes no extra work.
 */
package app.ui.weightdetail.dialog

import android.widget.PopupWindow
import com.dradanor.orunningplus.function.details.weightDetails.day.WeightDetailDayFragment

class WeightDetailDismissListener(private val fragment: WeightDetailDayFragment) :
    PopupWindow.OnDismissListener {
    override fun onDismiss() {
    }
}

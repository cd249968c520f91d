/*
 * Closes the weight-detail fragment's popup window when the bound view is clicked, without saving
 * anything.
 */
package app.ui.weightdetail.dialog

import android.view.View
import com.dradanor.orunningplus.function.details.weightDetails.day.WeightDetailDayFragment

class DialogDismissClickListener(private val fragment: WeightDetailDayFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.popupWindow.dismiss()

    }
}

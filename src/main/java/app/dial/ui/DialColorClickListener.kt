/*
 * Handles a click on any view by calling setDiologColor on the activity with the dialog, then
 * showing that same dialog.
 */
package app.dial.ui

import android.view.View
import com.dradanor.orunningplus.function.dialNewDesign.CustomDialActivity
import com.dradanor.orunningplus.view.CommonDialog

class DialColorClickListener(private val activity: CustomDialActivity, private val dialog: CommonDialog) :
    View.OnClickListener {
    override fun onClick(view: View) {

        activity.setDiologColor(dialog)

        dialog.show()
    }
}

/*
 * Closes the given AlertDialog on any click of the view it is attached to.
 */
package app.calibration.listeners

import android.view.View
import androidx.appcompat.app.AlertDialog

class AlertDismissListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}

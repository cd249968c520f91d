/*
 * Dismisses the given AlertDialog when its cancel view is clicked.
 */
package app.calibration.listeners

import android.view.View
import androidx.appcompat.app.AlertDialog

class DialogCancelListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}

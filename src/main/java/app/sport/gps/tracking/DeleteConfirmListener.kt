/*
 * Handles a dialog's buttons: OK asks the fragment to request the given permissions, while both
 * buttons close the dialog.
 */
package app.sport.gps.tracking

import com.dradanor.orunningplus.function.main.startSport.StartSportFragment
import com.dradanor.orunningplus.view.CommonDialog

class DeleteConfirmListener(
    private val fragment: StartSportFragment,
    private val ss: Array<String?>,
    private val dialog: CommonDialog
) : CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        dialog.dismiss()
    }

    override fun onOkClick() {
        fragment.requestPermissions(ss)
        dialog.dismiss()
    }
}

/*
 * Answers the delete confirmation dialog. OK removes the dial from the database and reloads the
 * list, while Cancel only closes the dialog.
 */
package app.clockdial

import com.dradanor.orunningplus.bean.ZdDialModel
import com.dradanor.orunningplus.function.dialSelect.DialCustomActivity
import com.dradanor.orunningplus.view.CommonDialog
import com.vicpin.krealmextensions.*

internal class DialDeleteListener(
    private val activity: DialCustomActivity,
    private val dialRef: CommonDialog,
    private val model: ZdDialModel
) : CommonDialog.OnClickBottomListener {
    override fun onOkClick() {
        // Removes every stored model with the same dialId, not just this one object.
        ZdDialModel().delete {
            equalTo("dialId", model.dialId)
        }
        val models = activity.presenter.dialModels
        // The list is queried again after the delete so the adapter shows the current rows. With
        // no adapter, nothing is redrawn.
        activity.adapter?.setNewData(models)
        dialRef.dismiss()
    }

    override fun onCancelClick() {
        dialRef.dismiss()
    }
}

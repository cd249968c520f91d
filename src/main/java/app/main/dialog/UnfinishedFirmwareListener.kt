/*
 * Handles the unfinished-firmware prompt. Both buttons reset the activity's dfuTryAgainShown flag
 * and dismiss the dialog held in the Ref. OK first starts FirmwareUpdateActivity with IsUnfinished
 * set to true.
 */
package app.main.dialog

import android.content.Intent
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity
import com.dradanor.orunningplus.function.main.MainActivity
import com.dradanor.orunningplus.view.CommonDialog
import kotlin.jvm.internal.Ref

//设置弹窗标志位置，并关闭弹窗
internal class UnfinishedFirmwareListener(private val activity: MainActivity, private val dialogRef: Ref.ObjectRef<CommonDialog>) : CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        // The flag is reset on both paths, so it no longer reads as shown whichever button is
        // used.
        activity.dfuTryAgainShown = false
        (dialogRef.element as CommonDialog).dismiss()
    }

    override fun onOkClick() {
        // The activity starts before the flag reset and the dismissal; dialogRef.element must be
        // non-null by then.
        activity.startActivity(Intent(activity, FirmwareUpdateActivity::class.java).apply { putExtra("IsUnfinished", true) })
        activity.dfuTryAgainShown = false
        (dialogRef.element as CommonDialog).dismiss()
    }
}

/*
 * Handles the new-firmware dialog referenced by MainActivity.firmwareDialog. Cancel dismisses it
 * if present. OK opens FirmwareUpdateActivity and posts the FirmVersionBean as a sticky
 * FIRMWARE_NEW_VERSION_AVAILABLE_DATA event. Both paths set the field to null afterwards.
 */
package app.main.dialog

import com.dradanor.orunningplus.bean.FirmVersionBean
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity
import com.dradanor.orunningplus.function.main.MainActivity
import com.dradanor.orunningplus.view.CommonDialog
import app.event.MessageEvent

//负责删除弹窗
internal class FirmwareUpdateListener(private val activity: MainActivity, private val firmVersionBean: FirmVersionBean) : CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        if (activity.firmwareDialog != null) {
            activity.firmwareDialog!!.dismiss()
        }
        // The field is set to null even when it was already null, so no stale dialog reference
        // remains.
        activity.firmwareDialog = null
    }

    override fun onOkClick() {
        activity.startTo(FirmwareUpdateActivity::class.java)
        // postSticky keeps the event cached on the bus, so a subscriber in the activity that
        // registers after startTo still receives the version data.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(MessageEvent("FIRMWARE_NEW_VERSION_AVAILABLE_DATA", firmVersionBean))
        if (activity.firmwareDialog != null) {
            activity.firmwareDialog!!.dismiss()
        }
        activity.firmwareDialog = null
    }
}

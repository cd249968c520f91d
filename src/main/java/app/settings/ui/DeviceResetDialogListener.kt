/*
 * Confirms a device reset. OK stores the is_reset flag as true, posts a DEVICE_RESET MessageEvent
 * on the default EventBus, then closes the dialog. Cancel only closes it.
 */
package app.settings.ui

import app.constants.EventKeys
import app.event.MessageEvent
import app.util.PreferenceStore
import com.dradanor.orunningplus.view.CommonDialog

/**
 * Handles user actions from the device reset confirmation dialog.
 */
class DeviceResetDialogListener(
    private val dialog: CommonDialog
) : CommonDialog.OnClickBottomListener {

    override fun onOkClick() {
        // The flag is written before the event is posted, so any handler of the event finds it
        // already set.
        PreferenceStore.put("is_reset", true)
        org.greenrobot.eventbus.EventBus.getDefault().post(
            MessageEvent(EventKeys.DEVICE_RESET, "DEVICE_RESET")
        )
        dialog.dismiss()
    }

    override fun onCancelClick() {
        dialog.dismiss()
    }
}

/*
 * Confirms a manual disconnect. OK resets the BLE connection, tells the owning SettingsFragment it
 * is disconnected, has it refresh its settings, then closes the dialog. Cancel only closes it.
 */
package app.settings.ui

import app.device.sync.BleDeviceManager
import app.util.AppLogger
import com.dradanor.orunningplus.function.main.settings.SettingsFragment
import com.dradanor.orunningplus.view.CommonDialog

/**
 * Handles user actions from the settings disconnect confirmation dialog.
 */
class DisconnectDialogListener(
    private val owner: SettingsFragment,
    private val dialog: CommonDialog
) : CommonDialog.OnClickBottomListener {

    override fun onOkClick() {
        AppLogger.logger.log("手动 断开连接  ")
        // The reset comes before the fragment callbacks, so the refresh sees the disconnected
        // state.
        BleDeviceManager.getInstance().resetConnection()
        owner.onDisconnected()
        owner.refreshSettings()
        dialog.dismiss()
    }

    override fun onCancelClick() {
        dialog.dismiss()
    }
}

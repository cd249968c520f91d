package app.device.sync

import app.util.DelayRunner

/** Runs after the unbind command had time to reach the watch: the link is closed and the pairing dropped. */
class UnbindCallback(private val manager: DeviceSyncManager) : DelayRunner.Callback {
    override fun run() {
        DeviceSyncManager.getDeviceHelper().disconnectBond(true)
        manager.resetConnectionState()
    }
}

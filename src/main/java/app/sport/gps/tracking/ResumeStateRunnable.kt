package app.sport.gps.tracking

import app.device.sync.BleDeviceManager
import app.util.DelayRunner

/**
 * Delayed callback that sends sport state 2 to the device.
 */
internal object ResumeStateRunnable : DelayRunner.Callback2 {

    /**
     * Sends state 2, beside the state 1 sent when a session ends.
     */
    override fun run() {
        BleDeviceManager.getInstance().sendSportState(2)
    }
}

/*
 * Runs when the delay ends and, unless the activity is finishing, posts the shared TimeoutReporter
 * to the UI thread.
 */
package app.firmware.update

import app.util.DelayRunner
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity

class FirmwareTimeoutTask(val activity: FirmwareUpdateActivity) : DelayRunner.Callback2 {
    override fun run() {
        if (!activity.isFinishing) {
            activity.runOnUiThread(TimeoutReporter.instance)
        }
    }
}

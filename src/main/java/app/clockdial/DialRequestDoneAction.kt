/*
 * Completion action that stores the fetch time and adapter id that getDialList uses to decide
 * whether the fixed-dial cache is still fresh.
 */
package app.clockdial

import app.util.AppLogger
import app.util.PreferenceStore
import io.reactivex.functions.Action

class DialRequestDoneAction(val s: String) : Action {
    override fun run() {
        AppLogger.info("表盘请求完成")
        val currentTime = System.currentTimeMillis() / 1000
        PreferenceStore.put("clock_dial_fixed_time", currentTime)
        PreferenceStore.put("dial_adapter_id", s.toInt())
    }
}

/*
 * Logs that the key test finished when the check stream completes.
 */
package app.key.check

import app.util.AppLogger
import io.reactivex.functions.Action

internal object KeyTestCompleteAction : Action {
    override fun run() {
        AppLogger.logger.log("key 测试完成")
    }
}

/*
 * Logs a key test failure; the throwable itself is not recorded.
 */
package app.key.check

import app.util.AppLogger
import io.reactivex.functions.Consumer

internal object KeyTestErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        AppLogger.logger.log("key 测试失败")
    }
}

/*
 * RxJava error handler that logs a failed request; the value must be a Throwable or null, or the
 * cast throws.
 */
package app.task

import app.support.text.StringUtils
import app.util.AppLogger
import io.reactivex.functions.Consumer

/**
 * 请求失败时记录日志
 */
class RequestErrorConsumer<T> : Consumer<T> {
    override fun accept(t: T) {
        StringUtils.logThrowable("请求失败 ", t as Throwable?, AppLogger.instance)
    }

    companion object {
        val instance = RequestErrorConsumer<Any>()
    }
}

/*
 * Bridges an RxJava error callback to a coroutine: the value is cast to Throwable, the waiting
 * continuation resumes with it as an exception, and the failure is logged.
 */
package app.dial.fitcloud

import app.util.AppLogger
import com.dradanor.orunningplus.bean.FitCloudDialCustomInfo
import io.reactivex.functions.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class CustomDialInfoErrorConsumer(private val continuation: Continuation<FitCloudDialCustomInfo>) : Consumer<Any> {
    override fun accept(t: Any?) {
        val it = t as Throwable
        continuation.resumeWithException(it)
        AppLogger.log("requestCustomDialInfo: 请求表盘失败 $it")
    }
}

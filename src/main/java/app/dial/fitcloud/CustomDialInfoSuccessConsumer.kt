/*
 * Bridges an RxJava success callback to a coroutine by casting the value to
 * FitCloudDialCustomInfo, resuming the continuation with it, then logging it.
 */
package app.dial.fitcloud

import app.util.AppLogger
import com.dradanor.orunningplus.bean.FitCloudDialCustomInfo
import io.reactivex.functions.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CustomDialInfoSuccessConsumer(private val continuation: Continuation<FitCloudDialCustomInfo>) : Consumer<Any> {
    override fun accept(it: Any?) {
        val t = it as FitCloudDialCustomInfo
        continuation.resume(t)
        AppLogger.log("requestCustomDialInfo: it = $t")
    }
}

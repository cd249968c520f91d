/*
 * Bridges an RxJava success callback to a coroutine by casting the value to DialInfoComplex,
 * resuming the continuation with it, then logging it.
 */
package app.dial.fitcloud

import app.util.AppLogger
import com.dradanor.orunningplus.bean.DialInfoComplex
import io.reactivex.functions.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DialComplexInfoSuccessConsumer(private val continuation: Continuation<DialInfoComplex>) : Consumer<Any> {
    override fun accept(it: Any?) {
        val t = it as DialInfoComplex
        continuation.resume(t)
        AppLogger.log("requestCustomDialInfo: it = $t")
    }
}

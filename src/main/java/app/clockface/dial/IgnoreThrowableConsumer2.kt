/*
 * Consumer whose accept discards whatever it receives, such as errors; a single shared instance is
 * provided.
 */
package app.clockface.dial

import io.reactivex.functions.Consumer

class IgnoreThrowableConsumer2<T> : Consumer<Any> {
    companion object {
        val instance = IgnoreThrowableConsumer2<Any>()
    }
    override fun accept(throwable: Any) {

    }
}

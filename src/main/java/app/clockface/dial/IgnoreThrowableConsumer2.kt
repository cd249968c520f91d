package app.clockface.dial

import io.reactivex.functions.Consumer as g

class IgnoreThrowableConsumer2<T> : g<Any> {
    companion object {
        val instance = IgnoreThrowableConsumer2<Any>()
    }
    /**
     * Discards any error it receives, so nothing is logged or shown.
     */
    override fun accept(throwable: Any) {

    }
}

/*
 * Consumer that takes any value and does nothing; one shared instance is provided.
 */
package app.clockface.dial

import io.reactivex.functions.Consumer

class IgnoreLongConsumer2<T> : Consumer<Any> {
    companion object {
        val instance = IgnoreLongConsumer2<Any>()
    }

    override fun accept(index: Any) {
    }
}

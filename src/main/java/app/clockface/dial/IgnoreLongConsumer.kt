package app.clockface.dial

import io.reactivex.functions.Consumer as g

/**
 * Discards every Long given to accept; nothing is stored or logged.
 */
object IgnoreLongConsumer : g<Long> {
    override fun accept(value: Long) {}
}

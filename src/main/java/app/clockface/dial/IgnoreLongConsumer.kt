package app.clockface.dial

import b0.c.p0.g

/**
 * Discards every Long given to accept; nothing is stored or logged.
 */
object IgnoreLongConsumer : g<Long> {
    override fun accept(value: Long) {}
}

/*
 * Supplies a stateless Consumer that discards every Long it is given, so the one instance can be
 * reused anywhere.
 */
package app.clockface.dial

import io.reactivex.functions.Consumer

object IgnoreLongConsumer : Consumer<Long> {
    override fun accept(value: Long) {}
}

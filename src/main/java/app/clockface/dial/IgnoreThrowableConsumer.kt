/*
 * Supplies a stateless Consumer that drops every Throwable, null included, without logging or
 * rethrowing it.
 */
package app.clockface.dial

import io.reactivex.functions.Consumer

object IgnoreThrowableConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {}
}

package app.clockface.dial

import io.reactivex.functions.Consumer as g

/**
 * Swallows every Throwable, even null, so errors routed here are neither logged nor rethrown.
 */
object IgnoreThrowableConsumer : g<Throwable> {
    override fun accept(t: Throwable?) {}
}

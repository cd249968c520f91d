package app.clockface.dial

import b0.c.p0.g

/**
 * Swallows every Throwable, even null, so errors routed here are neither logged nor rethrown.
 */
object IgnoreThrowableConsumer : g<Throwable> {
    override fun accept(t: Throwable?) {}
}

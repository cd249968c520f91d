package app.agps

import io.reactivex.functions.Consumer

/**
 * Stateless no-op Consumer<Throwable>; errors passed here leave no log or trace.
 */
object ErrorSink: Consumer<Throwable> {
    // The error is ignored.
    override fun accept(e: Throwable) {
    }
}

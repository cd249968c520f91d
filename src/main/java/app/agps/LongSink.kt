package app.agps

import io.reactivex.functions.Consumer

/**
 * Stateless no-op Consumer<Long>, so one shared instance serves every caller.
 */
object LongSink : Consumer<Long> {
    // The emitted value is ignored.
    override fun accept(v: Long) {
    }
}

package app.agps

import io.reactivex.functions.Consumer as g

/**
 * Stateless no-op g<Long>, so one shared instance serves every caller.
 */
object LongSink : g<Long> {
    // The emitted value is ignored.
    override fun accept(v: Long) {
    }
}

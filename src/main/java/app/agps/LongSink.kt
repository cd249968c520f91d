package app.agps

import b0.c.p0.g

/**
 * Stateless no-op g<Long>, so one shared instance serves every caller.
 */
object LongSink : g<Long> {
    // The emitted value is ignored.
    override fun accept(v: Long) {
    }
}

package app.device.sync

import io.reactivex.functions.Consumer

/**
 * Consumer that does nothing with the errors it receives.
 */
object ErrorIgnoringConsumer : Consumer<Throwable?> {
    /**
     * Null is accepted; errors are dropped without logging.
     */
    override fun accept(throwable: Throwable?) {
    }
}

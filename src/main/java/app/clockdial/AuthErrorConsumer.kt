/*
 * Error handler for the server-time request; it does nothing, so errors are dropped.
 */
package app.clockdial

import io.reactivex.functions.Consumer

class AuthErrorConsumer: Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
    }
}

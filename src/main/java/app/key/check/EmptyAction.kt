/*
 * An RxJava Action that does nothing, for callbacks where no work is needed.
 */
package app.key.check

import io.reactivex.functions.Action

internal object EmptyAction : Action {
    override fun run() {
        // do nothing
    }
}

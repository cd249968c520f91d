/*
 * Subscribe hook that receives the Disposable and does nothing with it.
 */
package app.device.sync

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object NoOpConsumer : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
        // Intentionally ignores the disposable.
    }
}

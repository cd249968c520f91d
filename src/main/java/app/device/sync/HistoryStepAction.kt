package app.device.sync

import app.util.AppLogger
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/** Logs the start of a step history save. */
object HistoryStepAction : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        AppLogger.log("历史步数保存开始")
    }
}

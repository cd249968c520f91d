package app.device.sync

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Hands the watch's hourly step records on to the subscriber. */
class HistoryStepCreator(private val list: List<HashMap<String, Any>>) : ObservableOnSubscribe<List<HashMap<String, Any>>> {
    override fun subscribe(emitter: ObservableEmitter<List<HashMap<String, Any>>>) {
        emitter.onNext(list)
        emitter.onComplete()
    }
}

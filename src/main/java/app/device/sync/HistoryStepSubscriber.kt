/*
 * Saves each hourly step record from the watch, then posts one step update event, even when the
 * list is empty.
 */
package app.device.sync

import app.event.MessageEvent
import app.util.AppLogger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.Date

/** Stores each hour of the watch's step history ("date", "step", "distance", "calorie"). */
class HistoryStepSubscriber : Observer<List<HashMap<String, Any>>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(list: List<HashMap<String, Any>>) {
        for (hour in list) {
            val date = hour["date"] as? Date ?: continue
            // Step, distance or calorie values that are missing or of another type, such as a Long
            // step count, are saved as zero; only hours without a Date are skipped.
            AlarmStore.saveStepData(
                date, hour["step"] as? Int ?: 0, hour["distance"] as? Float ?: 0f, hour["calorie"] as? Float ?: 0f
            )
        }
        EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_STEP"))
    }

    override fun onError(e: Throwable) {
        AppLogger.error("历史步数", e)
    }

    override fun onComplete() {}
}

/*
 * Saves each sleep segment as it arrives, sums its minutes by mode per night, then saves one total
 * per night and posts a sleep update event.
 */
package app.device.sync

import app.event.MessageEvent
import app.util.AppLogger
import app.util.DateUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * Stores the watch's sleep history: each segment ("date", "mode" 0 deep / 1 light / 2 awake,
 * "minutes"), then each night's totals under the day the night ends.
 */
class HistorySleepObserver : Observer<Array<Any>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(segments: Array<Any>) {
        val totals = HashMap<Date, IntArray>()
        for (item in segments) {
            // Entries that are not maps, or that lack a Date start, an Int mode or Int minutes,
            // are skipped, neither saved nor counted.
            val segment = item as? Map<*, *> ?: continue
            val start = segment["date"] as? Date ?: continue
            val mode = segment["mode"] as? Int ?: continue
            val minutes = segment["minutes"] as? Int ?: continue
            AlarmStore.saveSleepItem(start, mode, minutes)
            val night = DateUtils.getStartOfDay(DateUtils.getSleepDate(start))
            // Example: light segments of 30 and 45 minutes in one night give index 1 = 75; a mode
            // outside 0..2 still adds a zeroed night but no minutes.
            totals.getOrPut(night) { IntArray(3) }.let { if (mode in 0..2) it[mode] += minutes }
        }
        for ((night, minutes) in totals) {
            // Totals are passed in light, deep, awake order, not index order.
            AlarmStore.saveSleepData(night, minutes[1], minutes[0], minutes[2])
        }
        AppLogger.log("历史睡眠保存 ${segments.size}")
        EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_SLEEP"))
    }

    override fun onError(e: Throwable) {
        AppLogger.error("历史睡眠", e)
    }

    override fun onComplete() {}
}

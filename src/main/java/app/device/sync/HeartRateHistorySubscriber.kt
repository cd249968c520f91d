/*
 * Consumes the results of a heart-rate history sync. Each emitted array holds, at index 0, a list
 * of maps with year, month, day, hour, minute, second and heart values. For each entry a time
 * string is built and normalised with DateUtils.format, then parsed with the "yyyy-MM-dd HH:mm:ss"
 * pattern, and non-zero readings are saved through AlarmStore.
 */
package app.device.sync

import app.util.AppLogger
import app.util.DateUtils
import app.util.DateUtils as DateFormatter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HeartRateHistorySubscriber : Observer<Array<Any?>> {
    override fun onError(e: Throwable) {
        AppLogger.error("历史心率同步错误  $e")
    }

    override fun onComplete() {
        AppLogger.info("历史心率数据同步完成")
    }

    override fun onNext(objects: Array<Any?>) {
        AppLogger.info("历史心率数据解析 " + objects)
        (objects[0] as List<HashMap<String, Any>>).forEach {
            val year = it["year"] as Int
            val month = it["month"] as Int
            val day = it["day"] as Int
            val hour = it["hour"] as Int
            val minute = it["minute"] as Int
            val second = it["second"] as Int
            val heart = it["heart"] as Int
            // Parts are not zero-padded; month 3, day 7 and minute 5 give "-3-7" and ":5", which
            // format normalises before parsing.
            val time = "$year-$month-${day} ${hour}:${minute}:${second}"
            val newDate = DateUtils.format(time)
            // A heart value of 0 means no reading and is not stored.
            if (heart != 0) {
                AlarmStore.saveHeartRate(heart, DateFormatter.parse(newDate, "yyyy-MM-dd HH:mm:ss"))
            }
        }
    }

    override fun onSubscribe(d: Disposable) {
        AppLogger.info("历史心率同步开始")
    }
}

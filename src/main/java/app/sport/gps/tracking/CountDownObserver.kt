/*
 * Turns each tick of the countdown stream into a spoken and animated number, and ends with the
 * localized go text.
 */
package app.sport.gps.tracking

import com.conekt.nimble.R.id as ViewIds
import app.util.AppLogger
import com.conekt.nimble.R
import com.hanks.htextview.evaporate.EvaporateTextView
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity
import io.reactivex.functions.Consumer

/**
 * Observer class for GPS sport countdown.
 * @description 3 -> 2 -> 1 -> GO倒计时
 */
internal class CountDownObserver<T>(
    private val activity: GpsSportActivity
) : Consumer<T> {

    override fun accept(index: T) {
        // The stream emits indices 0 to 3, so count runs 3, 2, 1, 0. An index that is not a Long
        // fails the cast.
        val count: Long = 3L - (index as Long)
        AppLogger.logger.info("doOnNext: index = $count")
        val countString = count.toString()

        // The "GO!" call happens one second after the "1" call.
        if (count == 0L) {
            val go = activity.getString(R.string.gpssport_go)
            GpsSportActivity.speak(activity, go)
            val ttv = activity.findViewById<EvaporateTextView>(ViewIds.ttv_count_down)
            ttv?.animateText(go)
        }

        // Speaks and shows 3, 2 and 1
        if (count >= 1L &&
            count <= 3L
        ) {
            GpsSportActivity.speak(activity, countString)
            val ttv = activity.findViewById<EvaporateTextView>(ViewIds.ttv_count_down)
            ttv?.animateText(countString)
        }
    }
}

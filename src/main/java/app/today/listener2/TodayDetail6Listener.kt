/*
 * Opens DetailsActivity in mode 6 for the fragment's date. The mode goes in the intent and the
 * date is delivered through EventBus.
 */
package app.today.listener2

import android.content.Intent
import android.view.View
import com.dradanor.orunningplus.function.details.DetailsActivity
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment
import org.greenrobot.eventbus.EventBus
import app.event.MessageEvent

class TodayDetail6Listener(private val fragment: TodayCircleFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(fragment.activity, DetailsActivity::class.java)
        // Across the TodayDetail listeners, only this TodayDataType number differs.
        intent.putExtra("TodayDataType", 6)
        // Because the event is sticky, EventBus keeps it, so a subscriber that registers after
        // this call still receives the date.
        fragment.startTo(
            intent
        )
        // Type 6 opens DetailsActivity. The date goes by EventBus under TodayDate, posted sticky
        // after startTo.
        EventBus.getDefault()
            .postSticky(MessageEvent("TodayDate", fragment.date))
    }
}

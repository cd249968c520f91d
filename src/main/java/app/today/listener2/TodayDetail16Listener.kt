/*
 * Opens DetailsActivity in mode 16 for the fragment's date. The mode goes in the intent and the
 * date is delivered through EventBus.
 */
package app.today.listener2

import android.content.Intent
import android.view.View
import com.dradanor.orunningplus.function.details.DetailsActivity
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment
import org.greenrobot.eventbus.EventBus
import app.event.MessageEvent

class TodayDetail16Listener(private val fragment: TodayCircleFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(fragment.activity, DetailsActivity::class.java)
        // This number is the only thing that sets this listener apart from the other TodayDetail
        // listeners.
        intent.putExtra("TodayDataType", 16)
        fragment.startTo(
            intent
        )
        // The event is posted sticky after startTo, under the key TodayDate, so a subscriber that
        // registers later still receives the date.
        EventBus.getDefault()
            .postSticky(MessageEvent("TodayDate", fragment.date))
    }
}

/*
 * Opens the details screen for data type 6 and announces the selected date to it.
 */
package app.today.listener

import android.content.Intent
import android.view.View
import app.event.MessageEvent
import com.dradanor.orunningplus.function.details.DetailsActivity
import com.dradanor.orunningplus.function.main.icTodaySpecific.IcTodaySpecificFragment
import org.greenrobot.eventbus.EventBus

class TodayDataType6ClickListener(private val fragment: IcTodaySpecificFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(fragment.activity, DetailsActivity::class.java)
        intent.putExtra("TodayDataType", 6)
        // Starting the activity does not run it at once, so it is not subscribed yet.
        fragment.startTo(intent)
        val messageEvent = MessageEvent("TodayDate", fragment.selectedDate)
        // A sticky event is held by EventBus until the details screen registers and reads the
        // date.
        EventBus.getDefault().postSticky(messageEvent)
    }
}

/*
 * On click opens DetailsActivity with TodayDataType 2 via the fragment's startTo, then posts the
 * fragment's date as a sticky TodayDate event.
 */
package app.today.listeners2

import android.content.Intent
import android.view.View
import app.event.MessageEvent
import com.dradanor.orunningplus.function.details.DetailsActivity
import com.dradanor.orunningplus.function.main.todaySpecific.TodaySpecificFragment

class TodayDataType2ClickListener(private val fragment: TodaySpecificFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(fragment.activity, DetailsActivity::class.java)
        intent.putExtra("TodayDataType", 2)
        fragment.startTo(intent)
        // Posting sticky lets a subscriber that registers after the activity starts still receive
        // this date.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(MessageEvent("TodayDate",fragment.date))
    }
}

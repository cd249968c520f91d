/*
 * Opens SportDetailsActivity for the fragment's sportBean and hands the bean over through EventBus
 * rather than through the intent.
 */
package app.today.listener2

import android.content.Intent
import android.view.View
import app.event.MessageEvent
import com.dradanor.orunningplus.function.details.sportDetails.SportDetailsActivity
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment
import org.greenrobot.eventbus.EventBus

class SportDetailClickListener(private val fragment: TodayCircleFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val sportBean = fragment.sportBean
        // With no sport record there is nothing to show, so the click is ignored.
        if (sportBean == null) {
            return
        }
        val intent = Intent(fragment.activity, SportDetailsActivity::class.java)
        // The post is sticky and happens before the start, so a subscriber that registers later
        // still receives the bean.
        EventBus.getDefault()
            .postSticky(MessageEvent(null, "SPORT_DATE", sportBean))
        fragment.startTo(
            intent
        )
    }
}

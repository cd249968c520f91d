package app.today.listener2

import android.content.Intent
import android.view.View
import com.dradanor.orunningplus.function.details.DetailsActivity
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment
import org.greenrobot.eventbus.EventBus
import app.event.MessageEvent

class TodayDetail17Listener(private val fragment: TodayCircleFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(fragment.activity, DetailsActivity::class.java)
        intent.putExtra("TodayDataType", 17)
        fragment.startTo(intent)
        // Type 17 opens DetailsActivity. The date is posted sticky by EventBus under TodayDate after
        // startTo is called.
        EventBus.getDefault().postSticky(MessageEvent("TodayDate", fragment.date))
    }
}

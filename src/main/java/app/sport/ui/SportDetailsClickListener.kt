/*
 * Opens the detail screen for a tapped sport record. The SportBean at that position is posted as a
 * sticky EventBus MessageEvent tagged "SPORT_DATE", then SportDetailsActivity is started through
 * the fragment. Because the event is sticky, a subscriber that registers after the activity starts
 * still receives it.
 */
package app.sport.ui

import android.content.Intent
import android.view.View
import app.util.AppLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.function.details.sportDetails.SportDetailsActivity
import com.dradanor.orunningplus.function.main.sport.SportFragment
import app.event.MessageEvent
import org.greenrobot.eventbus.EventBus

class SportDetailsClickListener(
    private val fragment: SportFragment
) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?,
        view: View?,
        position: Int
    ) {
        // This expects the item at the position to be a SportBean; a null adapter or null data
        // makes the cast throw.
        val sportBean = adapter?.data?.get(position) as SportBean
        AppLogger.getLogger().log("運動界面  sportBean  $sportBean")
        EventBus.getDefault().postSticky(MessageEvent(null, "SPORT_DATE", sportBean))
        val intent = Intent(fragment.activity, SportDetailsActivity::class.java)
        fragment.startTo(intent)
    }
}

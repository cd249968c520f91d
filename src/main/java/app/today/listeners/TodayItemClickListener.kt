/*
 * Opens a detail screen that depends on the view type of the clicked Today list item. Some
 * branches pass data through an Intent extra, and others post a sticky EventBus event that the
 * opened screen can still receive after it subscribes later. The sport and ECG branches cast the
 * item to TodayDataItem and its itemData to the expected bean, so an item of another shape throws.
 */
package app.today.listeners

import android.content.Intent
import android.view.View
import app.common.mvp.TodayDataItem
import app.event.MessageEvent
import app.util.AppLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.function.details.DetailsActivity
import com.dradanor.orunningplus.function.details.bpDeatails.BPDetailsActivity
import com.dradanor.orunningplus.function.details.sportDetails.SportDetailsActivity
import com.dradanor.orunningplus.function.details.tempDeatails.TempDetailsActivity
import com.dradanor.orunningplus.function.ecg.HrvActivity
import com.dradanor.orunningplus.function.main.today.TodayFragment
import com.dradanor.orunningplus.function.womensHealth.CalenderPhysiologyActivity
import com.dradanor.osportplus.function.bloodoxygen.BloodOxygenActivity
import org.greenrobot.eventbus.EventBus

class TodayItemClickListener(
    private val fragment: TodayFragment
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val type = adapter.getItemViewType(position)
        when (type) {
            3 -> {
                AppLogger.log("多布局识别:   3")
                val sportBean = (adapter.data[position] as TodayDataItem).itemData as SportBean
                // Because the event is sticky, posting it before starting the activity still
                // delivers it once the detail screen registers.
                EventBus.getDefault().postSticky(MessageEvent(null, "SPORT_DATE", sportBean))
                fragment.startTo(SportDetailsActivity::class.java)
            }
            5 -> {
                AppLogger.log("layout type is temp")
                val intent = Intent(fragment.activity, TempDetailsActivity::class.java)
                // The date goes as epoch milliseconds under "TodayDate"; types 8 and 9 do the
                // same.
                intent.putExtra("TodayDate", fragment.selectedDate.time)
                fragment.startTo(intent)
            }
            11 -> {
                val ecgBean = (adapter.data[position] as TodayDataItem).itemData as ECGBean
                // Starting first and posting second also works, since a sticky event stays
                // available for a subscriber that registers later.
                fragment.startTo(HrvActivity::class.java)
                EventBus.getDefault().postSticky(MessageEvent("ECG_DETAIL_DATA", ecgBean))
            }
            15 -> {
                // No date or data is passed for this type.
                fragment.startTo(CalenderPhysiologyActivity::class.java)
            }
            8 -> {
                AppLogger.log("layout type is bo")
                val intent = Intent(fragment.activity, BPDetailsActivity::class.java)
                intent.putExtra("TodayDate", fragment.selectedDate.time)
                fragment.startTo(intent)
            }
            9 -> {
                AppLogger.log("layout type is bo")
                val intent = Intent(fragment.activity, BloodOxygenActivity::class.java)
                intent.putExtra("TodayDate", fragment.selectedDate.time)
                fragment.startTo(intent)
            }
            else -> {
                // Every other view type goes to the generic details screen, which gets the type as
                // an extra and the selected Date as a sticky event.
                val intent = Intent(fragment.activity, DetailsActivity::class.java)
                intent.putExtra("TodayDataType", type)
                fragment.startTo(intent)
                EventBus.getDefault().postSticky(MessageEvent("TodayDate", fragment.selectedDate))
            }
        }
    }
}

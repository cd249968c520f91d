/*
 * Posts the clicked ECG record as a sticky "ECG_DETAIL_DATA" event, so a detail screen that
 * subscribes later still receives it.
 */
package app.health.listener

import android.view.View
import app.event.MessageEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.bean.ECGBean
import org.greenrobot.eventbus.EventBus

object EcgItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The cast requires the adapter to hold ECGBean items; any other item type throws here.
        val ecgBean = adapter.getItem(position) as ECGBean
        EventBus.getDefault().postSticky(MessageEvent("ECG_DETAIL_DATA", ecgBean))
    }
}

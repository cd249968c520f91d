/*
 * Keeps exactly one scale entry in the shared list selected. A click clears whichever entries were
 * flagged and flags the clicked one. It then refreshes both rows in the scale adapter and hands
 * the chosen entry to the fragment's presenter.
 */
package app.dial.encoder

import android.view.View
import app.dial.design.ScaleItemDial
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter
import com.dradanor.orunningplus.function.dialDesignRound.ElementSelectFragment

/**
 * 类功能:选择时，只能是单选的监听器
 */
class ElementSelectClickListener(
    val fragment: ElementSelectFragment,
    val elementList: List<ScaleItemDial>,
    val scaleAdapter: DialScaleAdapter
) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // Stays 0 when nothing was selected, so row 0 is refreshed in that case. If several
        // entries were flagged, it ends at the last one.
        var preSelect = 0
        val len = elementList.size
        for (i in 0 until len) {
            val entity = elementList[i]
            if (entity.isSelected) {
                entity.isSelected = false
                preSelect = i
            }
        }
        val scaleItemDial = elementList[position]
        scaleItemDial.isSelected = true
        scaleAdapter.notifyItemChanged(preSelect)
        scaleAdapter.notifyItemChanged(position)
        fragment.presenter.onScaleChanged(scaleItemDial)
    }
}

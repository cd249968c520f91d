/*
 * Handles a click in the pointer colour list by moving the single selection to the clicked entry.
 * It then copies that entry's tint colour into the second-pointer colour of every dial the
 * activity's presenter holds, and of the activity's current design entity.
 */
package app.dial.encoder

import android.view.View
import app.dial.design.ScaleItemDial
import com.conekt.nimble.R.id as ViewIds
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter
import com.dradanor.orunningplus.function.dialDesignRound.PointerFragment
import com.dradanor.orunningplus.view.scrollPickerView.view.ScrollPickerHorizontalView

/**
 * 类功能: 指针与刻度  颜色切换
 */
class PointerScaleClickListener(
    val pointerFragment: PointerFragment,
    val scaleItems: List<ScaleItemDial>,
    val scaleAdapter: DialScaleAdapter
) :
    BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // Remains 0 if no entry was flagged, so row 0 is refreshed instead.
        var preSelect = 0
        var len = scaleItems.size
        for (i in 0 until len) {
            val entity = scaleItems[i]
            if (entity.isSelected) {
                entity.isSelected = false
                preSelect = i
            }
        }

        val scaleItemDial = scaleItems[position]
        scaleItemDial.isSelected = true
        scaleAdapter.notifyItemChanged(preSelect)
        scaleAdapter.notifyItemChanged(position)
        pointerFragment.activity.run {
            for (dialDesign in mPresenter.getDialItems()) {
                dialDesign.pointerDialSecondColor = scaleItemDial.tintColor
            }
            // Redraws the horizontal dial picker so each preview picks up the new colour.
            findViewById<ScrollPickerHorizontalView>(ViewIds.scroll_picker_round_dial_design).adapter?.notifyDataSetChanged()
            dialDesignEntity?.pointerDialSecondColor = scaleItemDial.tintColor
        }

    }
}

/*
 * Handles a click in the pointer style list by making the clicked entry the only selected one. The
 * entry at the same position in scaleDials supplies a serial, which is written as pointerSerial to
 * every dial item of the activity's presenter and to its current design entity. All of these are
 * also switched to round.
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
 * 类功能:指针与刻度 样式切换
 */
class PointerScaleSelectListener(
    val pointerFragment: PointerFragment,
    private val scaleItems: List<ScaleItemDial>,
    val scaleAdapter: DialScaleAdapter,
    private val scaleDials: List<ScaleItemDial>
) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // Starts at the clicked position, so when nothing was selected before, only that row is
        // refreshed.
        var preSelect = position
        val len = scaleItems.size
        for (i in 0 until len) {
            val scaleItem = scaleItems[i]
            if (scaleItem.isSelected) {
                scaleItem.isSelected = false
                preSelect = i
            }
        }

        scaleItems[position].isSelected = true

        scaleAdapter.notifyItemChanged(preSelect)
        scaleAdapter.notifyItemChanged(position)

        pointerFragment.activity.run {
            // scaleDials is read by the same index as scaleItems, so it must have at least as many
            // entries as the clicked list has rows.
            val scaleDial = scaleDials[position]
            dialDesignEntity?.apply {
                if (!isRound) {
                    isRound = true
                }
            }
            for (roundDialDesign in mPresenter.getDialItems()) {
                roundDialDesign.isRound = true
                roundDialDesign.pointerSerial = scaleDial.dialElementSerial
            }
            findViewById<ScrollPickerHorizontalView>(ViewIds.scroll_picker_round_dial_design).adapter?.notifyDataSetChanged()
            dialDesignEntity?.pointerSerial = scaleDial.dialElementSerial

        }

    }
}

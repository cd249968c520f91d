/*
 * Handles taps on the dial-scale list so that at most one scale is selected at a time. Each click
 * toggles the tapped scale, clears any other selection and refreshes the changed rows. It then
 * flags the dial design as changed and pushes the selected serial, or -1 when nothing is selected,
 * to every dial item. Finally it refreshes the round-dial picker view.
 */
package app.dial.encoder

import android.view.View
import app.dial.design.ScaleItemDial
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter
import com.dradanor.orunningplus.function.dialDesignRound.ScaleFragment
import com.dradanor.orunningplus.view.scrollPickerView.view.ScrollPickerHorizontalView

class DialScaleClickListener(
    val fragment: ScaleFragment,
    private val scales: List<ScaleItemDial>,
    private val adapter: DialScaleAdapter
):BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        val scale = scales[position]

        scale.selected = !scale.selected

        // Stays equal to position when no other scale was selected, so the same row is then
        // refreshed twice.
        var position2 = position
        //只选中当前一个
        scales.forEachIndexed { index, scaleItemDial ->
            if (scaleItemDial.selected && index != position) {
                position2 = index
                scaleItemDial.selected = false

            }
        }
        this.adapter.notifyItemChanged(position2)
        this.adapter.notifyItemChanged(position)

        // The object held in the fragment's DEFAULT_FLAG supplies the design, the presenter and
        // the view lookup.
        val act = fragment.DEFAULT_FLAG
        act.dialDesign?.let {
            if (!it.changed) it.changed = true
        }

        val presenter = act.mPresenter

        // -1 marks "no scale selected" and is written both to every dial item and to the design.
        val serial = if (scale.selected) scale.dialElementSerial else -1

        presenter.getDialItems().forEach {
            it.selectedSerial = serial
        }
        val pickerView = act.findViewById<ScrollPickerHorizontalView>(R.id.scroll_picker_round_dial_design)
        pickerView.adapter?.notifyDataSetChanged()
        act.dialDesign?.selectedSerial = serial
    }
}

/*
 * Builds the round editor's hands page through ChoicePageFragment's hooks: a row of the six hand
 * styles, with the design's current serial ticked, and a row of colours for the second hand. A tap
 * on a style first makes the design and every picker face a hands face through
 * setPointerFace(true), and only then passes the tap on to PointerScaleSelectListener.
 */
package com.dradanor.orunningplus.function.dialDesignRound

import android.widget.LinearLayout
import app.dial.design.ScaleItemDial
import com.chad.library.adapter.base.BaseQuickAdapter
import app.dial.encoder.PointerScaleClickListener
import app.dial.encoder.PointerScaleSelectListener
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialDesign.ChoicePageFragment

/** The round editor's hands page: the hand style (a tap makes the face one with hands) and the second hand's colour. */
class PointerFragment(@JvmField val activity: DialDesignRoundActivity) : ChoicePageFragment() {
    override fun titleRes(): Int = R.string.dial_design_hands

    override fun backToFace() = activity.setCurrentPage(0)

    override fun addContent(content: LinearLayout) {
        // With no design, serial 1 is ticked; a digital design whose serial was reset to 0 ticks
        // none.
        val serial = activity.dialDesignEntity?.pointerSerial ?: 1
        // Icon i stands for serial i + 1; for example, the third icon is serial 3.
        val styles = HANDS.mapIndexed { i, icon ->
            ScaleItemDial(i + 1 == serial, i + 1, 0, R.mipmap.dial_design_color_select, icon)
        }
        scaleRow(content, R.id.rv_dial_design_pointer, styles) { adapter ->
            val select = PointerScaleSelectListener(this, styles, adapter, styles)
            BaseQuickAdapter.OnItemClickListener { a, v, position ->
                activity.setPointerFace(true)
                select.onItemClick(a, v, position)
            }
        }
        val colors = colorItems()
        scaleRow(content, R.id.rv_dial_design_pointer_color, colors) { adapter -> PointerScaleClickListener(this, colors, adapter) }
    }

    companion object {
        /** The six hand styles (serials 1 to 6, as the picker draws them). */
        val HANDS = intArrayOf(
            R.mipmap.dial_design_round_pointer_hour1, R.mipmap.dial_design_round_pointer_hour2, R.mipmap.dial_design_round_pointer_hour3,
            R.mipmap.dial_design_round_pointer_hour4, R.mipmap.dial_design_round_pointer_hour5, R.mipmap.dial_design_round_pointer_hour6
        )
    }
}

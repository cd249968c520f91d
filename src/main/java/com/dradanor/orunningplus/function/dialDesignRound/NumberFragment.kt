package com.dradanor.orunningplus.function.dialDesignRound

import android.widget.LinearLayout
import app.dial.design.ScaleItemDial
import com.chad.library.adapter.base.BaseQuickAdapter
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialDesign.ChoicePageFragment
import unnamed.RoundDialScaleClickListener

/**
 * The round editor's digits page: the digit style, one for each of the picker's layouts (a tap
 * makes the face a digital one and picks that layout), and the digits' colour.
 */
class NumberFragment(@JvmField val activity: DialDesignRoundActivity) : ChoicePageFragment() {
    override fun titleRes(): Int = R.string.dial_design_digits

    override fun backToFace() = activity.setCurrentPage(0)

    override fun addContent(content: LinearLayout) {
        val styles = STYLES.mapIndexed { i, icon -> ScaleItemDial(false, i, 0, R.mipmap.dial_design_color_select, icon) }
        scaleRow(content, R.id.rv_dial_design_number, styles) { adapter ->
            val select = RoundDialScaleClickListener(1, this, styles, adapter)
            BaseQuickAdapter.OnItemClickListener { a, v, position ->
                activity.setPointerFace(false)
                select.onItemClick(a, v, position)
            }
        }
        val colors = colorItems()
        scaleRow(content, R.id.rv_dial_design_number_color, colors) { adapter -> RoundDialScaleClickListener(0, this, colors, adapter) }
    }

    companion object {
        /** The digit styles of the layouts with no to four elements. */
        val STYLES = intArrayOf(
            R.mipmap.dial_design_round_dial_gray_bg, R.mipmap.dial_design_number_style1, R.mipmap.dial_design_number_style2,
            R.mipmap.dial_design_number_style3, R.mipmap.dial_design_number_style3
        )
    }
}

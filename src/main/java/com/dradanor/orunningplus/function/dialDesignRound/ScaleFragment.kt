package com.dradanor.orunningplus.function.dialDesignRound

import android.widget.LinearLayout
import app.dial.design.ScaleItemDial
import app.dial.encoder.DialScaleClickListener
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialDesign.ChoicePageFragment

/** The round editor's scale page: the marks round the face (drawn into its background); a second tap takes them off. */
class ScaleFragment(@JvmField val DEFAULT_FLAG: DialDesignRoundActivity) : ChoicePageFragment() {
    override fun titleRes(): Int = R.string.dial_design_scale

    override fun backToFace() = DEFAULT_FLAG.setCurrentPage(0)

    override fun addContent(content: LinearLayout) {
        val serial = DEFAULT_FLAG.dialDesignEntity?.scaleSerial ?: -1
        val scales = SCALES.mapIndexed { i, icon ->
            ScaleItemDial(i == serial, i, R.mipmap.dial_design_round_scale_item_bg, R.mipmap.dial_design_round_scale_item_select, icon)
        }
        scaleRow(content, R.id.rv_dial_design_scale, scales) { adapter -> DialScaleClickListener(this, scales, adapter) }
    }

    companion object {
        /** The six scale styles (serials 0 to 5, as the picker draws them). */
        val SCALES = intArrayOf(
            R.mipmap.dial_design_round_scale_type1_1, R.mipmap.dial_design_round_scale_type1_2, R.mipmap.dial_design_round_scale_type1_3,
            R.mipmap.dial_design_round_scale_type1_4, R.mipmap.dial_design_round_scale_type1_5, R.mipmap.dial_design_round_scale_type1_6
        )
    }
}

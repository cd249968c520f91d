package com.dradanor.orunningplus.function.dialDesign

import android.widget.LinearLayout
import com.conekt.nimble.R
import unnamed.DialSelectListener

/** The digits page: the digit style (how many elements it holds) and the digits' colour. */
class NumberFragment(activity: DialDesignActivity) : DesignPageFragment(activity) {
    override fun titleRes(): Int = R.string.dial_design_digits

    override fun addContent(content: LinearLayout) {
        val styles = styleItems(STYLES)
        scaleRow(content, R.id.rv_dial_design_number, styles) { adapter -> DialSelectListener(1, this, styles, adapter) }
        val colors = colorItems()
        scaleRow(content, R.id.rv_dial_design_number_color, colors) { adapter -> DialSelectListener(0, this, colors, adapter) }
    }

    companion object {
        /** Digit styles holding one, two and three elements. */
        val STYLES = intArrayOf(R.mipmap.dial_design_number_style1, R.mipmap.dial_design_number_style2, R.mipmap.dial_design_number_style3)
    }
}

/*
 * Builds the hands page: a row of five hand styles and a row of colours. Each row gets a
 * DialScaleClickListener, passed 1 for the style row and 0 for the colour row.
 */
package com.dradanor.orunningplus.function.dialDesign

import android.widget.LinearLayout
import com.conekt.nimble.R
import unnamed.DialScaleClickListener

/** The hands page: the hand style (its pictures in the file) and the second hand's colour. */
class PointerFragment(activity: DialDesignActivity) : DesignPageFragment(activity) {
    override fun titleRes(): Int = R.string.dial_design_hands

    override fun addContent(content: LinearLayout) {
        val styles = styleItems(STYLES)
        // styleItems numbers the styles from 1, so the design's pointerSerialImg marks its own
        // style, and a missing design marks style 1. The colour row starts with none selected.
        val serial = activity.currentDesign()?.pointerSerialImg ?: 1
        styles.forEach { it.selected = it.dialElementSerial == serial }
        scaleRow(content, R.id.rv_dial_design_pointer, styles) { adapter -> DialScaleClickListener(1, this, styles, adapter) }
        val colors = colorItems()
        scaleRow(content, R.id.rv_dial_design_pointer_color, colors) { adapter -> DialScaleClickListener(0, this, colors, adapter) }
    }

    companion object {
        /** The five hand styles: dialItem/pointer_*_hand_1..5. */
        val STYLES = intArrayOf(
            R.mipmap.dial_design_pointer_style1, R.mipmap.dial_design_pointer_style2, R.mipmap.dial_design_pointer_style3,
            R.mipmap.dial_design_pointer_style4, R.mipmap.dial_design_pointer_style5
        )
    }
}

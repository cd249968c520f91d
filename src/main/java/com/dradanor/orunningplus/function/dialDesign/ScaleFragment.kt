package com.dradanor.orunningplus.function.dialDesign

import android.widget.LinearLayout
import app.dial.design.ScaleClickListener
import com.conekt.nimble.R

/** The scale page: the marks round a face with hands (drawn into its background); a second tap takes them off. */
class ScaleFragment(activity: DialDesignActivity) : DesignPageFragment(activity) {
    override fun titleRes(): Int = R.string.dial_design_scale

    override fun addContent(content: LinearLayout) {
        val scales = styleItems(STYLES)
        val serial = activity.currentDesign()?.scaleSerialImg ?: 0
        scales.forEach { it.selected = it.dialElementSerial == serial }
        scaleRow(content, R.id.rv_dial_design_scale, scales) { adapter -> ScaleClickListener(this, scales, adapter) }
    }

    companion object {
        val STYLES = intArrayOf(R.mipmap.dial_design_scale_style1, R.mipmap.dial_design_scale_style2, R.mipmap.dial_design_scale_style3)
    }
}

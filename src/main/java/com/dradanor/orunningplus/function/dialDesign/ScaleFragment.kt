package com.dradanor.orunningplus.function.dialDesign

import android.widget.LinearLayout
import app.dial.design.ScaleItemDial
import com.conekt.nimble.R

/** The text colour page: the elements' values are written in the colour picked. */
class ScaleFragment(activity: DialDesignActivity) : DesignPageFragment(activity) {
    override fun titleRes(): Int = R.string.dial_design_text_color

    override fun addContent(content: LinearLayout) {
        colorRow(content) { color ->
            activity.updateScaleItem(ScaleItemDial(selected = true, color = color))
            activity.dialCustomView?.invalidate()
        }
    }
}

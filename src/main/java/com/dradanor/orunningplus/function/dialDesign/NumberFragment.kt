package com.dradanor.orunningplus.function.dialDesign

import android.widget.LinearLayout
import com.conekt.nimble.R

/** The digits page: a digital face's time digits take the colour picked. */
class NumberFragment(activity: DialDesignActivity) : DesignPageFragment(activity) {
    override fun titleRes(): Int = R.string.dial_design_digits

    override fun addContent(content: LinearLayout) {
        colorRow(content) { color ->
            activity.currentDesign()?.numberColor = color
            activity.dialCustomView?.invalidate()
        }
    }
}

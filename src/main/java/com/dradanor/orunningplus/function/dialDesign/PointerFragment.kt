package com.dradanor.orunningplus.function.dialDesign

import android.widget.LinearLayout
import com.conekt.nimble.R

/** The hands page: the second hand takes the colour picked. */
class PointerFragment(activity: DialDesignActivity) : DesignPageFragment(activity) {
    override fun titleRes(): Int = R.string.dial_design_hands

    override fun addContent(content: LinearLayout) {
        colorRow(content) { color ->
            activity.currentDesign()?.pointerSecondColor = color
            activity.dialCustomView?.invalidate()
        }
    }
}

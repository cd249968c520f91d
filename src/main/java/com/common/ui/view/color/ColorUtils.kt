package com.common.ui.view.color

import android.content.res.ColorStateList

/** Colour state lists for views that show a checked or selected state. */
object ColorUtils {

    /**
     * The list of two colours: [colors] index 1 for a checked (selected) view, index 0 for any
     * other, e.g. a bottom bar's selected and unselected item.
     */
    @JvmStatic
    fun createColorStateList(colors: IntArray): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(colors[1], colors[0])
    )
}

package com.dradanor.orunningplus.bean

/** A selectable item of a picker row: an image id and whether it is selected. */
data class ItemSelectBean(
    var viewId: Int = 0,
    var selected: Boolean = false,
) {
    var dialId: Long = 0
    var dialType: Int = 0
    val isSelected: Boolean get() = selected
}

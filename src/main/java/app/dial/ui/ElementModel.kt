package app.dial.ui

import app.dial.model.DialComponent

/**
 * selected is the only mutable field. The list items are switched between selected and unselected
 * in place.
 */
data class ElementModel(
    var selected: Boolean = false,
    val elementType: DialComponent = DialComponent.DATE,
    val selectIconRees: Int = 0,
    val iconRes1: Int = 0,
    val dialElementName: String = ""
)

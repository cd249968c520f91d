/*
 * Holds one dial element entry with a default for every field; the read-only properties below
 * return the same values under other names.
 */
package app.dial.ui

import app.dial.model.DialComponent

data class ElementModel(
    var selected: Boolean = false,
    val elementType: DialComponent = DialComponent.DATE,
    val selectIconRees: Int = 0,
    val iconRes1: Int = 0,
    val dialElementName: String = ""
) {
    /** The element, as the element page names it. */
    val component: DialComponent get() = elementType
    val selectedIcon: Int get() = selectIconRees
    val unselectedIcon: Int get() = iconRes1
    val name: String get() = dialElementName
}

package com.dradanor.orunningplus.bean

/**
 * One row of the settings list: icon, title, whether it shows a switch, and what it does
 * (a click action, an action key such as "FIND_DEVICE", or a (Boolean) -> Unit for a switch).
 */
class SettingItem(
    var icon: Int = 0,
    var title: String = "",
    var isShowSwitch: Boolean = false,
    var function: Any? = null,
) {
    var isOpen = false

    /** A switch row: its current state and the function called with each new state. */
    constructor(icon: Int, title: String, isShowSwitch: Boolean, isOpen: Boolean, function: ((Boolean) -> Unit)? = null) :
        this(icon, title, isShowSwitch, function as Any?) {
        this.isOpen = isOpen
    }
}

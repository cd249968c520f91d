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

    /**
     * A switch row: whether it shows its switch, the switch's state and the function called with
     * each new state. The notification screen names these iconResId, title, isEnable, isNotify
     * and onNotifyChange.
     */
    constructor(iconResId: Int, title: String, isEnable: Boolean, isNotify: Boolean, onNotifyChange: ((Boolean) -> Unit)? = null) :
        this(iconResId, title, isEnable, onNotifyChange as Any?) {
        this.isOpen = isNotify
    }

    /** [isShowSwitch] under the notification screen's name. */
    var isEnable: Boolean
        get() = isShowSwitch
        set(value) {
            isShowSwitch = value
        }
}

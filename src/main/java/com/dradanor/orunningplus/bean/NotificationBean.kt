package com.dradanor.orunningplus.bean

import io.realm.RealmObject

/** Whether notifications of one app package are forwarded to the watch. */
open class NotificationBean(
    var pkg: String? = "",
    var isOpen: Boolean = false,
) : RealmObject() {
    override fun toString() = "NotificationBean(pkg=$pkg, isOpen=$isOpen)"
}

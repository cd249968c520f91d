package com.dradanor.orunningplus.bean

import io.realm.RealmObject

/** One reminder of the watch (type 1 sedentary, 2 drink water, ...), with its time window. */
open class RemindBean(
    var bleMac: String? = "",
    var type: Int = 0,
    var remind: Boolean = false,
    var open: Boolean = false,
    var startHour: Int = 0,
    var startMinute: Int = 0,
    var endHour: Int = 0,
    var endMinute: Int = 0,
    var interval: Int = 0,
    var repeat: String? = "",
    var threshold: Int = 0,
) : RealmObject() {
    /** [remind] and [open] under the names the CRP callbacks use. */
    var isRemind: Boolean
        @JvmName("remindFlag") get() = remind
        @JvmName("putRemindFlag") set(value) { remind = value }

    var isOpen: Boolean
        @JvmName("openFlag") get() = open
        @JvmName("putOpenFlag") set(value) { open = value }

    override fun toString() = "RemindBean(bleMac=$bleMac, type=$type, remind=$remind, open=$open, " +
        "start=$startHour:$startMinute, end=$endHour:$endMinute, interval=$interval, repeat=$repeat)"
}

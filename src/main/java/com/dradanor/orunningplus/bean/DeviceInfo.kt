package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** The watch bound to the app, one row: its address, name, type and link state. */
open class DeviceInfo(
    @PrimaryKey var id: Long = 1,
    var bleAddress: String = "",
    var bleName: String = "",
    var deviceType: Int = 0,
    var isBind: Boolean = false,
    var isHandDisConnect: Boolean = false,
    var battery: Int = 0,
    var version: String = "",
    var platformCode: String? = null,
    var braceletType: String? = null,
    var isDFU: Boolean = false,
    var dfuFilePath: String? = null,
    var dfuBleAddress: String? = null,
    var syncDate: java.util.Date? = null,
) : RealmObject() {
    override fun toString() = "DeviceInfo(bleAddress=$bleAddress, bleName=$bleName, deviceType=$deviceType, " +
        "isBind=$isBind, isHandDisConnect=$isHandDisConnect, battery=$battery, version=$version, isDFU=$isDFU)"
}

package com.dradanor.orunningplus.bean

import app.device.sync.DeviceManager
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** The watch bound to the app, one row: its address, name, type and link state. */
open class DeviceInfo(
    @PrimaryKey var id: Long = 1,
    var bleAddress: String = "",
    var bleName: String = "",
    var deviceType: String? = null,
    var isBind: Boolean = false,
    var isHandDisConnect: Boolean = false,
    var battery: Int = 0,
    var version: String = "",
    var platformCode: String = "",
    var braceletType: String? = null,
    @set:JvmName("putDFU") var isDFU: Boolean = false,
    var dfuFilePath: String = "",
    var dfuBleAddress: String? = null,
    var syncDate: java.util.Date? = null,
) : RealmObject() {
    /** [bleAddress] under the name the detail pages use. */
    val mac: String
        get() = bleAddress

    /** The user's daily distance goal (UserInfo.distanceGoal), as the detail pages read it here. */
    val distanceGoal: Float
        get() = DeviceManager.getInstance().getUserInfo().distanceGoal

    /** [isDFU] under the names the firmware code uses. */
    var DFU: Boolean
        @JvmName("dfu") get() = isDFU
        @JvmName("putDfu") set(value) { isDFU = value }

    fun setDFU(value: Boolean) { isDFU = value }

    /** The watch's name: [bleName]. */
    val name: String
        get() = bleName

    override fun toString() = "DeviceInfo(bleAddress=$bleAddress, bleName=$bleName, deviceType=$deviceType, " +
        "isBind=$isBind, isHandDisConnect=$isHandDisConnect, battery=$battery, version=$version, isDFU=$isDFU)"
}

package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import java.util.Date

/** One ECG measurement: its samples as text and the heart rate found. */
open class ECGBean(
    var macAddress: String? = "",
    var date: Date? = null,
    var dateStr: String? = "",
    var heartRate: Int = 0,
    var ecgData: String? = "",
) : RealmObject() {
    /** The samples of [ecgData], stored as comma-separated integers. */
    val ecgDataArr: IntArray
        get() = ecgData.orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }.toIntArray()

    override fun toString() = "ECGBean(macAddress=$macAddress, date=$date, dateStr=$dateStr, heartRate=$heartRate)"
}

package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/** The breast self-check reminder and the date of the last check. */
open class BreastDetectionRecordEntity(
    @PrimaryKey var id: Long = 1,
    var isOpen: Boolean = false,
    var monthlyReminder: Int = 1,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var hour: Int = 9,
    var minute: Int = 0,
    var date: Date? = null,
) : RealmObject()

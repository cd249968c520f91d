/*
 * A Realm-stored record of one menstrual entry for a user and a device, with an id, device
 * identifiers, the record time and a type. Every field has a default, so the class can also be
 * built with no arguments.
 */
package com.dradanor.orunningplus.function.womensHealth.history

import io.realm.RealmObject
import java.util.Date

open class MenstruationHistoryBean(
    open var id: String?="",
    var blueId: String?="",
    var macString: String?="",
    var userId: String?="",
    /**
     * 记录时间
     */
    open var date: Date? = null,
    /**
     * 生理期类型
     */
    var menstrualType: String?=""
) : RealmObject() {
    /**
     * Prints every field in declared order, and a null field appears as the text null.
     */
    override fun toString() = buildString {
        append("MenstruationHistoryBean(id=")
        append(id)
        append(", blueId=")
        append(blueId)
        append(", macString=")
        append(macString)
        append(", userId=")
        append(userId)
        append(", date=")
        append(date)
        append(", menstrualType=")
        append(menstrualType)
        append(')')
    }
}

package com.dradanor.orunningplus.bean

import com.vicpin.krealmextensions.queryAll
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/** Drive backup settings: on or off, how often, the account and the last backup date. */
open class GoogleDirveSynBean(
    @PrimaryKey var id: Long = 0,
    var sync_enable: Boolean = false,
    var sync_day_type: Int = 0,
    var google_id: String? = null,
    var date: Date? = null,
) : RealmObject() {
    /** The next free id: one more than the largest stored. */
    fun incrementaID(): Long = (queryAll().maxOfOrNull { it.id } ?: 0L) + 1
}

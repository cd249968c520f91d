package com.dradanor.orunningplus.bean

import com.vicpin.krealmextensions.queryAll
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** One face on the watch: its id and whether it is built in (0) or custom (1). */
open class ZdDialEntity(
    @PrimaryKey var id: Long = 0,
    var macAddress: String? = "",
    var dialId: Long = 0,
    var dialType: Int = 0,
) : RealmObject() {
    /** The next free id: one more than the largest stored. */
    fun incrementaID(): Long = (queryAll().maxOfOrNull { it.id } ?: 0L) + 1

    override fun toString() = "ZdDialEntity(id=$id, macAddress=$macAddress, dialId=$dialId, dialType=$dialType)"
}

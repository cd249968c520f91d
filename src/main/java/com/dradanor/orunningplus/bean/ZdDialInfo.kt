package com.dradanor.orunningplus.bean

import com.vicpin.krealmextensions.queryAll
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** What the watch reported about its faces: screen, current face, and the face id lists. */
open class ZdDialInfo(
    @PrimaryKey var id: Long = 0,
    var macAddress: String? = "",
    var dialId: Long = 0,
    var dialCount: Int = 0,
    var dialCustomizeCount: Int = 0,
    var dialPrefabCount: Int = 0,
    var dialCustomizeList: RealmList<Long>? = RealmList(),
    var dialPrefabList: RealmList<Long>? = RealmList(),
    var screenType: Int = 0,
    var dialWidth: Int = 0,
    var dialHeight: Int = 0,
) : RealmObject() {
    /** The next free id: one more than the largest stored. */
    fun incrementaID(): Long = (queryAll().maxOfOrNull { it.id } ?: 0L) + 1

    override fun toString() = "ZdDialInfo(id=$id, dialId=$dialId, screenType=$screenType, ${dialWidth}x$dialHeight)"
}

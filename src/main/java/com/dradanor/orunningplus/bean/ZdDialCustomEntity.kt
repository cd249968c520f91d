package com.dradanor.orunningplus.bean

import com.vicpin.krealmextensions.queryAll
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** The design of a custom face: background, pointer, scale and the elements shown. */
open class ZdDialCustomEntity(
    @PrimaryKey var id: Long = 0,
    var macAddress: String? = "",
    var dialId: Long = 0,
    var screenType: Int = 0,
    var index: Int = 0,
    var pointer: Boolean = false,
    var dialBgImg: String? = "",
    var dialPreViewImg: String? = "",
    var dialPointerSerialImg: Int = 0,
    var dialScaleSerialImg: Int = 0,
    var dialPointerSecondColor: Int = 0,
    var dialNumberColor: Int = 0,
    var dialElementsTextColor: Int = 0,
    var dialElementsCount: Int = 0,
    var dialElements: RealmList<Int> = RealmList(),
) : RealmObject() {
    val isPointer: Boolean get() = pointer

    /** The next free id: one more than the largest stored. */
    fun incrementaID(): Long = (queryAll().maxOfOrNull { it.id } ?: 0L) + 1
}

package com.dradanor.orunningplus.bean

import io.realm.RealmObject

/** One element (time, steps, ...) placed on a custom face. */
open class ZdDialElementModel(
    var dialId: Long = 0,
    var type: Int = 0,
    var x: Int = 0,
    var y: Int = 0,
) : RealmObject()

package com.dradanor.orunningplus.bean

import io.realm.RealmObject

/** Steps of one minute of a sport session. */
open class SportStepBean(
    var sportId: Long = 0,
    var index: Int = 0,
    var step: Int = 0,
    var distance: Float = 0f,
    var consumeTime: Int = 0,
) : RealmObject()

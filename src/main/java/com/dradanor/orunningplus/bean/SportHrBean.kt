package com.dradanor.orunningplus.bean

import io.realm.RealmObject

/** Heart rate of one point of a sport session. */
open class SportHrBean(var sportId: Long = 0, var index: Int = 0, var value: Int = 0) : RealmObject()

package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import java.util.Date

/** One GPS point of a sport session. */
open class GpsBean(
    var sportId: Long = 0,
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var pace: Float = 0f,
    var date: Date? = null,
) : RealmObject()

package com.dradanor.orunningplus.bean

/** One day of a running plan week: its date, whether it is a training day, and the plan type. */
data class PlanDayItemBean(
    var index: Int = 0,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var isTrain: Boolean = false,
    var type: Int = 0,
)

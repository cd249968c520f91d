package com.dradanor.orunningplus.bean

/**
 * One day of a running plan week: its date, whether it is a training day, the plan type, and the
 * distance to run that day (km: 1, 3 or 5 by the plan's level).
 */
data class PlanDayItemBean(
    var index: Int = 0,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var train: Boolean = false,
    var type: Int = 0,
) {
    var sportDistance: Int = 0
}

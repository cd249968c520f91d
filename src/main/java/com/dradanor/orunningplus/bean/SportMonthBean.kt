package com.dradanor.orunningplus.bean

/** A month with sport records, for the month picker. */
data class SportMonthBean(var year: Int = 0, var month: Int = 0, var select: Boolean = false)

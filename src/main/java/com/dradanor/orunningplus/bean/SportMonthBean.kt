package com.dradanor.orunningplus.bean

import java.util.Date

/** A month with sport records, for the month picker. */
data class SportMonthBean(var year: Int = 0, var month: Int = 0, var select: Boolean = false, var date: Date = Date())

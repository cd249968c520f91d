package com.dradanor.orunningplus.bean

/** Women's-health settings sent to the watch: cycle, period and reminder. */
class MenstruationBean {
    var isOpen = false
    var period = 5
    var periodMenstruation = 28
    var lastTimeMenstruation: java.util.Date? = null
    var startreminder = 1
    var endHour = 0
    var endMinute = 0
    var endTime: String? = null
}

package com.dradanor.orunningplus.bean

/** Women's-health settings sent to the watch: cycle, period and reminder. */
class MenstruationBean {
    var isOpen = false
    var period = 28
    var periodMenstruation = 5
    var lastTimeMenstruation: java.util.Date? = null
    var startreminder = 0
    var endHour = 0
    var endMinute = 0
    var endTime: String? = null
}

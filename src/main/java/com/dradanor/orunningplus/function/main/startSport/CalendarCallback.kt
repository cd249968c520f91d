/*
 * Receives the result of a CalendarHelper operation and only logs it, printing the held calendar's
 * time twice on success.
 */
package com.dradanor.orunningplus.function.main.startSport

import app.util.AppLogger
import app.util.CalendarHelper
import java.util.Calendar

class CalendarCallback(val calendar: Calendar) : CalendarHelper.Callback2 {
    override fun onError(errorType: CalendarHelper.Callback2.ErrorType) {
        AppLogger.log("输出")
    }

    override fun onSuccess() {
        AppLogger.log("输出2=" + calendar.time + '+' + calendar.time)
    }

}

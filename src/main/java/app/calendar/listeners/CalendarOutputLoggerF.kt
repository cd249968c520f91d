/*
 * Logs a fixed message on error, ignoring the error type; on success logs the calendar's time,
 * read at that moment, twice.
 */
package app.calendar.listeners

import app.util.AppLogger
import app.util.CalendarHelper
import java.util.Calendar

class CalendarOutputLoggerF(private val calendar: Calendar) : CalendarHelper.Callback2 {
    override fun onError(errorType: CalendarHelper.Callback2.ErrorType) {
        AppLogger.log("输出")
    }

    override fun onSuccess() {
        AppLogger.log("输出2=" + calendar.time + "+" + calendar.time)
    }
}

/*
 * Reports the result of a calendar operation to AppLogger: failure logs a fixed message without
 * reading errorType, and success logs the held calendar under the label calendar3 through
 * StringUtils.
 */
package app.calendar.listeners

import app.support.text.StringUtils
import app.util.AppLogger
import app.util.CalendarHelper
import java.util.Calendar

class OutputCalendarCallback(calendar: Calendar) : CalendarHelper.Callback2 {
    private val calendar = calendar

    override fun onError(errorType: CalendarHelper.Callback2.ErrorType) {
        AppLogger.log("输出")
    }

    override fun onSuccess() {
        val logger = AppLogger
        val builder = StringUtils.newBuilder("输出2=")
        StringUtils.appendCalendar(calendar, "calendar3", builder, '+')
        StringUtils.appendCalendarAndLog(calendar, "calendar3", builder, logger)
    }
}

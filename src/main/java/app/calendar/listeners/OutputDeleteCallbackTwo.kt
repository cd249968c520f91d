package app.calendar.listeners

import app.util.AppLogger
import app.util.CalendarHelper

/**
 * Only logs the outcome; errorType is never read.
 */
class OutputDeleteCallbackTwo : CalendarHelper.Callback2 {
    override fun onError(errorType: CalendarHelper.Callback2.ErrorType) {
        AppLogger.log("输出删除失败")
    }

    override fun onSuccess() {
        AppLogger.log("输出删除成功")
    }
}

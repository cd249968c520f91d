/*
 * Accepts both Callback2 results and does nothing, so success and every error are silently
 * dropped.
 */
package app.calendar.listeners

import app.util.CalendarHelper

class EmptyCallbackB : CalendarHelper.Callback2 {
    override fun onError(errorType: CalendarHelper.Callback2.ErrorType) {

    }

    override fun onSuccess() {
    }
}

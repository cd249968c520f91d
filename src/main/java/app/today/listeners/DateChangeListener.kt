/*
 * Forwards a date picked in the date selector to the Today fragment.
 */
package app.today.listeners

import com.dradanor.orunningplus.function.main.today.TodayFragment
import com.dradanor.orunningplus.view.DateView.DateSelectView
import java.util.Date

class DateChangeListener(
    private val fragment: TodayFragment
) : DateSelectView.onDateChageListener {
    override fun OnChage(date: Date) {
        fragment.updateDate(date)
    }
}

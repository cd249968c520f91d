/*
 * Forwards each date picked in the DateSelectView to the host fragment's setDate.
 */
package app.today.listener2

import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment
import com.dradanor.orunningplus.view.DateView.DateSelectView
import java.util.Date

class DateChangeListener(private val fragment: TodayCircleFragment) : DateSelectView.onDateChageListener {
    override fun OnChage(date: Date) {
        fragment.setDate(date)
    }
}

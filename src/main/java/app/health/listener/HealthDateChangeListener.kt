/*
 * Stores the date picked in the selector on the health fragment, then asks the fragment to reload
 * through lazyLoadData.
 */
package app.health.listener

import com.dradanor.orunningplus.function.main.health.HealthFragment
import com.dradanor.orunningplus.view.DateView.DateSelectView
import java.util.Date

class HealthDateChangeListener(private val fragment: HealthFragment) : DateSelectView.onDateChageListener {

    override fun OnChage(date: Date) {
        fragment.selectedDate = date
        fragment.lazyLoadData()
    }
}

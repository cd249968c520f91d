/*
 * Click on the date bar opens CalenderActivity with the fragment's date as text and waits for a
 * result.
 */
package app.today.listener2

import android.content.Intent
import android.view.View
import app.util.DateUtils
import com.dradanor.orunningplus.function.calender.CalenderActivity
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment
import com.dradanor.orunningplus.view.DateView.DateSelectView

class CalendarClickListener(private val fragment: TodayCircleFragment) : DateSelectView.ClickInterface {
    override fun onClick(view: View) {
        val intent = Intent(fragment.activity, CalenderActivity::class.java)
        // DateUtils.format turns the Date into the string sent under SELECT_DATE.
        intent.putExtra(
            "SELECT_DATE",
            DateUtils.format(fragment.date)
        )
        // Request code 1 is the value the fragment's onActivityResult receives when the calendar
        // screen returns.
        fragment.startActivityForResult(intent, 1)
    }
}

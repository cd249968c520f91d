/*
 * Logs the tap and then opens TempDetailsActivity with the fragment's date as epoch milliseconds
 * under TodayDate.
 */
package app.today.listener2

import android.content.Intent
import android.view.View
import app.util.AppLogger
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.function.details.tempDeatails.TempDetailsActivity
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment

class TempDetailsClickListener(private val fragment: TodayCircleFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        AppLogger.log("temp item")
        // Only the static type changes here, and startTo runs on the same fragment object.
        val baseFragment: BaseFragment = fragment
        val intent = Intent(fragment.activity, TempDetailsActivity::class.java)
        intent.putExtra("TodayDate", fragment.date.getTime())
        baseFragment.startTo(intent)
    }
}

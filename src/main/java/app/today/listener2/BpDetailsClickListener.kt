/*
 * Opens BPDetailsActivity for the fragment's current date, which is passed as a Long of epoch
 * milliseconds in the TodayDate extra.
 */
package app.today.listener2

import android.content.Intent
import android.view.View
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.function.details.bpDeatails.BPDetailsActivity
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment

class BpDetailsClickListener(private val fragment: TodayCircleFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The upcast to BaseFragment changes only the static type, and startTo still runs on the
        // same fragment object.
        val baseFragment: BaseFragment = fragment
        val intent = Intent(fragment.activity, BPDetailsActivity::class.java)
        intent.putExtra("TodayDate", fragment.date.getTime())
        baseFragment.startTo(intent)
    }
}

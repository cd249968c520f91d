/*
 * Handles a tap in the date list. It marks the tapped SportMonthBean as the only selected entry,
 * stores its date in the fragment, and writes the weekday and formatted date into the header. It
 * then asks the presenter to reload sport data for that date and the fragment's current sport
 * type. The select flags live on the shared months list, so notifyDataSetChanged redraws the
 * highlight.
 */
package app.sport.ui

import android.view.View
import com.conekt.nimble.R.id as ViewIds
import app.util.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.bean.SportMonthBean
import com.dradanor.orunningplus.function.main.sport.DateSelectAdapter
import com.dradanor.orunningplus.function.main.sport.SportFragment
import com.dradanor.orunningplus.view.them.ThemeTextView

class SportDateClickListener(
    private val fragment: SportFragment,
    private val months: List<SportMonthBean>,
    private val dateAdapter: DateSelectAdapter,
    private val weekNames: Array<String>
) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int) {
        // The date must be set first, because the header text and loadSportData both read it back
        // from the fragment.
        fragment.selectedDate = months[position].date
        // Every flag is cleared before one is set, so exactly one entry stays selected.
        for (bean in months) {
            bean.select = false
        }
        months[position].select = true
        dateAdapter.notifyDataSetChanged()
        val tvDateStr = fragment.view?.findViewById<View>(ViewIds.tv_date_str) as ThemeTextView
        tvDateStr.text = buildString {
            // day of week is 1-based
            append(weekNames[DateUtils.getCalculator().dayOfWeek(fragment.selectedDate) - 1])
            append(' ')
            append(DateUtils.getCalculator().formatDate(fragment.selectedDate))
        }

        // With no root view, the selection and header still change, but no data is loaded.
        if (fragment.getRootView() == null) return

        fragment.getPresenter().loadSportData(fragment.selectedDate, fragment.getSportType())
    }
}

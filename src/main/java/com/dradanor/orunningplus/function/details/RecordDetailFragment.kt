/*
 * Draws one period page for one reading type from the three arguments packed by newInstance and
 * read back in initInjector. show() rebuilds the whole page from DetailRecords: it sets the date
 * strip, computes the figure and range, sets the bars and recreates the rows. show() runs on
 * viewResume, whenever the strip changes the date, and from setDate when the view exists.
 * DetailsActivity reads date to carry the chosen day over when it builds another tab.
 */
package com.dradanor.orunningplus.function.details

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.function.main.today.TodayTexts
import com.dradanor.orunningplus.function.weight.WeightAddActivity
import com.dradanor.orunningplus.view.DateView.DateSelectView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale

/**
 * A day, week or month page of one kind of reading (the today cards' types, see DetailRecords):
 * the period's figure (total or mean), its highest and lowest, bars of its readings (a day) or
 * of its days (a week or month), and a row for each. The date strip steps the period. The
 * weight pages also open WeightAddActivity.
 */
class RecordDetailFragment : BaseFragment() {

    private var type = 0

    /** 0 day, 1 week, 2 month. */
    private var period = 0

    var date: Date = Date()
        private set

    override fun getLayoutId(): Int = R.layout.fragment_record_detail

    override fun initInjector() {
        // getInt returns 0 for a missing key, so a fragment built without arguments shows type 0,
        // day period, today.
        type = arguments?.getInt(ARG_TYPE) ?: 0
        period = arguments?.getInt(ARG_PERIOD) ?: 0
        (arguments?.getSerializable(ARG_DATE) as? Date)?.let { date = it }
    }

    override fun initView() {
        val strip = requireView().findViewById<DateSelectView>(R.id.dsv_record_detail)
        strip.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                this@RecordDetailFragment.date = date
                show()
            }
        })
        // The weight pages add a weight (WeightAddActivity); the page shows it on return.
        val add = requireView().findViewById<View>(R.id.rl_weight_add_data)
        add.visibility = if (type == 17) View.VISIBLE else View.GONE
        add.setOnClickListener { startTo(WeightAddActivity::class.java) }
    }

    override fun lazyLoadData() {
    }

    override fun viewResume() {
        show()
    }

    /** Shows the period holding [day]. */
    fun setDate(day: Date) {
        date = day
        // Before the view exists only the date is stored; the next show() draws it.
        if (view != null) show()
    }

    private fun show() {
        val root = view ?: return
        val strip = root.findViewById<DateSelectView>(R.id.dsv_record_detail)
        when (period) {
            0 -> strip.setDayTime(date)
            1 -> strip.setWeekTime(date)
            else -> strip.setMonthTime(date)
        }
        val card = TodayTexts.card(type, null)
        val points = if (period == 0) DetailRecords.dayPoints(type, date) else DetailRecords.periodPoints(type, date, period == 2)
        // In week and month points a day without readings has text "", so this filter keeps only
        // days with a figure. Day points have text null or a pressure pair and are all kept. For
        // example, a week with readings on 3 days gives 7 bars (4 of them zero) but 3 rows, and
        // the figure uses those 3 days.
        val counted = if (period == 0) points else points.filter { it.text == null }
        val figure = when {
            period == 0 -> DetailRecords.dayValue(type, date)
            counted.isEmpty() -> null
            // Summed types add the daily figures (steps 5000, 7000, 6000 give 18000); the others
            // average them (heart-rate day means 70 and 80 give 75).
            DetailRecords.isSummed(type) -> counted.sumOf { it.value.toDouble() }.toFloat()
            else -> counted.map { it.value }.average().toFloat()
        }
        root.findViewById<TextView>(R.id.tv_record_detail_title).text = card.title
        root.findViewById<TextView>(R.id.tv_record_detail_kind).setText(
            if (DetailRecords.isSummed(type)) R.string.details_total else R.string.details_average
        )
        root.findViewById<TextView>(R.id.tv_record_detail_value).text =
            if (figure == null) TodayTexts.NO_DATA else format(figure)
        root.findViewById<TextView>(R.id.tv_record_detail_unit).text = card.unit
        root.findViewById<TextView>(R.id.tv_record_detail_range).text = if (counted.isEmpty()) "" else getString(
            R.string.details_range, format(counted.maxOf { it.value }), format(counted.minOf { it.value })
        )
        // The bars include the zero days, so each day keeps its slot.
        root.findViewById<DetailBarsView>(R.id.bars_record_detail).values = points.map { it.value }
        val rows = root.findViewById<LinearLayout>(R.id.ll_record_detail_rows)
        rows.removeAllViews()
        root.findViewById<View>(R.id.tv_record_detail_empty).visibility = if (figure == null) View.VISIBLE else View.GONE
        for (point in counted) {
            rows.addView(TextView(requireContext()).apply {
                // point.text takes precedence, so a blood-pressure row reads "120/80" rather than
                // the systolic value alone.
                text = getString(R.string.details_row, point.label, point.text ?: format(point.value), card.unit)
                setPadding(0, 8, 0, 8)
            })
        }
    }

    /** A value as the type shows it: distance in the user's unit, sleep as hours and minutes. */
    private fun format(value: Float): String {
        // US symbols make the decimal separator "." in every locale.
        fun decimals(pattern: String, v: Float) = DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(v.toDouble())
        return when (type) {
            2 -> TodayTexts.duration(value.toInt())
            // When CURR_UNIT is 1 the value is scaled by the kilometres-to-miles factor: 5.0
            // becomes 3.106856 and is shown as "3.11".
            6 -> decimals("0.00", if (PreferenceStore.getInt("CURR_UNIT", 0) == 1) value * 0.6213712f else value)
            5, 7, 17 -> decimals("0.0", value)
            else -> Math.round(value).toString()
        }
    }

    companion object {
        private const val ARG_TYPE = "type"
        private const val ARG_PERIOD = "period"
        private const val ARG_DATE = "date"

        /**
         * The Date goes in as a Serializable and comes back through the cast in initInjector; if
         * that cast fails, the page keeps today.
         */
        fun newInstance(type: Int, period: Int, date: Date): RecordDetailFragment = RecordDetailFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TYPE, type)
                putInt(ARG_PERIOD, period)
                putSerializable(ARG_DATE, date)
            }
        }
    }
}

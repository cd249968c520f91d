package com.dradanor.orunningplus.function.sportStatistics

import android.widget.TextView
import app.sport.statistics.SportListView
import app.sport.statistics.SportStatisticsPresenter
import app.sport.statistics.chart.AxisLabelFormatter
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.utils.PaceUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A page of the sport statistics: the totals of the period holding [date] (distance, minutes,
 * workouts, calories) over the records SportStatisticsPresenter reads, and a bar of the distance
 * of each of its parts (days of a week or month, months of a year). The arrows step the period,
 * never past the one holding today.
 */
abstract class StatisFragment : BaseFragment(), SportListView {

    private val presenter = SportStatisticsPresenter()
    private var records: List<SportBean> = emptyList()

    /** A day of the period shown. */
    var date: Date = Date()
        private set

    /** The first moment of the period holding [day]. */
    protected abstract fun periodStart(day: Date): Date

    /** [Calendar] field the period steps by (WEEK_OF_YEAR, MONTH or YEAR). */
    protected abstract val periodField: Int

    /** The period's title, e.g. "2026-12". */
    protected abstract fun title(start: Date): String

    /** The labels of the period's parts (its bars). */
    protected abstract fun partLabels(start: Date): Array<String>

    /** The index of the part of the period starting at [start] that holds [day]. */
    protected abstract fun partOf(start: Date, day: Date): Int

    override fun getLayoutId(): Int = R.layout.fragment_sport_statis

    override fun initInjector() {
        presenter.attachView(this)
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_statis_previous).setOnClickListener {
            date = add(date, -1)
            show()
        }
        requireView().findViewById<TextView>(R.id.tv_statis_next).setOnClickListener {
            if (!holdsToday()) {
                date = add(date, 1)
                show()
            }
        }
    }

    override fun lazyLoadData() {
        presenter.loadData()
    }

    override fun viewResume() {
    }

    /** The records, newest first: the page shows those of its period. */
    override fun showData(sportList: List<SportBean>) {
        records = sportList
        show()
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    private fun add(day: Date, amount: Int): Date =
        Calendar.getInstance().apply { time = day; add(periodField, amount) }.time

    private fun holdsToday(): Boolean = periodStart(date) == periodStart(Date())

    private fun show() {
        val root = view ?: return
        val start = periodStart(date)
        val end = periodStart(add(start, 1))
        val shown = records.filter { val day = it.date; day != null && !day.before(start) && day.before(end) }

        val distance = shown.sumOf { it.distance.toDouble() }.toFloat()
        val seconds = shown.sumOf { it.sportTime }
        val calories = shown.sumOf { it.calories.toDouble() }
        root.findViewById<TextView>(R.id.tv_statis_period).text = title(start)
        root.findViewById<TextView>(R.id.tv_statis_distance).text = PaceUtils.formatDistance(distance)
        root.findViewById<TextView>(R.id.tv_statis_distance_unit).text = PaceUtils.distanceUnit()
        root.findViewById<TextView>(R.id.tv_statis_time).text = (seconds / 60).toString()
        root.findViewById<TextView>(R.id.tv_statis_count).text = shown.size.toString()
        root.findViewById<TextView>(R.id.tv_statis_kcal).text =
            DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(calories)
        root.findViewById<TextView>(R.id.tv_statis_latest).text =
            if (records.isEmpty()) "" else getString(R.string.stats_latest, getString(presenter.getSportTypeName()))
        root.findViewById<TextView>(R.id.tv_statis_next).alpha = if (holdsToday()) 0.3f else 1f

        val labels = partLabels(start)
        val parts = FloatArray(labels.size)
        for (record in shown) {
            val part = partOf(start, record.date!!)
            if (part in parts.indices) {
                parts[part] += if (PaceUtils.isImperial()) record.distance * 0.6213712f else record.distance
            }
        }
        val chart = root.findViewById<BarChart>(R.id.bc_statis)
        val set = BarDataSet(parts.mapIndexed { index, value -> BarEntry(index.toFloat(), value) }, "")
        set.setColor(resources.getColor(R.color.colorPrimary, null))
        set.setDrawValues(false)
        chart.data = BarData(set)
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        chart.axisRight.isEnabled = false
        chart.axisLeft.axisMinimum = 0f
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.granularity = 1f
        chart.xAxis.valueFormatter = AxisLabelFormatter(labels)
        chart.invalidate()
    }
}

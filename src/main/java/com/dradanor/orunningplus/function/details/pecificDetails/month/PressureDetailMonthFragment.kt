/*
 * Shows one month of stress readings as a ring chart of stress bands and a bar chart of daily
 * averages. updateMonthData reads the FreshPressureBean records for the month of selectedDate,
 * averages each day's pressureValue, sorts each day into one of four bands and fills the text
 * views, progress bars and both charts. selectedDate starts at the current date and changes when
 * the month selector reports a new date or a sticky "TodayDate" event arrives. initView draws once
 * and then redraws on every date change. The views must already be inflated before any redraw,
 * because the synthetic view properties are read directly.
 */
package com.dradanor.orunningplus.function.details.pecificDetails.month

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.util.DateUtils as DateFormatter
import app.device.sync.DeviceManager
import app.device.sync.StepQuery
import app.event.MessageEvent
import app.support.text.StringUtils
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.FreshPressureBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.querySorted
import de.hdodenhof.circleimageview.CircleImageView
import io.realm.Sort
import kotlinx.android.synthetic.main.fragment_pressure_month.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

/**
 * Owns the month stress screen. It is its own bar-chart selection listener and its own EventBus
 * subscriber for the sticky date event.
 */
class PressureDetailMonthFragment : BaseFragment(), OnChartValueSelectedListener {
    /**
     * Cleared and refilled by each updateMonthData with one entry per day position from 1 to 31,
     * or with none when the month has no readings.
     */
    val barEntries: MutableList<BarEntry> = ArrayList()
    /**
     * Filled only by the date-change listener, with the day of month as x and the step distance as
     * y. It is cleared before each refill.
     */
    val stepEntries: MutableList<BarEntry> = ArrayList()
    private var stepGoal = DeviceManager.getInstance().getGoalSettings().distanceGoal
    /**
     * The month whose data is drawn. The store query reads it, so it must be set before
     * updateMonthData runs.
     */
    var selectedDate: Date = Date()

    override fun getLayoutId(): Int {
        return R.layout.fragment_pressure_month
    }

    override fun initInjector() {
    }

    /**
     * The bar chart registers this fragment as its listener, but selecting a bar runs no code
     * here.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
    }

    override fun onNothingSelected() {

    }

    /**
     * Rebuilds every figure on screen for selectedDate's month, in this order: query, per-day
     * averages and band counts, text and progress bars, ring chart, then bar chart.
     */
    private fun updateMonthData() {
        var percentValues = ArrayList<Int>()
        val pieEntries = ArrayList<PieEntry>()
        barEntries.clear()
        // Fetches records sorted by date ascending that match the address filter and
        // selectedDate's year and month.
        var stepList = FreshPressureBean().querySorted("date", Sort.ASCENDING) {
            StringUtils.equalToAddress(this, "macAddress")
            StringUtils.equalToYear(selectedDate, this, "year")
            StringUtils.equalToMonth(selectedDate, this, "month")
        }
        var totalLen = 0
        var days = 0
        var x = stepList.size

        var chindao_loss = 0
        var medium_loss = 0
        var low_loss = 0
        var high_loss = 0

        // The headline figure is a mean over all records, not over day averages. For example, day
        // 1 has 20 and 40 and day 2 has 90: totalLen is 150 and x is 3, so 50 is shown, while the
        // mean of the day averages would be 60.
        stepList.forEach {
            totalLen += it.pressureValue
        }
        // The loop always walks positions 1 to 31, so shorter months still get zero bars for the
        // days they lack.
        for (i in 1..31) {
            var daytotal = 0
            var daycount = 0
            stepList.forEach {
                if (it.day == i) {
                    daytotal += it.pressureValue
                    daycount++
                }
            }
            // A day whose readings sum to 0 is handled like a day with no readings: it gets a zero
            // bar and is not counted in days.
            if (daytotal > 0) {
                // Float average, for example readings 45 and 50 give 47.5, which falls in the
                // second band.
                val dataperday = daytotal.toFloat() / daycount
                barEntries.add(BarEntry(i.toFloat(), dataperday))
                days++

                if (dataperday < 30) {
                    low_loss++
                } else if (dataperday < 60) {
                    chindao_loss++
                } else if (dataperday < 80) {
                    medium_loss++
                } else {
                    high_loss++
                }
            } else {
                barEntries.add(BarEntry(i.toFloat(), 0f))
            }
        }
        // days is non-zero only if at least one record exists, so x is at least 1 for the
        // divisions below.
        if (days != 0) {
            // Integer division truncates, so a total of 150 over 4 records shows 37.
            tv_distance_month.text = "${totalLen / x}"
            var totalpress = totalLen / x
            when {
                totalpress < 30 -> tv_distance_unit_month.text = OSportApplciation.getContext().resources.getString(R.string.stress_relax)
                totalpress < 60 -> tv_distance_unit_month.text = OSportApplciation.getContext().resources.getString(R.string.stress_normal)
                totalpress < 80 -> tv_distance_unit_month.text = OSportApplciation.getContext().resources.getString(R.string.stress_medium)
                else -> tv_distance_unit_month.text = OSportApplciation.getContext().resources.getString(R.string.stress_high)
            }
            // Each non-empty band adds its colour to percentValues and its slice to pieEntries
            // together, so the n-th colour matches the n-th slice. An empty band adds neither and
            // gets no slice.
            if (low_loss != 0) {
                // Integer percent of the counted days, so 1 of 3 gives 33. The four shares can
                // total less than 100 (33+33+33=99), while the ring sizes its slices by their
                // share of the slice total.
                var lossper = (low_loss * 100) / days
                percentValues.add(ContextCompat.getColor(OSportApplciation.getContext(), R.color.scale_relax))
                ver_wrap_content_month.progress = lossper
                pieEntries.add(PieEntry(lossper.toFloat(), ""))
                tv_wrap_content2_month.text = StringBuilder().append(lossper).append('%')
            } else {
                ver_wrap_content_month.progress = 0
                tv_wrap_content2_month.text = "0%"
            }
            if (chindao_loss != 0) {
                var lossper = (chindao_loss * 100) / days
                percentValues.add(ContextCompat.getColor(OSportApplciation.getContext(), R.color.scale_nomal))
                pieEntries.add(PieEntry(lossper.toFloat(), ""))
                ver_stress_normal_month.progress = lossper
                tv_stress_normal2_month.text = lossper.toString() + "%"
            } else {
                ver_stress_normal_month.progress = 0
                tv_stress_normal2_month.text = "0%"
            }
            if (medium_loss != 0) {
                var lossper = (medium_loss * 100) / days
                percentValues.add(ContextCompat.getColor(OSportApplciation.getContext(), R.color.scale_medium))
                pieEntries.add(PieEntry(lossper.toFloat(), ""))
                ver_stress_medium_month.progress = lossper
                tv_stress_medium2_month.text = lossper.toString() + "%"
            } else {
                ver_stress_medium_month.progress = 0
                tv_stress_medium2_month.text = "0%"
            }
            if (high_loss != 0) {
                var lossper = (high_loss * 100) / days
                percentValues.add(ContextCompat.getColor(OSportApplciation.getContext(), R.color.scale_high))
                pieEntries.add(PieEntry(lossper.toFloat(), ""))
                ver_stress_high_month.progress = lossper
                tv_stress_high2_month.text = lossper.toString() + "%"
            } else {
                ver_stress_high_month.progress = 0
                tv_stress_high2_month.text = "0%"
            }
        } else {
            ver_wrap_content_month.progress = 0
            tv_wrap_content2_month.text = "0%"
            ver_stress_normal_month.progress = 0
            tv_stress_normal2_month.text = "0%"
            ver_stress_medium_month.progress = 0
            tv_stress_medium2_month.text = "0%"
            ver_stress_high_month.progress = 0
            tv_stress_high2_month.text = "0%"
            tv_distance_month.text = "0"
            tv_distance_unit_month.text = OSportApplciation.getContext().resources.getString(R.string.stress_normal)
            barEntries.clear()
            pieEntries.clear()
            pieEntries.add(PieEntry(100f, ""))
            percentValues.add(ContextCompat.getColor(OSportApplciation.getContext(), R.color.scale_nomal))
        }

        // The ring is configured on every call: no description, legend, entry labels, centre text,
        // values, rotation or tap highlight.
        var chart = pie_chart_month as PieChart
        var piedataset = PieDataSet(pieEntries, "Label")
        piedataset.colors = percentValues
        var piedata = PieData(piedataset)
        //饼图的描述
        var des = Description()
        des.isEnabled = false
        chart.description = des
        chart.setTransparentCircleRadius(0f)
        //设置旋转角度
        chart.setRotationAngle(-15f)
        //设置中心空白的半径
        chart.holeRadius = 70f
        //设置中心空白部分的颜色
        chart.setHoleColor(Color.TRANSPARENT)
        piedataset.valueLinePart1OffsetPercentage = 80f
        piedataset.valueLineColor = Color.TRANSPARENT
        piedataset.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        piedataset.sliceSpace = 2f
        piedataset.setDrawIcons(true)

        var legend = chart.legend
        legend.isEnabled = false

        chart.setExtraOffsets(0f, 0f, 0f, 0f)
        //禁用旋转手势
        chart.setRotationEnabled(false)
        //高亮
        chart.isHighlightPerTapEnabled = false
        chart.setDrawEntryLabels(false)
        chart.setDrawCenterText(false)
        piedata.setDrawValues(false)
        piedata.setValueFormatter(PercentFormatter())
        piedata.setValueTextSize(10f)
        piedata.setValueTextColor(Color.DKGRAY)


        chart.data = piedata
        // Requests a redraw of the ring with the new data.
        chart.postInvalidate()
        var barChart = bc_distance_detail_month as BarChart

        var values = this.barEntries
        // Each bar takes the colour of its own day's band, as the pie's bands are cut.
        val barColors = values.map { OSportApplciation.getContext().resources.getColor(when { it.y < 30 -> R.color.scale_relax; it.y < 60 -> R.color.scale_nomal; it.y < 80 -> R.color.scale_medium; else -> R.color.scale_high }) }
        // When a bar data set already exists, only its values and colours are swapped. Text size
        // and bar width set in the else branch stay from the first build.
        if (barChart.data != null && barChart.data.dataSetCount > 0) {
            val set1 = (barChart.data.getDataSetByIndex(0)) as BarDataSet
            // The first build gives the data set this same list, and reuse assigns it again after
            // the list's contents were rebuilt above.
            set1.values = values
            set1.colors = barColors
            set1.notifyDataSetChanged()
            barChart.data.notifyDataChanged()
            barChart.notifyDataSetChanged()
        } else {
            var set1: BarDataSet
            set1 = BarDataSet(values, "")
            set1.colors = barColors
            var dataSets: ArrayList<IBarDataSet> = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            var data = BarData(dataSets)
            data.setValueTextSize(10f)
            data.barWidth = 0.5f
            barChart.data = data
        }
        // Runs after either branch, so value labels stay hidden whether the data set was created
        // or reused.
        for (set in (barChart.data).dataSets) {

            set.setDrawValues(false)
        }
        // The one-second animation replays on every redraw, including each month change.
        barChart.animateXY(1000,1000)
        barChart.invalidate()

        // These chart settings are applied after the data is set and are reapplied on every call.
        barChart.setOnChartValueSelectedListener(this)
        barChart.setDrawBarShadow(false)
        barChart.isScaleXEnabled = false
        barChart.setDrawValueAboveBar(true)
        barChart.description.isEnabled = false
        barChart.setMaxVisibleValueCount(60)
        barChart.setPinchZoom(false)
        barChart.setDrawGridBackground(false)
        val xAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // With step 1 and an axis from -0.5 to 32, the bars for day 1 and day 31 (width 0.5) stay
        // inside the plot.
        xAxis.granularity = 1f
        xAxis.labelCount = 7
        xAxis.axisMaximum = 32f
        xAxis.axisMinimum = -0.5f
        xAxis.valueFormatter = xAxis.valueFormatter
        // theme colours only apply when a global text colour is set
        if (getglobalTextColor1() != "") {
            val textColor = getglobalTextColor1()
            xAxis.textColor = if (textColor == "" && TextUtils.isEmpty(textColor)) R.color.white else Color.parseColor(textColor)
            val lineColor = getglobalTextColor1()
            xAxis.axisLineColor = if (lineColor == "" && TextUtils.isEmpty(lineColor)) R.color.white else Color.parseColor(lineColor)
        }
        val leftAxis = barChart.axisLeft
        leftAxis.labelCount = 5
        leftAxis.setDrawAxisLine(false)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.spaceTop = 30f
        // The left axis always spans 0 to 100, whatever the month's values, so bar heights keep
        // the same scale from month to month.
        leftAxis.axisMinimum = 0f
        leftAxis.axisMaximum = 100f
        leftAxis.enableGridDashedLine(5f, 5f, 0f)
        if (getglobalTextColor1() != "") {
            val textColor = getglobalTextColor1()
            leftAxis.textColor = if (textColor == "" && TextUtils.isEmpty(textColor)) R.color.white else Color.parseColor(textColor)
            // The grid and axis-line colours come from themeColor's globalTextColor, while the
            // label colour comes from getglobalTextColor1().
            val gridColor = themeColor?.globalTextColor
            leftAxis.gridColor = if (gridColor == "" && TextUtils.isEmpty(gridColor)) R.color.white else Color.parseColor(gridColor)
            val lineColor = themeColor?.globalTextColor
            leftAxis.axisLineColor = if (lineColor == "" && TextUtils.isEmpty(lineColor)) R.color.white else Color.parseColor(lineColor)
        }
        leftAxis.isEnabled = true
        barChart.axisRight.isEnabled = false
        barChart.legend.isEnabled = false

    }

    /**
     * Draws with the current selectedDate first, then hooks the selector so every later date
     * change redraws.
     */
    override fun initView() {
        updateMonthData()
        dsv_month.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                // Set first, because updateMonthData's query reads selectedDate.
                this@PressureDetailMonthFragment.selectedDate = date
                val sort = Sort.DESCENDING
                stepEntries.clear()
                // Each result of this query becomes a stepEntries bar keyed by its day of month.
                val stepList = StepBean().querySorted("date", sort, StepQuery(DeviceManager.getInstance().getDeviceInfo().bleAddress, true, date))
                for (stepBean in stepList) {
                    val day = DateFormatter.getDay(stepBean.date)
                    stepEntries.add(BarEntry(day.toFloat(), stepBean.distance))
                }
                val dayStepList = StepBean().querySorted("date", sort, StepQuery(DeviceManager.getInstance().getDeviceInfo().bleAddress, false, date))
                if (dayStepList.isNotEmpty()) {
                    dayStepList.first().distance
                }
                // Redraws both charts and all labels for the newly chosen month.
                updateMonthData()
            }
        })
        // Theming runs only when a nav background colour is set. Figures and titles take the
        // global text colour, while ranges, percentages and the unit label take the gray text
        // colour.
        if (navBackColor1 != "") {
            tv_distance_month.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_proportion_month.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_goal_proportion_month.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_wrap_content_month.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_stress_normal_month.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_distance_goal_proportion_month.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_stress_relax_chart_month.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_stress_normal_chart_month.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_stress_medium_chart_month.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_stress_medium_high_month.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_stress_medium_month.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_stress_high_month.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))

            tv_stress_relax_scope_month.setTextColor(ThemeColorHelper.parseColor(getgrayTextColor1()))
            tv_stress_normal_scope_month.setTextColor(ThemeColorHelper.parseColor(getgrayTextColor1()))
            tv_stress_medium_scope_month.setTextColor(ThemeColorHelper.parseColor(getgrayTextColor1()))
            tv_stress_high_scope_month.setTextColor(ThemeColorHelper.parseColor(getgrayTextColor1()))
            tv_wrap_content2_month.setTextColor(ThemeColorHelper.parseColor(getgrayTextColor1()))
            tv_stress_normal2_month.setTextColor(ThemeColorHelper.parseColor(getgrayTextColor1()))
            tv_stress_medium2_month.setTextColor(ThemeColorHelper.parseColor(getgrayTextColor1()))
            tv_stress_high2_month.setTextColor(ThemeColorHelper.parseColor(getgrayTextColor1()))
            tv_home_stress_month.setTextColor(ThemeColorHelper.parseColor(getgrayTextColor1()))
            tv_distance_unit_month.setTextColor(ThemeColorHelper.parseColor(getgrayTextColor1()))

            dsv_month.findViewById<ThemeTextView>(R.id.tv_date_switch_today).setTextColor(ThemeColorHelper.parseColor(getnavTextColor1()))
            dsv_month.findViewById<ThemeTextView>(R.id.tv_date_switch_time).setTextColor(ThemeColorHelper.parseColor(getnavTextColor1()))
            // Exactly two background colours make a left-to-right gradient. Otherwise the first
            // list entry is used as a solid colour.
            if (backGroundColorLists != null && backGroundColorLists!!.size == 2) {
                val colors = IntArray(2)
                colors[0] = ThemeColorHelper.parseColor(backGroundColorLists?.get(0))
                colors[1] = ThemeColorHelper.parseColor(backGroundColorLists?.get(1))

                val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)

                ll_distance_month.background = gradientDrawable
            } else {
                ll_distance_month.setBackgroundColor(ThemeColorHelper.parseColor(backGroundColorLists?.get(0)))
            }

        }
        if (getnavImageColor1() != "") {

            // The previous and next arrow images are tinted only when the theme is not named
            // "white".
            if (themeColor?.themeName != "white") {
                val previousColor = getnavImageColor1()
                dsv_month.findViewById<CircleImageView>(R.id.img_date_previous).setColorFilter(
                        if (previousColor == "" && TextUtils.isEmpty(previousColor)) R.color.white else Color.parseColor(previousColor))
                val nextColor = getnavImageColor1()
                dsv_month.findViewById<CircleImageView>(R.id.img_date_next).setColorFilter(
                        if (nextColor == "" && TextUtils.isEmpty(nextColor)) R.color.white else Color.parseColor(nextColor))
            }
        }
    }

    override fun viewResume() {
    }

    override fun lazyLoadData() {
        // Draws the month of the date the sticky "TodayDate" event gave in onStart.
        updateMonthData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        // Registering in onStart delivers the last posted sticky event during this call, before
        // the fragment is visible.
        super.onStart()
        registerEventBus(this)
    }

    /**
     * Paired with the registration in onStart, so no events reach the fragment while it is
     * stopped.
     */
    override fun onStop() {
        super.onStop()
        unRegisterEventBus(this)
    }

    /**
     * With POSTING, a sticky event delivered at registration runs on the thread that called
     * register, here inside onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onGetEvent(event: MessageEvent) {

        if (event.messageType == "TodayDate") {
            // The message must be a Date; any other type makes this cast throw.
            selectedDate = event.message as Date
            // Moves the selector to the event's month. The selectedDate set here is what the next
            // updateMonthData, such as the one in lazyLoadData, reads.
            dsv_month.setMonthTime(selectedDate)

        }
    }

}

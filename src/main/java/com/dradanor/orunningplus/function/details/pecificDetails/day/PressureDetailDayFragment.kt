/*
 * Shows one day of stress readings as an average value with its band name, four percentage bars, a
 * ring chart of the band shares and a bar chart over the day. The day lives in `date`. The date
 * selector's listener and `lazyLoadData` both feed it into `updateData`, and a sticky "TodayDate"
 * event moves the selector to a new day. `updateData` queries the readings and keeps one per
 * minute. It sorts each reading into bands at 30, 60 and 80 and writes every view from those
 * counts. `initView` only sets up the listener and theme colors. Event bus registration follows
 * `onStart` and `onStop`.
 */
package com.dradanor.orunningplus.function.details.pecificDetails.day

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import app.device.sync.DeviceManager
import app.event.MessageEvent
import app.main.core.feature.details.specific.day.PressureFilter
import app.sport.chart.axis.formatter.XAxisFormatter as PressureXAxisFormatter
import app.util.AppLogger
import app.util.DateUtils
import app.util.ThemeColorHelper
import app.main.support.time.getHourFraction
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import io.realm.Sort
import com.conekt.nimble.R
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.FreshPressureBean
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.query
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.fragment_pressure_day.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class PressureDetailDayFragment : BaseFragment(), OnChartValueSelectedListener {

    private val barEntries = ArrayList<BarEntry>()
    private val distanceGoal = DeviceManager.getCurrent().deviceInfo.distanceGoal
    /**
     * The day being shown. Both the date selector listener and the "TodayDate" event overwrite it,
     * and `lazyLoadData` reads it.
     */
    var date: Date = Date()


    override fun getLayoutId(): Int {
        return R.layout.fragment_pressure_day
    }

    override fun initView() {
        // The new day is stored before the refresh, so a later `lazyLoadData` reloads the same day
        // the selector shows.
        dsv_day.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                this@PressureDetailDayFragment.date = date
                updateData(date)
            }
        })

        // Theme colors are applied only when `navBackColor1` is set. Otherwise the colors from the
        // layout stay as they are.
        if (navBackColor1.isNotEmpty()) {
            val theme = ThemeColorHelper

            // Titles, band names and chart labels take the global text color.
            tv_distance.setTextColor(theme.toThemeColor(getglobalTextColor1()))
            tv_proportion.setTextColor(theme.toThemeColor(getglobalTextColor1()))
            tv_goal_proportion.setTextColor(theme.toThemeColor(getglobalTextColor1()))
            tv_wrap_content.setTextColor(theme.toThemeColor(getglobalTextColor1()))
            tv_stress_normal.setTextColor(theme.toThemeColor(getglobalTextColor1()))
            tv_distance_goal_proportion.setTextColor(theme.toThemeColor(getglobalTextColor1()))
            tv_stress_relax_chart.setTextColor(theme.toThemeColor(getglobalTextColor1()))
            tv_stress_normal_chart.setTextColor(theme.toThemeColor(getglobalTextColor1()))
            tv_stress_medium_chart.setTextColor(theme.toThemeColor(getglobalTextColor1()))
            tv_stress_medium_high.setTextColor(theme.toThemeColor(getglobalTextColor1()))
            tv_stress_medium.setTextColor(theme.toThemeColor(getglobalTextColor1()))
            tv_stress_high.setTextColor(theme.toThemeColor(getglobalTextColor1()))

            // Range captions, percentage texts and the band label under the average take the gray
            // text color.
            tv_stress_relax_scope.setTextColor(theme.toThemeColor(getgrayTextColor1()))
            tv_stress_normal_scope.setTextColor(theme.toThemeColor(getgrayTextColor1()))
            tv_stress_medium_scope.setTextColor(theme.toThemeColor(getgrayTextColor1()))
            tv_stress_high_scope.setTextColor(theme.toThemeColor(getgrayTextColor1()))
            tv_wrap_content2.setTextColor(theme.toThemeColor(getgrayTextColor1()))
           tv_stress_normal2.setTextColor(theme.toThemeColor(getgrayTextColor1()))
            tv_stress_medium2.setTextColor(theme.toThemeColor(getgrayTextColor1()))
           tv_stress_high2.setTextColor(theme.toThemeColor(getgrayTextColor1()))
            tv_home_stress.setTextColor(theme.toThemeColor(getgrayTextColor1()))

            tv_distance_unit.setTextColor(theme.toThemeColor(getgrayTextColor1()))


            dsv_day.apply {
                // The selector's own text views are looked up inside it by id and get the
                // navigation text color.
                findViewById<ThemeTextView>(R.id.tv_date_switch_today).setTextColor(theme.toThemeColor(getnavTextColor1()))
                findViewById<ThemeTextView>(R.id.tv_date_switch_time).setTextColor(theme.toThemeColor(getnavTextColor1()))
            }
            // With anything other than exactly two background colors, the first entry fills the
            // header as a flat color. Exactly two give a left-to-right gradient.
            if (backGroundColorLists == null || backGroundColorLists!!.size != 2) {
                ll_distance_day.setBackgroundColor(theme.toThemeColor(backGroundColorLists?.get(0)))
            } else {
                val gradient = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        theme.toThemeColor(backGroundColorLists?.get(0)),
                        theme.toThemeColor(backGroundColorLists?.get(1))
                    )
                )
                ll_distance_day.background = gradient
            }
        }

        // The arrow tint is skipped for the theme named "white". Since the outer check needs a
        // non-empty string, the inner test always ends in `Color.parseColor`, which throws on a
        // string it cannot parse.
        if (getnavImageColor1().isNotEmpty() && themeColor?.themeName!="white") {
            dsv_day.apply {
                findViewById<CircleImageView>(R.id.img_date_previous).setColorFilter(
                    if (getnavImageColor1() == "" && TextUtils.isEmpty(
                            getnavImageColor1()
                        )
                    ) R.color.white else Color.parseColor(getnavImageColor1())
                )
                findViewById<CircleImageView>(R.id.img_date_next).setColorFilter(
                    if (getnavImageColor1() == "" && TextUtils.isEmpty(
                            getnavImageColor1()
                        )
                    ) R.color.white else Color.parseColor(getnavImageColor1())
                )
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Because the subscription is sticky, the last "TodayDate" event is delivered again as soon as
     * `onStart` registers. With `POSTING` it runs on the poster's thread. It only moves the
     * selector and stores the date, and it does not call `updateData` itself. Other message types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    fun onGetEvent(baseEvent: MessageEvent) {
        when (baseEvent.messageType) {
            "TodayDate" -> {
                date = baseEvent.message as Date

                dsv_day.setDayTime(date)
                AppLogger.log("onGetEvent $date")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration in `onStart` is paired with removal in `onStop`, so no event reaches the
        // views while the fragment is stopped.
        registerEventBus(this)
    }

    override fun onStop() {
        super.onStop()
        unRegisterEventBus(this)
    }

    override fun initInjector() {
    }

    /**
     * The first load uses whatever `date` holds at that moment: now, or the day from a sticky
     * event.
     */
    override fun lazyLoadData() {
        updateData(date)
    }

    override fun viewResume() {

    }

    /**
     * Rebuilds every stress view for the given day. It can run again on each date change, so the
     * lists and charts are refilled from scratch or, for the bar chart, swapped in place.
     */
    private fun updateData(date: Date) {
        val distanceList = DeviceManager.queryStepList(date, true, Sort.DESCENDING)
        barEntries.clear()
        distanceList.forEach {
            barEntries.add(
                BarEntry(
                    getHourFraction(it.date), (it.distance ?: 0).toFloat()
                )
            )
        }
        val lastStepList = DeviceManager.queryStepList(date, false, Sort.DESCENDING)
        val distance = lastStepList.getOrNull(0)?.distance

        val pressureBarEntries = ArrayList<BarEntry>()
        val barColorList = ArrayList<Int>()

        val distanceColorList = ArrayList<Int>()
        val values = ArrayList<PieEntry>()

        // `distinctBy` on the minute keeps only the first reading of each minute. `pressureSize`
        // counts those minutes and is the divisor for the average and for every percentage.
        val freshPressureBeans = FreshPressureBean().query(PressureFilter(this))
       val pressureSize = freshPressureBeans.distinctBy { it.minute }.size
        var pressureAvg = 0

       // Sums the deduplicated values. The average below is integer division, so 45, 50 and 52
       // give 147 / 3 = 49.
       freshPressureBeans.distinctBy { it.minute }.forEach {
           pressureAvg += it.pressureValue

       }


        var stressRelaxCount = 0
        var stressNormalCount = 0
        var stressMediumCount = 0
        var stressHighCount = 0
        // Each reading becomes one bar and adds exactly one color, so `barColorList` stays
        // index-aligned with `pressureBarEntries`.
        freshPressureBeans.distinctBy { it.minute }.forEach {
            // x is the ten-minute slot of the day
            val x = DateUtils.getHour(it.date) * 60f + DateUtils.getMinute(it.date)
            val y = it.pressureValue.toFloat()
            // The division is in floats, so 13:25 gives 805 / 10 = 80.5, not a whole slot.
            pressureBarEntries.add(BarEntry(x / 10, y))

            // Bands are below 30 relax, 30 to 59 normal, 60 to 79 medium, and 80 and up high. Each
            // count grows together with its bar color.
            when {
                it.pressureValue < 30 -> { stressRelaxCount++; barColorList.add(OSportApplciation.getContext().resources.getColor(R.color.scale_relax)) }
                it.pressureValue < 60 -> { stressNormalCount++; barColorList.add(OSportApplciation.getContext().resources.getColor(R.color.scale_nomal)) }
                it.pressureValue < 80 -> { stressMediumCount++; barColorList.add(OSportApplciation.getContext().resources.getColor(R.color.scale_medium)) }
                else -> { stressHighCount++; barColorList.add(OSportApplciation.getContext().resources.getColor(R.color.scale_high)) }
            }

        }
        // With no readings, one full slice in the normal color keeps the ring visible. Every bar
        // and percentage reads 0, and the label shows the normal band. This branch also keeps the
        // divisions below from dividing by zero.
        if (pressureSize==0) {
            values.clear()
            values.add(PieEntry(100f, ""))
            distanceColorList.add(OSportApplciation.getContext().resources.getColor(R.color.scale_nomal))

            tv_distance.text = "0"
            ver_stress_normal.setProgress(0)
            tv_stress_normal2.text = "0%"

            ver_wrap_content.setProgress(0)
            tv_wrap_content2.text = "0%"

            ver_stress_medium.setProgress(0)
            tv_stress_medium2.text = "0%"

            ver_stress_high.setProgress(0)
            tv_stress_high2.text = "0%"

            tv_distance_unit.text =
                OSportApplciation.getContext().resources.getString(R.string.stress_normal)


        }else {
            // The average is labelled with the same thresholds used for single readings. For
            // example, 49 shows the normal band.
            tv_distance.text = (pressureAvg/pressureSize).toString()
            if (pressureAvg/pressureSize < 30) {
                tv_distance_unit.text =
                    OSportApplciation.getContext().resources.getString(R.string.stress_relax)
            } else if (pressureAvg/pressureSize< 60) {
                tv_distance_unit.text =
                    OSportApplciation.getContext().resources.getString(R.string.stress_normal)
            } else if (pressureAvg/pressureSize < 80) {
                tv_distance_unit.text =
                    OSportApplciation.getContext().resources.getString(R.string.stress_medium)
            } else {
                tv_distance_unit.text =
                    OSportApplciation.getContext().resources.getString(R.string.stress_high)
            }

        // Only bands that occur add a pie slice, and each slice adds its color in the same order,
        // so slice i matches color i. Percentages are truncated, so three bands of one reading
        // each give 33% apiece and a total of 99.
        if (stressRelaxCount!=0){
            val progress=stressRelaxCount*100/pressureSize

            values.add(PieEntry(progress.toFloat(), ""))
            distanceColorList.add(OSportApplciation.getContext().resources.getColor(R.color.scale_relax))

            // The relax share is shown through `ver_wrap_content` and `tv_wrap_content2`.
            ver_wrap_content.setProgress(progress)
            tv_wrap_content2.text = "$progress%"

        }else{
            ver_wrap_content.setProgress(0)
            tv_wrap_content2.text = "0%"

        }
            // The normal share goes to `ver_stress_normal` and its text view, in the same way as
            // the relax share.
            if (stressNormalCount!=0){
                val progress=stressNormalCount*100/pressureSize

                values.add(PieEntry(progress.toFloat(), ""))
                distanceColorList.add(OSportApplciation.getContext().resources.getColor(R.color.scale_nomal))

            ver_stress_normal.setProgress(progress)
            tv_stress_normal2.text = "$progress%"
            }else{
                ver_stress_normal.setProgress(0)
                tv_stress_normal2.text = "0%"

            }
            // Medium readings go to `ver_stress_medium` and `tv_stress_medium2`.
            if (stressMediumCount!=0){
                val progress=stressMediumCount*100/pressureSize

                values.add(PieEntry(progress.toFloat(), ""))
                distanceColorList.add(OSportApplciation.getContext().resources.getColor(R.color.scale_medium))

            ver_stress_medium.setProgress(progress)
                tv_stress_medium2.text = "$progress%"
            }else{
                ver_stress_medium.setProgress(0)
                tv_stress_medium2.text = "0%"
            }
            // High readings go to `ver_stress_high` and `tv_stress_high2`, the last band on the
            // ring.
            if (stressHighCount!=0){
                val progress=stressHighCount*100/pressureSize

                values.add(PieEntry(progress.toFloat(), ""))
                distanceColorList.add(OSportApplciation.getContext().resources.getColor(R.color.scale_high))

            ver_stress_high.setProgress(progress)
                tv_stress_high2.text = "$progress%"
            }else{
                ver_stress_high.setProgress(0)
                tv_stress_high2.text = "0%"

            }
        }


        // The ring chart gets new data and settings on every call, unlike the bar chart below,
        // which reuses its data set.
        val pdc = pie_chart
        val set1: PieDataSet =
            PieDataSet(values, "Label").apply {
                colors = distanceColorList
            }
        val data = PieData(set1)

        val pieDescription = Description()
        pieDescription.isEnabled = false
        pdc.description = pieDescription

        // No transparent circle and a 70% transparent hole turn the pie into a thin ring over the
        // header background.
        pdc.setTransparentCircleRadius(0f)
        pdc.setRotationAngle(-15f)
        pdc.setHoleRadius(70f)
        pdc.setHoleColor(Color.TRANSPARENT)


        set1.apply {
            valueLinePart1OffsetPercentage = 80f
            valueLineColor = 0
            yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
            sliceSpace = 2f
            setDrawIcons(true)
        }

        // The legend, entry labels, center text and tap highlighting are all turned off. The ring
        // carries no text, and the percentages are shown only in the bars beside it.
        pdc.legend.isEnabled = false
        pdc.setExtraOffsets(0f, 0f, 0f, 0f)
        pdc.setRotationEnabled(false)
        pdc.setHighlightPerTapEnabled(false)
        pdc.setDrawEntryLabels(false)
        pdc.setDrawCenterText(false)
        data.setDrawValues(false)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(10f)
        data.setValueTextColor(Color.DKGRAY)
        pdc.data = data
        // `postInvalidate` queues the redraw, so it also works when called off the main thread.
        pdc.postInvalidate()


        val barChart = bc_distance_detail

        // When the chart already holds a data set, only its entries and colors are swapped and the chart is
        // told to refresh, so settings from the first build are kept.
        if (barChart.data != null && barChart.data.dataSetCount > 0) {
            // The existing first data set is reused. Its entries and colors are replaced together
            // so they stay aligned.
            val set1 = barChart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = pressureBarEntries
            set1.colors = barColorList

            set1.notifyDataSetChanged()
            barChart.data.notifyDataChanged()
            barChart.notifyDataSetChanged()
        } else {
            val set = BarDataSet(
                pressureBarEntries,
                ""
            ).apply {
                // Each bar takes the color of its own stress band, in the same order as the entries.
                colors = barColorList
            }

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set)

            // A bar width of 0.5 on the x axis fills half of each ten-minute slot.
            val pData = BarData(dataSets)
            pData.setValueTextSize(10f)
            pData.barWidth = 0.5f

            barChart.data = pData
        }

        // Value labels are turned off for every data set, whether it was just built or reused.
        barChart.data.dataSets.forEach {
            it.setDrawValues(false)
        }
        // The chart animates on both axes for one second each time the day changes.
        barChart.animateXY(1000, 1000)
        barChart.invalidate()

        // Listener and axis settings are applied again after each data update. The selection
        // callbacks at the end do nothing.
        val barChart1 = bc_distance_detail
        barChart1.setOnChartValueSelectedListener(this)
        barChart1.apply {
            setDrawBarShadow(false)
            setScaleXEnabled(false)
            setDrawValueAboveBar(true)
            description.isEnabled = false

            // With more than 24 visible entries, the chart draws no value labels.
            setMaxVisibleValueCount(24)
            setPinchZoom(false)
            setDrawGridBackground(false)
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                granularity = 1f
                setLabelCount(7)
                // 144 slots is 1440 minutes divided by 10, so the axis covers the whole day. The
                // minimum of -0.5 keeps a bar at slot 0 clear of the left edge.
                axisMaximum = 144f
                axisMinimum = -0.5f
                // Labels for the slot values come from the shared `XAxisFormatter`, and at most 7
                // of them are requested.
                valueFormatter = PressureXAxisFormatter()
                if (getglobalTextColor1() != "") {
                    textColor = if (getglobalTextColor1() == "" && TextUtils.isEmpty(getglobalTextColor1())) {
                        R.color.white
                    } else {
                        Color.parseColor(getglobalTextColor1())
                    }
                    axisLineColor = if (getglobalTextColor1() == "" && TextUtils.isEmpty(getglobalTextColor1())) {
                        R.color.white
                    } else {
                        Color.parseColor(getglobalTextColor1())
                    }
                }
            }

            axisLeft.apply {
                setLabelCount(5)
                // Sets the current count of 5 again without forcing it, so the chart may place
                // labels at rounder steps.
                setLabelCount(labelCount, false)
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                spaceTop = 30f
                axisMinimum = 0f
                // The y range is fixed at 0 to 100 so bars from different days share one scale,
                // with the band thresholds at the same height.
                axisMaximum = 100f
                enableGridDashedLine(5f, 5f, 0f)
                if (getglobalTextColor1() != "") {
                    textColor = if (getglobalTextColor1() == "" && TextUtils.isEmpty(getglobalTextColor1())) {
                        R.color.white
                    } else {
                        Color.parseColor(getglobalTextColor1())
                    }
                    // The grid and axis line colors come from `themeColor.globalTextColor`
                    // directly, while the label color comes from `getglobalTextColor1`.
                    val themeTextColor = themeColor?.globalTextColor
                    gridColor = if (themeTextColor == "" && TextUtils.isEmpty(themeTextColor)) {
                        R.color.white
                    } else {
                        Color.parseColor(themeTextColor)
                    }
                    val themeGridColor = themeColor?.globalTextColor
                    axisLineColor = if (themeGridColor == "" && TextUtils.isEmpty(themeGridColor)) {
                        R.color.white
                    } else {
                        Color.parseColor(themeGridColor)
                    }
                }
                isEnabled = true
            }
            // Only the left axis is drawn. The right axis and the legend are hidden.
            axisRight.isEnabled = false
            legend.isEnabled = false
        }
    }


    override fun onValueSelected(e: Entry?, h: com.github.mikephil.charting.highlight.Highlight?) {

    }

    override fun onNothingSelected() {

    }
}

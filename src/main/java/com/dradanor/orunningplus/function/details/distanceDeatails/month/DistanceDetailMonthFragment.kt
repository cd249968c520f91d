/*
 * Shows one month of daily distance for the current device as a bar chart, with the total, the
 * average per record and the goal. Picking a date in the month selector, or the first lazy load,
 * runs loadDataForDate and then updateChart. loadDataForDate queries StepBean records, fills the
 * shared barEntries list and totalDistance, and writes the average. updateChart must come after
 * it, since it sets up the chart, feeds it barEntries and prints the total and goal. Both convert
 * km to miles when the CURR_UNIT preference is 1. A sticky "TodayDate" event moves the month
 * selector, and it arrives only between onStart and onStop.
 */
package com.dradanor.orunningplus.function.details.distanceDeatails.month

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import app.event.MessageEvent
import app.device.sync.DeviceManager
import app.device.sync.MacDateHistoryQuery
import app.util.PreferenceStore
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.query
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.fragment_distance_deatail_month.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale

class DistanceDetailMonthFragment: BaseFragment(), OnChartValueSelectedListener {

    /**
     * One entry per returned record, with x as the record's day and y as its distance.
     * loadDataForDate clears and refills it, and the chart's data set keeps pointing at this same
     * list.
     */
    private val barEntries = mutableListOf<BarEntry>()

    /**
     * The month being shown. The selector listener and the TodayDate event change it, and
     * lazyLoadData reads it, so the first load shows the current date.
     */
    var selectedDate= Date()
    /**
     * Read again on every load, as the y axis maximum reads the goal again on every update.
     */
    private var distanceGoal = DeviceManager.getInstance().getCurrentDevice().distanceGoal.toFloat()
    /**
     * Sum of the record distances before any unit conversion, or 0 when the query returns nothing.
     */
    private var totalDistance = 0F

    override fun getLayoutId(): Int {
        return R.layout.fragment_distance_deatail_month
    }

    override fun initInjector() {
    }

    override fun viewResume() {
    }

    override fun initView() {
        // Each selection loads and then redraws in that order, because updateChart reads the
        // barEntries and totalDistance that loadDataForDate has just written.
        dsv_month.setListener(object :DateSelectView.onDateChageListener{
            override fun OnChage(date: Date) {
                selectedDate = date
                loadDataForDate(selectedDate)
                updateChart()
            }

        })
        // Theme colours are applied only when a global text colour is set. Unit labels take the
        // gray colour and the date switch texts take the nav colour.
        if (getglobalTextColor1() != "")
        {
            tv_distance.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_distance_goal_proportion.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_dail_goal_distance.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_months.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_goal_distance.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_distance_unit.setTextColor(ThemeColorHelper.parseColor(getgrayTextColor1()))
            tv_distance_unit_goal.setTextColor(ThemeColorHelper.parseColor(getgrayTextColor1()))
            dsv_month.findViewById<ThemeTextView>(R.id.tv_date_switch_today).setTextColor(ThemeColorHelper.parseColor(getnavTextColor1()))
            dsv_month.findViewById<ThemeTextView>(R.id.tv_date_switch_time).setTextColor(ThemeColorHelper.parseColor(getnavTextColor1()))
            // Exactly two background colours give a left-to-right gradient. Any other list uses
            // its first entry as a solid colour.
            if (getBackGroundColorLists()?.size == 2) {
                val drawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                        ThemeColorHelper.parseColor(getBackGroundColorLists()?.get(0)),
                        ThemeColorHelper.parseColor(getBackGroundColorLists()?.get(1))
                    )
                )
                ll_display_months.background = drawable
            } else {
                ll_display_months.setBackgroundColor(
                    ThemeColorHelper.parseColor(
                        getBackGroundColorLists()?.get(
                            0
                        )
                    )
                )
            }
        }
        // The previous and next arrows are tinted only when a nav image colour is set and the
        // theme is not named "white".
        if (getnavImageColor1() != "" && getThemeColor()?.themeName != "white"){
            dsv_month.findViewById<CircleImageView>(R.id.img_date_previous).setColorFilter(if (getnavImageColor1() == "") R.color.white else Color.parseColor(getnavImageColor1()))
            dsv_month.findViewById<CircleImageView>(R.id.img_date_next).setColorFilter(if (getnavImageColor1() == "") R.color.white else Color.parseColor(getnavImageColor1()))
        }
    }

    override fun lazyLoadData() {
        loadDataForDate(selectedDate)
        updateChart()
    }

    override fun onNothingSelected() {
    }

    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
    }

    /**
     * Every call sets up all chart options again before swapping in the data, so it can run any
     * number of times on the same chart.
     */
    private fun updateChart(){
        bc_distance_month_detail.setOnChartValueSelectedListener(this)
        bc_distance_month_detail.setDrawBarShadow(false)
        bc_distance_month_detail.setScaleXEnabled(false)
        bc_distance_month_detail.setDrawValueAboveBar(true)

        val description = bc_distance_month_detail.getDescription()
        description.isEnabled = false
        bc_distance_month_detail.setMaxVisibleValueCount(24)
        bc_distance_month_detail.setPinchZoom(false)
        bc_distance_month_detail.setDrawGridBackground(false)
        val xAxis = bc_distance_month_detail.getXAxis()
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.labelCount = 7
        // The x axis runs from -0.5 to 31 with one-unit steps, so bars sit on their day numbers. A
        // bar of width 0.5 on day 1 spans 0.75 to 1.25.
        xAxis.axisMinimum = -0.5F
        xAxis.axisMaximum = 31F
        xAxis.setCenterAxisLabels(xAxis.isCenterAxisLabels)
        if (this.getglobalTextColor1() != ""){
            xAxis.textColor = (if (this.getglobalTextColor1() == "") R.color.white else Color.parseColor(this.getglobalTextColor1()))
            xAxis.axisLineColor = (if (this.getglobalTextColor1() == "") R.color.white else Color.parseColor(this.getglobalTextColor1()))
        }
        val left = bc_distance_month_detail.getAxisLeft()
        left.setLabelCount(10, false)
        left.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        left.spaceTop = 10f
        left.axisMinimum = 0F
        // The y maximum is twice the device goal, read fresh on each call. A goal of 5 gives an
        // axis from 0 to 10.
        left.axisMaximum = DeviceManager.getInstance().getCurrentDevice().distanceGoal * 2
        left.enableGridDashedLine(5f, 5f, 0f)
        if (this.getglobalTextColor1() != ""){
            left.textColor = (if (this.getglobalTextColor1() == "") R.color.white else Color.parseColor(this.getglobalTextColor1()))
            left.gridColor = (if (this.getThemeColor()?.globalTextColor == "") R.color.white else Color.parseColor(this.getThemeColor()?.globalTextColor))
            left.axisLineColor =(if (this.getThemeColor()?.globalTextColor == "")  R.color.white else Color.parseColor(this.getThemeColor()?.globalTextColor))
        }
        val right = bc_distance_month_detail.getAxisRight()
        right.isEnabled = false

        val legend = bc_distance_month_detail.getLegend()
        legend.isEnabled = false

        val chart = bc_distance_month_detail
        val color = ContextCompat.getColor(OSportApplciation.getContext(), R.color.green_heart_color)
        if (chart.data != null && chart.data.dataSetCount > 0) {
            // 已有数据时只替换数据集的值
            val set1 = chart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = barEntries
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            // The first call builds the single green data set. Bar width 0.5 fills half of each
            // one-day slot.
            val set1 = BarDataSet(barEntries, "")
            set1.setColors(color)
            val dataSets = arrayListOf<IBarDataSet>(set1)
            val data = BarData(dataSets)
            data.setValueTextSize(10f)
            data.barWidth = 0.5f
            chart.data = data
        }
        // Value labels are turned off after either branch, so the setMaxVisibleValueCount and
        // setValueTextSize settings above have no visible effect.
        for (set in chart.data.dataSets) {
            set.setDrawValues(false)
        }

        chart.animateXY(1000, 1000)
        chart.invalidate()

        var rd = ThemeColorHelper
        // These raw values are overwritten below by the unit-converted text, and the goal is
        // printed with one decimal place.
        tv_distance.text = rd.formatNumber("0.00",(totalDistance))
        tv_goal_distance.text =  distanceGoal.toString()
        val context = OSportApplciation.getContext()
        // Indexed by CURR_UNIT: 0 picks the km label and 1 the imperial label.
        val distanceUnit = arrayOf(context.resources.getString(R.string.kmdistanceunit),context.resources.getString(R.string.imdistanceunit))
        val currUnit = PreferenceStore.getInt(
            "CURR_UNIT",
            0
        )
        var distanceTemp = totalDistance
        var distanceGoalTemp = distanceGoal
        //英制
        if (currUnit == 1) {
            distanceTemp *= 0.6213712F
            distanceGoalTemp *= 0.6213712F
        }


        // For example, a goal of 8 with CURR_UNIT 1 becomes 4.97097 before formatting with "0.0",
        // and a total of 10 becomes 6.213712 before "0.00".
        tv_goal_distance.text = rd.formatNumber("0.0",(distanceGoalTemp))
        tv_distance_unit.text = distanceUnit[currUnit]
        tv_distance_unit_goal.text = distanceUnit[currUnit]
        tv_distance.text = rd.formatNumber("0.00",(distanceTemp))

    }

    /**
     * Resets the total, goal and entries before querying, so a date with no records leaves an
     * empty chart and a total of 0.
     */
    private fun loadDataForDate(date: Date) {
        totalDistance = 0F
        // Reading the goal again means a goal changed on the device shows on the next load.
        distanceGoal = DeviceManager.getInstance().getCurrentDevice().distanceGoal.toFloat()
        barEntries.clear()
        // Looks up records for the current device's mac and the given date. Each record becomes
        // one bar keyed by its day field.
        val montList = StepBean().query(MacDateHistoryQuery(DeviceManager.getInstance().getCurrentDevice().mac, false, date))
        // The sum is taken in Double and narrowed back to Float for display.
        totalDistance = montList.sumOf { it.distance.toDouble() }.toFloat()

        if (!montList.isEmpty()) {

            val distanceUnit = arrayOf(OSportApplciation.getContext().resources.getString(R.string.kmdistanceunit),OSportApplciation.getContext().resources.getString(R.string.imdistanceunit))
            val currUnit = PreferenceStore.getInt(
                "CURR_UNIT",
                0
            )

            //distanceAverage
            var distance = (if (currUnit == 1) totalDistance * 0.6213712F else totalDistance) / montList.size
            val formatter = DecimalFormat("0.0")
            val symbols = DecimalFormatSymbols.getInstance(Locale.US) // 小数分隔符使用点号
            symbols.decimalSeparator = '.'
            formatter.decimalFormatSymbols = symbols
            var averageDistanceText = formatter.format(distance)
            tv_distance_goal_proportion.text = averageDistanceText + distanceUnit[currUnit]

        }else{
            // With no records the text is a bare "0" with no unit.
            tv_distance_goal_proportion.text = "0"
        }

        montList.forEach {
            barEntries.add(
                BarEntry(
                    it.day.toFloat(),
                    it.distance
                )
            )
        }
    }

    /**
     * Being sticky, this also receives the last posted event when it registers in onStart. POSTING
     * runs it on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    fun onGetEvent(event: MessageEvent) {
        when(event.messageType){
            "TodayDate" -> {
                // The payload is cast to Date, so a TodayDate message carrying anything else
                // throws here.
                selectedDate = event.message as Date
                dsv_month.setMonthTime(selectedDate)
            }
            else -> {}
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop limits delivery to the time the
        // fragment is started.
        registerEventBus(this)
    }

    override fun onStop() {
        super.onStop()
        unRegisterEventBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

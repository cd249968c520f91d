/*
 * Shows one week of distance records as a bar chart, with the week's total, a per-record average
 * and the user's distance goal. lazyLoadData and the date selector's listener each call
 * loadWeekData and then updateChart. loadWeekData fills the shared fields barEntries,
 * totalDistance, distanceGoal and weekLabels, and updateChart and updateTextViews read them, so
 * the chart must be drawn only after a load. A sticky EventBus "TodayDate" message, received
 * between onStart and onStop, replaces the selected date and moves the date selector, and initView
 * applies the theme colors from the base class getters.
 */
package com.dradanor.orunningplus.function.details.distanceDeatails.week

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.conekt.nimble.R.id as ViewIds
import app.device.sync.DeviceManager as AppDeviceHolder
import app.device.sync.MacWeekHistoryQuery
import app.event.MessageEvent
import app.util.AppLogger
import app.util.DateUtils
import app.util.PreferenceStore
import app.util.ThemeColorHelper
import app.util.DateUtils as DateFormatter
import app.support.text.StringUtils as AppTextUtils
import com.conekt.nimble.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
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
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class DistanceDetailWeekFragment : BaseFragment(), OnChartValueSelectedListener {


    /**
     * Holds one entry per record returned by the week query, with its x position taken from the
     * record's day index; it is cleared on each load, and the chart's data set reads it as its
     * values.
     */
    private val barEntries: MutableList<BarEntry> = ArrayList()
    /**
     * Re-read on every load, as the Y axis reads the user's current goal on every chart
     * update.
     */
    private var distanceGoal: Float = AppDeviceHolder.deviceManager.user.distanceGoal // 距离目标
    /**
     * Sum of the week's record distances in the stored unit; conversion to miles happens only when
     * it is shown.
     */
    private var totalDistance: Float = 0f // 总距离
    /**
     * Selected date, set by the date selector listener and by the "TodayDate" event; the week
     * labels are built from it.
     */
    private var date = Date() // 选中日期
    /**
     * Eight slots to match the x axis range 0..7: indexes 0 to 6 get month/day labels and index 7
     * stays blank.
     */
    private val weekLabels = arrayOfNulls<String>(8) // X轴标签
    override fun getLayoutId(): Int {
        return R.layout.fragment_distance_deatail_week
    }

    override fun viewResume() {
    }

    /**
     * The chart depends on the fields that loadWeekData fills, so loading must come first.
     */
    override fun lazyLoadData() {
        loadWeekData(date)
        updateChart()
    }
    /**
     * Resets the shared totals and entries, builds the labels from the date field, queries the
     * StepBean records for the current MAC and the given date, then writes the average text and
     * builds one bar entry per record.
     */
    private fun loadWeekData(date: Date) {
        totalDistance = 0f
        distanceGoal = AppDeviceHolder.deviceManager.user.distanceGoal
        barEntries.clear()
        val calculator = DateUtils.Companion
        val beginWeek = calculator.toWeekStart(this.date)
        // Preference values: 0 starts the labels on Sunday, 1 uses toWeekStart, and any other
        // value (the default is 2) also uses toWeekStart.
        val weekStart = when (PreferenceStore.getInt("time_format_week", 2)){
              0 -> calculator.toSundayWeekStart(this.date)
              1 -> calculator.toWeekStart(this.date)
              else -> calculator.toWeekStart(this.date)
        }
        // 动态生成周标签
        var calendar = weekStart
        for (i in 0..6) {
            weekLabels[i] =  "${calculator.month(calendar)}/${calculator.day(calendar)}"
            calendar = calculator.next(calendar)
        }
            // Leaves the eighth axis slot blank, since the axis runs to 7 with eight labels.
            weekLabels[7] = ""
        val host = AppTextUtils.getCurrentMac()
        val datafor = StepBean().query(MacWeekHistoryQuery(host, false, date))
        // Sums as Double and narrows back to Float; an empty result gives 0.
        totalDistance = datafor.sumOf { it.distance.toDouble() }.toFloat()
        // Divides by the number of returned records, not by seven: three records totalling 9.0
        // give 3.0, or 9.0 * 0.6213712 / 3 = 1.864, shown as "1.9", when CURR_UNIT is 1.
        if (datafor.isNotEmpty()) {
            val distanceUnit = arrayOf(OSportApplciation.appContext.resources.getString(R.string.kmdistanceunit),OSportApplciation.appContext.resources.getString(R.string.imdistanceunit))
            val curr_unit = PreferenceStore.getInt("CURR_UNIT", 0)
            var dailyT = 0f

            // 0.6213712 is the kilometre-to-mile factor, and CURR_UNIT 1 also selects the second
            // unit string.
            if (curr_unit == 1) {
                dailyT = ((totalDistance * 0.6213712f) / (datafor.size.toFloat()))
            } else {
                dailyT = (totalDistance / (datafor.size.toFloat()))
            }
            val df = DecimalFormat("0.0")

            // US symbols with a '.' separator keep a dot as the decimal mark whatever the device
            // locale is.
            df.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.US).apply {
                decimalSeparator = '.'
            }
            val finalT = df.format(dailyT)
            requireView().findViewById<ThemeTextView>(ViewIds.tv_distance_goal_proportion).text = finalT + distanceUnit.get(curr_unit)
        } else {
            // With no records the text is a bare "0" with no unit.
            requireView().findViewById<ThemeTextView>(ViewIds.tv_distance_goal_proportion).text = "0"
        }

        datafor.forEach{
            AppLogger.info("输出totalDistance=" + totalDistance + "+" + "${datafor.size}")
            val bean = it
            val beanDate = bean.date

            DateFormatter.dayIndex(beanDate)
            // Reads the same preference as the labels: 0 places bars by weekIndex, and any other
            // value places them by dayIndex.
            val xValue = when (PreferenceStore.getInt("time_format_week", 2)){
                0 -> DateFormatter.weekIndex(beanDate).toFloat()
                1 -> DateFormatter.dayIndex(beanDate).toFloat()
                else -> {
                     DateFormatter.dayIndex(beanDate).toFloat()
                }
            }
            // Each record adds its own bar, so two records with the same index are both added at
            // that x position.
            barEntries.add(BarEntry(xValue, it.distance))
        }

    }
    /**
     * Configures the chart on every call, then either swaps new values into the existing data set
     * or builds a new one.
     */
    private fun updateChart() {
        val barChart = requireView().findViewById<BarChart>(ViewIds.bc_distance_week_detail)
        val weekLabels = weekLabels
        //BarChart 表格
        barChart.setOnChartValueSelectedListener(this)
        barChart.setDrawBarShadow(false)//绘制背景
        barChart.setDrawValueAboveBar(true)//绘制bar上方的文字
        barChart.isScaleXEnabled = false //X轴是否可以缩放
        barChart.description.isEnabled = false//右下角的文字
        barChart.setMaxVisibleValueCount(24)
        barChart.setPinchZoom(false)
        barChart.setDrawGridBackground(false)
        // X轴
        val xAxis: XAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false) //网格线
        // Granularity 1 with the range -0.5..7 gives each day an integer slot with half a unit of
        // margin on the left, which fits the 0.5 bar width.
        xAxis.granularity = 1f
        xAxis.labelCount = 8 //设置X轴标签数量
        xAxis.axisMaximum = 7f
        xAxis.axisMinimum = -0.5f
        xAxis.valueFormatter =
            IndexAxisValueFormatter(
                weekLabels
            )
        // The theme text color is applied only when the theme supplies a non-empty string.
        if (getglobalTextColor1() != "") {
             xAxis.textColor = if (getglobalTextColor1() == "" && TextUtils.isEmpty(getglobalTextColor1())) R.color.white else Color.parseColor(getglobalTextColor1())

            xAxis.axisLineColor = if (getglobalTextColor1() == "" && TextUtils.isEmpty(getglobalTextColor1())) R.color.white else Color.parseColor(getglobalTextColor1())

        }

        val curr_unit = AppDeviceHolder.deviceManager.user
        val leftAxis = barChart.axisLeft//Y轴
        leftAxis.labelCount = 10 //设置Y轴标签数量
        leftAxis.setDrawZeroLine(false) // draw a zero line
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.spaceTop = 10f
        leftAxis.axisMinimum = 0f //y轴最小值
        // Scales the axis to twice the goal read fresh from the user; a goal of 5 gives an axis
        // from 0 to 10.
        leftAxis.axisMaximum = (AppDeviceHolder.deviceManager.user.distanceGoal * 2).toFloat() //y轴最大值
        leftAxis.enableGridDashedLine(5f, 5f, 0f)
        if (getglobalTextColor1() != "") {
            leftAxis.textColor = if (getglobalTextColor1() == "" && TextUtils.isEmpty(getglobalTextColor1())) R.color.white else Color.parseColor(getglobalTextColor1())
            // The grid and axis line colors come from themeColor?.globalTextColor, while the label
            // color comes from getglobalTextColor1().
            leftAxis.gridColor = if (themeColor?.globalTextColor == "" && TextUtils.isEmpty(themeColor?.globalTextColor)) R.color.white else Color.parseColor(themeColor?.globalTextColor)
            leftAxis.axisLineColor = if (themeColor?.globalTextColor == "" && TextUtils.isEmpty(themeColor?.globalTextColor)) R.color.white else Color.parseColor(themeColor?.globalTextColor)

        }
        val rightAxis= barChart.axisRight //右侧Y轴
        rightAxis.isEnabled = false /**右侧Y轴**/
        val l= barChart.legend //底部图例
        l.isEnabled = false
        val xbarChart = requireView().findViewById<BarChart>(ViewIds.bc_distance_week_detail)
        val yVals1 = barEntries
        val barColor = ContextCompat.getColor(OSportApplciation.appContext, R.color.green_heart_color)
        // Once the chart has data, as after a date change, only the first set's values are
        // replaced and both notify calls make the chart recompute; the first draw builds a
        // single-colored set with a bar width of 0.5.
        if (xbarChart.data != null && xbarChart.data.dataSetCount > 0) {
            val set1 = xbarChart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = yVals1
            xbarChart.data.notifyDataChanged()
            xbarChart.notifyDataSetChanged()
             updateTextViews(xbarChart)
        } else {
            val set = BarDataSet(yVals1, "")
            set.setColors(barColor)
            val sets = ArrayList<IBarDataSet>()
            sets.add(set)
            xbarChart.data = BarData(sets).apply {
                setValueTextSize(10f)
                barWidth = 0.5f
            }
             updateTextViews(xbarChart)
        }
    }
    /**
     * Hides the per-bar values, animates and redraws, then writes the total, the goal and the unit
     * labels, converting to miles when CURR_UNIT is 1: a total of 10 becomes "6.21" and a goal of
     * 5 becomes "3.1".
     */
    private fun updateTextViews(barChart: BarChart) {
        for (set in barChart.data.dataSets) { (set as IBarDataSet).setDrawValues( false) }
        barChart.animateXY(1000, 1000)
        barChart.invalidate()

        val distanceUnit = arrayOf(
            OSportApplciation.appContext.resources.getString(R.string.kmdistanceunit),
            OSportApplciation.appContext.resources.getString(R.string.imdistanceunit)
        )
        val currUnit = PreferenceStore.getInt("CURR_UNIT", 0)
        // These locals shadow the fields, so the fields keep the stored unit across repeated
        // loads.
        val totalDistance = if (currUnit == 1) totalDistance * 0.6213712f else totalDistance
        val distanceGoal = if (currUnit == 1) distanceGoal * 0.6213712f else distanceGoal
        val distanceGoalTv = requireView().findViewById<ThemeTextView>(ViewIds.tv_goal_distance)

        val distanceGoalValue = distanceGoal
        val df = DecimalFormat("0.0")

        df.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.US).apply {
            decimalSeparator = '.'
        }
        distanceGoalTv.text = df.format(distanceGoalValue)

        val distanceUnitTv = requireView().findViewById<TextView>(ViewIds.tv_distance_unit)
        // CURR_UNIT picks index 0 or 1 of the two unit strings.
        distanceUnitTv.text = distanceUnit[currUnit]
        val ddistanceUnitTv = requireView().findViewById<TextView>(ViewIds.tv_distance_unit_goal)
        ddistanceUnitTv.text = distanceUnit[currUnit]

        val distanceTv = requireView().findViewById<ThemeTextView>(ViewIds.tv_distance)
        // The total uses two decimals, while the goal and the average use one.
        val distanceDf = DecimalFormat("0.00")
        distanceDf.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.US).apply {
            decimalSeparator = '.'
        }
        distanceTv.text = distanceDf.format(totalDistance)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Installs the date change listener and applies the theme colors to the texts, the date
     * selector and the background.
     */
    override fun initView() {
        val dateSelectView = requireView().findViewById<DateSelectView>(ViewIds.dsv_week)

        dateSelectView.setListener(object :
            com.dradanor.orunningplus.view.DateView.DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                // The date field is set first because loadWeekData builds its labels from the
                // field.
                this@DistanceDetailWeekFragment.date = date
                 loadWeekData(this@DistanceDetailWeekFragment.date)
                 updateChart()

            }
        })
        if (getglobalTextColor1() != ""){
            requireView().findViewById<ThemeTextView>(ViewIds.tv_distance).setTextColor(ThemeColorHelper.parse(getglobalTextColor1()))
            requireView().findViewById<ThemeTextView>(ViewIds.tv_dail_goal_distance).setTextColor(ThemeColorHelper.parse(getglobalTextColor1()))
            requireView().findViewById<ThemeTextView>(ViewIds.tv_distance_goal_proportion).setTextColor(ThemeColorHelper.parse(getglobalTextColor1()))
            requireView().findViewById<ThemeTextView>(ViewIds.tv_distance_week).setTextColor(ThemeColorHelper.parse(getglobalTextColor1()))
            requireView().findViewById<ThemeTextView>(ViewIds.tv_distance_unit).setTextColor(ThemeColorHelper.parse(getgrayTextColor1()))
            requireView().findViewById<ThemeTextView>(ViewIds.tv_distance_unit_goal).setTextColor(ThemeColorHelper.parse(getgrayTextColor1()))
            requireView().findViewById<DateSelectView>(ViewIds.dsv_week).findViewById<ThemeTextView>(ViewIds.tv_date_switch_today)
                .setTextColor(ThemeColorHelper.parse(getnavTextColor1()))
            requireView().findViewById<DateSelectView>(ViewIds.dsv_week).findViewById<ThemeTextView>(ViewIds.tv_date_switch_time)
                .setTextColor(ThemeColorHelper.parse(getnavTextColor1()))
            // Two theme colors give a left-to-right gradient, and any other count takes the first
            // entry as a flat color.
            if (backGroundColorLists!=null && backGroundColorLists?.size==2){
                val colors = intArrayOf(ThemeColorHelper.parse(backGroundColorLists?.get(0)),ThemeColorHelper.parse(backGroundColorLists?.get(1)))
                val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
                requireView().findViewById<LinearLayout>(ViewIds.ll_distance_week).background = drawable
            }else{
                requireView().findViewById<LinearLayout>(ViewIds.ll_distance_week).setBackgroundColor(ThemeColorHelper.parse(backGroundColorLists?.get(0)))

            }
        }

        // Tints the previous and next arrows only when a nav image color is set.
        if (getnavImageColor1() != "") {
            requireView().findViewById<DateSelectView>(ViewIds.dsv_week).findViewById<CircleImageView>(ViewIds.img_date_previous).setColorFilter(if (getnavImageColor1() == "" && TextUtils.isEmpty(getnavImageColor1())) R.color.white else Color.parseColor(getnavImageColor1()))
            requireView().findViewById<DateSelectView>(ViewIds.dsv_week).findViewById<CircleImageView>(ViewIds.img_date_next).setColorFilter(if (getnavImageColor1() == "" && TextUtils.isEmpty(getnavImageColor1())) R.color.white else Color.parseColor(getnavImageColor1()))
        }

    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {

    }

    override fun onNothingSelected() {
    }

    /**
     * Events are delivered only between onStart and onStop, and a sticky event posted earlier is
     * delivered on registration.
     */
    override fun onStart() {
        super.onStart()
        registerEventBus(this)
    }

    override fun onStop() {
        super.onStop()
        unRegisterEventBus(this)
    }


    override fun initInjector() {
    }
    /**
     * POSTING runs on the poster's thread; the handler updates the date field and the selector's
     * week and refreshes the theme helper, but it does not reload the chart itself.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "TodayDate" -> {
                date = event.message as Date
                requireView().findViewById<DateSelectView>(ViewIds.dsv_week).setWeekTime(date )
                ThemeColorHelper.refresh(OSportApplciation.appContext)
            }
        }
    }

}

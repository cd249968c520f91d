/*
 * Shows one month of weight records as a line chart and a current-weight label, in kilograms,
 * pounds or stones. The date selector's listener stores the picked date and then runs reloadData,
 * which queries the Realm records for that year and month and refills the shared entries list.
 * setupChart then draws that list on lc_weight_month. weightUnit is read from preferences and
 * refreshed by the "event_change_unit" event. It drives formatWeight, chartWeight, the axis ranges
 * and the unit labels, so all of them are redone together when it changes. Theme colors from
 * BaseFragment are applied to views and axes only when a global text color is set.
 */
package com.dradanor.orunningplus.function.details.weightDetails.month

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import app.device.sync.DeviceManager
import app.event.MessageEvent
import app.util.DateUtils
import app.util.PreferenceStore
import app.util.ThemeColorHelper
import app.util.AppConfig
import app.core.main.util.number.NumberFormatter

import com.conekt.nimble.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.WeightBean
import com.dradanor.orunningplus.function.weight.WeightAddActivity
import com.dradanor.orunningplus.function.weight.WeightShowAllActivity
import com.dradanor.orunningplus.function.weight.WeightUnit
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.querySorted

import de.hdodenhof.circleimageview.CircleImageView

import io.realm.Sort

import kotlinx.android.synthetic.main.fragment_weight_deatail_month.*

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the chart selection callbacks with empty bodies, and no code in this class attaches
 * it to the chart.
 */
class WeightDetailMonthFragment : BaseFragment(), OnChartValueSelectedListener {


    /**
     * Chart points for the selected month, with x as the day of month and y as the weight in the
     * display unit. reloadData clears and refills this list, and setupChart wraps it in a data
     * set, so reloadData must run first.
     */
    private val entries = ArrayList<Entry>()
    /**
     * Realm records of the selected year and month, sorted by date ascending, so the last element
     * is the month's latest record.
     */
    private var dataList: List<WeightBean> = ArrayList()
    var mPopDialog: PopupWindow? = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Only the year and month of this date are used, by the query and by the month-offset count.
     */
    var selectedDate = Date()

    /**
     * Kilogram weight of the month's latest record; reloadData sets it only when the month has
     * records.
     */
    var weight = 0f

    override fun getLayoutId(): Int {
        return R.layout.fragment_weight_deatail_month
    }

    override fun initInjector() {
        // A date pick stores the date, rebuilds the entries for its month and then redraws the
        // chart, in that order because the chart reads the entries.
        dsv_day.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                selectedDate = date
                reloadData()
                lc_weight_month.setupChart(entries)
            }

        })
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Theme colors are applied only when the theme gives a global text color; otherwise the
        // layout's own colors stay.
        if (getglobalTextColor1() != "") {
            rl_crad_weight.setBackgroundColor(ThemeColorHelper.parseColor(getHomeCellBackColor1()))
            rl_weight_add_data.setBackgroundColor(ThemeColorHelper.parseColor(getHomeCellBackColor1()))
            tv_weight_show_all_data.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_weight_all_record.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_weight_kg.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_weight_v.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            tv_weight_kg3.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            dsv_day.findViewById<ThemeTextView>(R.id.tv_date_switch_today).setTextColor(ThemeColorHelper.parseColor(getnavTextColor1()))
            dsv_day.findViewById<ThemeTextView>(R.id.tv_date_switch_time).setTextColor(ThemeColorHelper.parseColor(getnavTextColor1()))
            // Exactly two background colors give a left-to-right gradient; any other count uses
            // the first color alone.
            if (backGroundColorLists != null && backGroundColorLists!!.size == 2) {
                var gradientDrawable: GradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                        ThemeColorHelper.parseColor(backGroundColorLists?.get(0)), ThemeColorHelper.parseColor(backGroundColorLists?.get(1))
                    )
                )
                ll_sleep.background = gradientDrawable
            } else {
                ll_sleep.setBackgroundColor(ThemeColorHelper.parseColor(backGroundColorLists?.get(0)))
            }
        }
        // The selector's previous and next arrows are tinted only when a nav image color is set.
        if (getnavImageColor1() != "") {
            dsv_day.findViewById<CircleImageView>(R.id.img_date_previous).setColorFilter(if (getnavImageColor1() == "" && TextUtils.isEmpty(getnavImageColor1())) R.color.white else Color.parseColor(getnavImageColor1()))
            dsv_day.findViewById<CircleImageView>(R.id.img_date_next).setColorFilter(if (getnavImageColor1() == "" && TextUtils.isEmpty(getnavImageColor1())) R.color.white else Color.parseColor(getnavImageColor1()))
        }
        rl_weight_add_data.setOnClickListener {
            startTo(WeightAddActivity::class.java)
        }
        rl_weight_show_all_data.setOnClickListener {
            startTo(WeightShowAllActivity::class.java)
        }
        rl_weight_all_record.setOnClickListener {
            startTo(WeightUnit::class.java)
        }
        // reloadData must come before setupChart, which draws whatever the entries list holds at
        // that moment.
        updateUnitLabels()
        reloadData()
        lc_weight_month.setupChart(entries)
    }

    override fun viewResume() {

    }

    override fun lazyLoadData() {

    }

    override fun onStart() {
        super.onStart()
        // Because onGetEvent is a sticky subscriber, registering also delivers the last posted
        // MessageEvent at once.
        registerEventBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDetach() {
        super.onDetach()

        unRegisterEventBus(this)
    }

    /**
     * POSTING runs the handler on the thread that posted the event, and the unit branch updates
     * views and the chart directly.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "event_change_unit" -> {
                // The unit is read again before anything is redrawn. formatWeight, chartWeight,
                // the labels and the axis ranges all branch on it, and the entries are rebuilt in
                // the new unit before the chart reads them.
                weightUnit = PreferenceStore.getInt("CURR_UNIT_WEIGHT", 0)
                reloadData()
                updateUnitLabels()
                lc_weight_month.setupChart(entries)
            }
            "TodayDate" -> {
                // This branch stores the date and moves the selector to its month; it does not
                // call reloadData itself.
                selectedDate = event.message as Date
                dsv_day.setMonthTime(selectedDate)
            }
        }
    }

    /**
     * Read once when the fragment is created; only the unit-change event refreshes it.
     */
    var weightUnit = PreferenceStore.getInt("CURR_UNIT_WEIGHT", 0)
    var weightBean = WeightBean()
    //用户信息
    private var userInfo = DeviceManager.getInstance().getUserInfo()
    private val currentTheme = AppConfig.getInstance().getTheme()
    private val isNight = PreferenceStore.getBoolean("IS_NIGHT", false)
    private val themeConfig = AppConfig.getInstance().getThemeColor()

    /**
     * Converts a weight held in kilograms into the display text for the current unit: 0 gives
     * kilograms, 2 gives stones, any other value gives pounds.
     */
    private fun Float.formatWeight(): String {
        var weightStr = ""
        var value = userInfo.weight
        if (weightUnit == 0) {
            weightStr = "" + NumberFormatter.format(this, "0.0")
        } else if (weightUnit == 2) {

            // 2.2046225 is the number of pounds in a kilogram; for example, 70 kg gives 154.32 lb.
            value = this * 2.2046225f

            // This is the pounds past the last whole stone: 154.32 % 14 = 0.32, and 60 kg gives
            // 132.28 % 14 = 6.28.
            var toInt = value % 14
            // From 9.5 lb on, the tenths would round up to the next stone, so the pounds are
            // written as hundredths.
            if (toInt.toString().toFloat() >= 9.5f || toInt.toString().toFloat() <= -9.5f) {
                // (value - toInt) / 14 is the whole stones, and the pounds are added as
                // hundredths, so 12 lb on 11 stones gives 11.12.
                val stone = toInt / 100 + (value - toInt) / 14
                if (toInt < 11) {//不到11 要补个0
                    // Here the remainder is from 9.5 up to 11, and the text is the whole stones
                    // followed by .10 whatever the exact pounds.
                    weightStr = "" + stone.toInt() + ".10"

                } else { //大于11 不需要补0
                    weightStr = "" + NumberFormatter.format(stone, "0.00")
                }
                if (toInt > 13) { // 5.13 -->6.0
                    // A remainder above 13 overrides the text set just above and carries into the
                    // next stone with no pounds, so 13.5 lb on 5 stones gives 6.0.
                    weightStr = (stone.toInt() + 1).toString() + ".0"
                }
            } else {
                // Below 9.5 lb the pounds go in the tenths place: 0.32/10 + 11 = 11.032 prints
                // 11.0, and 6.28/10 + 9 = 9.628 prints 9.6.
                weightStr = "" + NumberFormatter.format(toInt / 10 + (value - toInt) / 14, "0.0")
            }
        } else {
            // Dividing by 0.45359236, the kilograms in a pound, gives pounds, so 70 kg prints
            // 154.3.
            weightStr = "" + NumberFormatter.format(this / 0.45359236f, "0.0")
        }
        return weightStr
    }

    /** The chart's value of a weight held in kilograms: stones as a plain number, else the text's. */
    private fun Float.chartWeight(): Float = if (weightUnit == 2) this * 2.2046225f / 14 else formatWeight().toFloat()

    //配置月体重折线图
    fun LineChart.setupChart(list: List<Entry>) {
        val lineDataSet = LineDataSet(list, "")
        lineDataSet.setLineWidth(3.0f)
        lineDataSet.setColor(ContextCompat.getColor(OSportApplciation.getContext(), R.color.gray_heart_color))
        lineDataSet.setCircleColor(ContextCompat.getColor(OSportApplciation.getContext(), R.color.green_heart_color))
        lineDataSet.setDrawCircles(true)
        // The axes come from lc_weight_month rather than from the receiver; these are the same
        // chart, because every call here is lc_weight_month.setupChart.
        val xAxis = lc_weight_month.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        lc_weight_month.axisRight.isEnabled = false
        lc_weight_month.legend.isEnabled = false
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        // This minimum is replaced by 1 further down, so the axis spans days 1 to 31.
        xAxis.axisMinimum = -0.5f
        if (getglobalTextColor1() != "") {
            xAxis.textColor = if (getglobalTextColor1() == "" && TextUtils.isEmpty(getglobalTextColor1())) R.color.white else Color.parseColor(getglobalTextColor1())
            xAxis.axisLineColor = if (getglobalTextColor1() == "" && TextUtils.isEmpty(getglobalTextColor1())) R.color.white else Color.parseColor(getglobalTextColor1())
        }
        lc_weight_month.description.isEnabled = false
        val leftAxis = lc_weight_month.axisLeft
        leftAxis.setLabelCount(10, false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.enableGridDashedLine(5.0f, 5.0f, 0.0f)
        // The ranges are 10 to 250 kg and the same span in the other units: 22 and 551 lb are 10
        // and 250 kg rounded, and 1 to 40 st covers 1.57 to 39.4 st.
        if (weightUnit == 0) {
            leftAxis.axisMinimum = 10.0f
            leftAxis.axisMaximum = 250.0f
        } else if (weightUnit == 2) {
            leftAxis.axisMinimum = 1.0f
            leftAxis.axisMaximum = 40.0f
        } else {
            leftAxis.axisMinimum = 22.0f
            leftAxis.axisMaximum = 551.0f
        }
        if (getglobalTextColor1() != "") {
            leftAxis.textColor = if (getglobalTextColor1() == "" && TextUtils.isEmpty(getglobalTextColor1())) R.color.white else Color.parseColor(getglobalTextColor1())
            // The grid and axis line colors come from themeColor, while the label colors use
            // getglobalTextColor1.
            leftAxis.gridColor = if (themeColor?.globalTextColor == "" && TextUtils.isEmpty(themeColor?.globalTextColor)) R.color.white else Color.parseColor(themeColor?.globalTextColor)
            leftAxis.axisLineColor = if (themeColor?.globalTextColor == "" && TextUtils.isEmpty(themeColor?.globalTextColor)) R.color.white else Color.parseColor(themeColor?.globalTextColor)
        }
        val lineData = LineData(lineDataSet)
        lineData.setDrawValues(false)
        // The data is assigned before the circle radius and the 1000 ms x-direction animation are
        // set on the same data set.
        data = lineData
        invalidate()
        lineDataSet.setCircleRadius(3.0f)
        animateX(1000)
        setScaleEnabled(false)
        // Scaling and touch are turned off, so the user cannot select a value on this chart.
        setTouchEnabled(false)
        setNoDataText(OSportApplciation.getContext().resources.getString(R.string.heart_rate_nozone))
        val chartLeftAxis = this.axisLeft
        // This replaces the earlier 10-label setting with exactly 3 evenly spaced labels.
        chartLeftAxis.setLabelCount(3, true)
        // The x axis covers days 1 to 31 in steps of 1, with about 11 labels.
        xAxis.axisMaximum = 31.0f
        xAxis.setLabelCount(11)
        xAxis.axisMinimum = 1.0f
        xAxis.setGranularity(1.0f)
        xAxis.setValueFormatter(xAxis.getValueFormatter())
    }

    @SuppressLint("SetTextI18n")
    private fun updateUnitLabels() {
        // The labels follow the same three-way split on weightUnit as formatWeight, and stones use
        // the literal text st.
        if (weightUnit == 0) {
            tv_weight_kg.text = OSportApplciation.getContext().resources.getString(R.string.kg)
            tv_weight_kg3.text = OSportApplciation.getContext().resources.getString(R.string.kg)
        } else if (weightUnit == 2) {
            tv_weight_kg.text = "st"
            tv_weight_kg3.text = "st"
        } else {
            tv_weight_kg.text = OSportApplciation.getContext().resources.getString(R.string.lb)
            tv_weight_kg3.text = OSportApplciation.getContext().resources.getString(R.string.lb)
        }
    }


    @SuppressLint("SetTextI18n")
    fun reloadData() {
        // Matching both year and month leaves out the same month of other years. The date sort
        // makes the last match for a day the latest record.
        dataList = weightBean.querySorted("date", Sort.ASCENDING) {
            equalTo("year", DateUtils.getYear(selectedDate))
            equalTo("month", DateUtils.getMonth(selectedDate))
        }
        entries.clear()
        // Months from the selected one to today's, years counted: above 0 a past month, 0 this
        // month, below 0 a month to come.
        val monthsBefore = (DateUtils.getYear(Date()) - DateUtils.getYear(selectedDate)) * 12 +
                DateUtils.getMonth(Date()) - DateUtils.getMonth(selectedDate)
        // Days 1 through 31 are scanned whatever the month's length.
        for (i in 1..31) {
            var tempW = 0f
            // A later record on the same day overwrites an earlier one, and a day without a record
            // keeps 0.
            for (item in dataList) {
                if (item.day == i) {
                    tempW = item.weightValue
                }
            }

            // In an earlier month, all 31 days get a point. In this month, days get a point up to
            // today, and a month to come gets none.
            if (tempW > 0) {
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                // Today's day of month is computed again on each of the 31 passes.
                val today = calendar.get(Calendar.DAY_OF_MONTH)
                if (monthsBefore > 0) {
                    // A recorded day plots its own weight, converted by chartWeight.
                    entries.add(Entry(i.toFloat(), tempW.chartWeight()))
                } else {
                    if (i <= today && monthsBefore == 0) {
                        entries.add(Entry(i.toFloat(), tempW.chartWeight()))
                    }
                }
            } else {
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                val today = calendar.get(Calendar.DAY_OF_MONTH)
                if (monthsBefore > 0) {
                    // A day without a record plots the profile weight, so the line is flat across
                    // gaps between records.
                    entries.add(
                        Entry(
                            i.toFloat(),
                            userInfo.weight.chartWeight()
                        )
                    )
                } else {
                    if (i <= today && monthsBefore == 0) {
                        entries.add(
                            Entry(
                                i.toFloat(),
                                userInfo.weight.chartWeight()
                            )
                        )
                    }
                }
            }
        }
        // The label shows the month's latest record, converted like the chart values; a month with
        // no records shows the profile weight instead.
        if (dataList.isNotEmpty()) {
            weight = dataList.last().weightValue
            tv_weight_v.text = weight.formatWeight()
        } else {
            tv_weight_v.text = userInfo.weight.formatWeight()
        }
    }

    /**
     * Empty, because touch is off and the listener is never registered on the chart in this class.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {

    }

    override fun onNothingSelected() {

    }
}

/*
 * Shows one week of weight records as a seven-point line chart, plus a headline weight, in the
 * unit chosen in preferences (0 kilograms, 2 stones, anything else pounds). loadWeekData reads the
 * stored records for the selected date's year and fills the shared entries list with one value per
 * day. setupChart then turns that list into line data and labels the x axis with month/day for
 * each day. Because setupChart only draws what entries already holds, every refresh (start-up,
 * date change, unit-change event) calls loadWeekData first. The week starts on Sunday, Monday or
 * Saturday according to the "time_format_week" preference.
 */
package com.dradanor.orunningplus.function.details.weightDetails.week

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import app.util.DateUtils as DateFormatter
import app.device.sync.DeviceManager
import app.event.MessageEvent
import app.util.AppConfig
import app.util.AppLogger
import app.util.ThemeColorHelper as AppUtils
import app.util.DateUtils.DateConverter
import app.util.PreferenceStore
import app.core.main.util.number.NumberFormatter
import com.conekt.nimble.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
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
import kotlinx.android.synthetic.main.fragment_weight_deatail_week.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Date

/**
 * Listens for chart selection, but both selection callbacks are empty and setupChart turns touch
 * off on the chart.
 */
class WeightDetailWeekFragment : BaseFragment(), OnChartValueSelectedListener {

    /**
     * The date whose week is shown. The date selector and the "TodayDate" event replace it.
     */
    var selectedDate = Date()
    private val yVals: ArrayList<Float> = arrayListOf()
    private val xVals: ArrayList<String> = arrayListOf()
    /**
     * Weight unit code read once here and reread on "event_change_unit". 0 means kilograms, 2
     * stones, any other value pounds.
     */
    private var unitType = PreferenceStore.getInt("CURR_UNIT_WEIGHT", 0)
    private var weightBean = WeightBean()
    private var userInfo = DeviceManager.getInstance().getUserInfo()
    private val theme = AppConfig.getInstance().getTheme()
    private val isNight: Boolean = PreferenceStore.getBoolean("IS_NIGHT", false)
    private val appThemeColor = AppConfig.getInstance().getThemeColor()
    /**
     * Filled by loadWeekData and read by setupChart. It holds one point per day that gets plotted,
     * with x set to the day index 0 to 6.
     */
    val entries = ArrayList<Entry>()
    private val weightList = ArrayList<WeightBean>()
    // Axis labels for the seven days of the shown week
    private val weekLabels = arrayOfNulls<String>(7)
    private val popupWindow = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun getLayoutId() = R.layout.fragment_weight_deatail_week

    /**
     * Theme colours are applied only when a global text colour is set. Buttons then open the add,
     * show-all and unit screens, and the first week is loaded and drawn.
     */
    override fun initView() {
        if (this.getglobalTextColor1() != "") {
            rl_crad_weight.setBackgroundColor(AppUtils.parseColor(getHomeCellBackColor1()))
            rl_weight_add_data.setBackgroundColor(AppUtils.parseColor(getHomeCellBackColor1()))
            tv_weight_show_all_data.setTextColor(AppUtils.parseColor(getglobalTextColor1()))
            tv_weight_all_record.setTextColor(AppUtils.parseColor(getglobalTextColor1()))
            tv_weight_kg.setTextColor(AppUtils.parseColor(getglobalTextColor1()))
            tv_weight_v.setTextColor(AppUtils.parseColor(getglobalTextColor1()))
            tv_weight_kg3.setTextColor(AppUtils.parseColor(getglobalTextColor1()))
            dsv_day.findViewById<ThemeTextView>(R.id.tv_date_switch_today).setTextColor(AppUtils.parseColor(getnavTextColor1()))
            dsv_day.findViewById<ThemeTextView>(R.id.tv_date_switch_time).setTextColor(AppUtils.parseColor(getnavTextColor1()))
            // Exactly two background colours give a left-to-right gradient. Any other count uses
            // the first colour alone.
            if (getBackGroundColorLists() != null && getBackGroundColorLists()!!.size == 2) {
                val colors = intArrayOf(
                    AppUtils.parseColor(getBackGroundColorLists()?.get(0)),
                    AppUtils.parseColor(getBackGroundColorLists()?.get(1))
                )
                val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
                ll_sleep.background = gradientDrawable
            } else {
                ll_sleep.setBackgroundColor(AppUtils.parseColor(getBackGroundColorLists()?.get(0)))
            }
        }
        if(this.getnavImageColor1() != "") {
            dsv_day.findViewById<CircleImageView>(R.id.img_date_previous).setColorFilter(if (getnavImageColor1() == "") R.color.white else Color.parseColor(getnavImageColor1()))
            dsv_day.findViewById<CircleImageView>(R.id.img_date_next).setColorFilter(if (getnavImageColor1() == "") R.color.white else Color.parseColor(getnavImageColor1()))
        }


        rl_weight_add_data.setOnClickListener { startTo(WeightAddActivity::class.java) }
        rl_weight_show_all_data.setOnClickListener { startTo(WeightShowAllActivity::class.java) }
        rl_weight_all_record.setOnClickListener { startTo(WeightUnit::class.java) }

        updateUnitLabels()
        loadWeekData()
        setupChart(lc_weight_month, entries)
    }

    override fun viewResume() {

    }

    override fun lazyLoadData() {
        loadWeekData()
        setupChart(lc_weight_month, entries)
    }

    override fun initInjector() {
        dsv_day.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                selectedDate = date
                loadWeekData()
                setupChart(lc_weight_month, entries)
            }
        })
    }

    /**
     * Sets the unit text beside the headline and the chart. Kilograms and pounds come from string
     * resources; stones use a fixed "st".
     */
    fun updateUnitLabels() {
        when (unitType) {
            0 -> {
                tv_weight_kg.text = OSportApplciation.getContext().resources.getString(R.string.kg)
                tv_weight_kg3.text = OSportApplciation.getContext().resources.getString(R.string.kg)
            }

            2 -> {
                tv_weight_kg.text = "st"
                tv_weight_kg3.text = "st"
            }

            else -> {
                tv_weight_kg.text = OSportApplciation.getContext().resources.getString(R.string.lb)
                tv_weight_kg3.text = OSportApplciation.getContext().resources.getString(R.string.lb)
            }
        }
    }

    /**
     * Turns a weight held in kilograms into display text. Kilograms keep one decimal, pounds
     * divide by 0.45359236, and stones use the packed form below.
     */
    fun formatWeight(weight: Float): String {
        userInfo.weight
        val text = when (unitType) {
            0 -> "" + NumberFormatter.format(weight, "0.0")
            2 -> {
                // Stone display: the whole stones before the point, the remaining pounds after it
                val pounds = weight * 2.2046225f
                // Pounds left over after whole stones, e.g. 65 kg gives 143.30 lb and a remainder
                // of 3.30.
                val remainder = pounds % 14
                // From 9.5 lb on, the tenths would round up to the next stone, so the pounds are
                // written as hundredths.
                if (!(remainder.toString().toFloat() >= 9.5f) && !(remainder.toString().toFloat() <= -9.5f)) {
                    // Whole stones plus the pounds shifted one place right. 65 kg gives 10 + 0.33
                    // = 10.33, shown as "10.3", read as 10 st 3 lb.
                    val stones = (pounds - remainder) / 14
                    val value = remainder / 10 + stones
                    val text = "" + NumberFormatter.format(value, "0.0")
                    AppLogger.log("\u8f93\u51fatexttext=" + value + "++" + pounds + "+" + stones + "+" + remainder + " +" + remainder)
                    text
                } else {
                    // The pounds are shifted two places instead. 68 kg gives 149.91 lb, remainder
                    // 9.91, and value 10.0991.
                    val value = remainder / 100 + (pounds - remainder) / 14
                    // Below 11 lb the hundredths are fixed at ".10", so 10.0991 shows as "10.10".
                    // From 11 lb on, the value is formatted, so a remainder of 12.2 shows as
                    // "10.12".
                    val text = if (remainder < 11) {
                        "" + value.toInt() + ".10"
                    } else {
                        "" + NumberFormatter.format(value, "0.00")
                    }
                    // Above 13 lb the text moves to the next whole stone. A remainder of 13.6 on
                    // 10 stones shows "11.0".
                    if (remainder > 13) "${value.toInt() + 1}.0" else text
                }
            }

            else -> "" + NumberFormatter.format(weight / 0.45359236f, "0.0")
        }

        return text
    }

    /** The chart's value of a weight held in kilograms: stones as a plain number, else the text's. */
    fun chartWeight(weight: Float): Float = if (unitType == 2) weight * 2.2046225f / 14 else formatWeight(weight).toFloat()

    fun loadWeekData() {
        // All records of the selected date's year, newest first. This order makes index 0 of a
        // day's matches its latest record.
        val weekWeights =
            weightBean.querySorted("date", Sort.DESCENDING) {
                equalTo("year", DateConverter.getYear(selectedDate))
            }
        var tempSelectedDate: Date? = DateConverter.getWeekStartMonday(selectedDate)
        // Preference 0 starts the week on Sunday, 1 on Monday, and any other value, including the
        // default 2, on Saturday.
        var day = when {
            PreferenceStore.getInt("time_format_week", 2) == 0 -> DateConverter.getWeekStartSunday(selectedDate)
            PreferenceStore.getInt("time_format_week", 2) == 1 -> DateConverter.getWeekStartMonday(selectedDate)
            else -> DateConverter.getWeekStartSaturday(selectedDate)
        }

        val weekStartWeight = ArrayList<WeightBean>()

        val weekList = ArrayList<WeightBean>()
        AppLogger.log("weekStartweight=" + weekWeights + " +"+ DateConverter.getWeekOfYear(selectedDate)+"  "+DateConverter.format(day, "yyyy-MM-dd" ))

        weekStartWeight.clear()
        entries.clear()
        // Shows the profile weight first, so it stays if no day of the week has a record.
        tv_weight_v.text = formatWeight(userInfo.weight.toFloat())
        // Walks the seven days from the week start. The date is moved on before the matching, so
        // each pass works on its own day.
        for (i in 0..6) {
            tempSelectedDate= day!!
            day = DateConverter.nextDay(tempSelectedDate)

            val year = DateFormatter.year(tempSelectedDate)
            val month = DateFormatter.month(tempSelectedDate)
            val day = DateFormatter.day(tempSelectedDate)
            // Collects the records whose year, month and day fields equal the current day's.
            weekWeights.forEach {
                if (it.year == year && it.month == month && it.day == day) {
                    weekStartWeight.add(it)
                }

            }
            // Without a usable record, the day is plotted at the profile weight.
            var defaultWT = userInfo.weight

            // Sums the whole-number parts, so a day whose records are all below 1 counts as empty
            // and keeps the profile weight.
            var sum = 0
            for (item in weekStartWeight) {
                sum += item.weightValue.toInt()
            }
            if (sum > 0) {
                // The newest record of the day is used. The headline ends up showing the last day
                // of the week that has a record.
                defaultWT = weekStartWeight[0].weightValue
                tv_weight_v.text = formatWeight(defaultWT)
            }
            // An earlier week of this year gets all seven points. Otherwise only the days before
            // today are plotted, so a week to come gets none.
            if(DateConverter.getWeekOfYear(Date())> DateConverter.getWeekOfYear(selectedDate)
                && DateConverter.getYear(Date()) == DateConverter.getYear(selectedDate)){
                entries.add(Entry(i.toFloat(), chartWeight(defaultWT)))
            }else if(tempSelectedDate!!.before(DateConverter.getStartOfDay(Date()))) {
                entries.add(Entry(i.toFloat(), chartWeight(defaultWT)))
            }

            // Empties the day's matches so they do not carry into the next day.
            weekStartWeight.clear()

        }

    }


    /**
     * Builds the line from entries and styles the axes. The axes are taken from lc_weight_month,
     * whatever chart is passed in.
     */
    fun setupChart(chart: LineChart, entries: List<Entry>) {
        val dataSet = LineDataSet(entries, "")


        dataSet.setLineWidth(3f)
        dataSet.color = ContextCompat.getColor(
            OSportApplciation.getContext(),
            R.color.gray_heart_color
        )
        dataSet.setCircleColor(
            ContextCompat.getColor(
                OSportApplciation.getContext(),
                R.color.green_heart_color
            )
        )
        dataSet.setDrawCircles(true)
        val xAxis: XAxis = lc_weight_month.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        val rightAxis = lc_weight_month.axisRight
        rightAxis.isEnabled = false
        val legend = lc_weight_month.legend
        legend.isEnabled = false
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        // Starting half a step before 0 keeps the first point off the left edge.
        xAxis.axisMinimum = -0.5f
        if (getglobalTextColor1() != "") {
            xAxis.textColor = getglobalTextColor1().let {
                if (it == "") R.color.white else Color.parseColor(it)
            }
            xAxis.axisLineColor = getglobalTextColor1().let {
                if (it == "") R.color.white else Color.parseColor(it)
            }
        }
        val description = lc_weight_month.description
        description.isEnabled = false


        val leftAxis = lc_weight_month.axisLeft
        leftAxis.labelCount = 10
        leftAxis.setLabelCount(leftAxis.labelCount, false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.enableGridDashedLine(5f, 5f, 0f)
        // Fixed y ranges per unit: 10–250 kg, 1–40 stones, 22–551 lb.
        when (unitType) {
            0 -> {
                leftAxis.axisMinimum = 10f
                leftAxis.axisMaximum = 250f
            }

            2 -> {
                leftAxis.axisMinimum = 1f
                leftAxis.axisMaximum = 40f
            }

            else -> {
                leftAxis.axisMinimum = 22f
                leftAxis.axisMaximum = 551f

            }
        }
        if (getglobalTextColor1() != "") {
            leftAxis.textColor = getglobalTextColor1().let {
                if (it == "") R.color.white else Color.parseColor(it)
            }
            leftAxis.gridColor = getThemeColor()?.globalTextColor.let {
                if (it == "") R.color.white else Color.parseColor(it)
            }
            leftAxis.axisLineColor = getThemeColor()?.globalTextColor.let {
                if (it == "") R.color.white else Color.parseColor(it)
            }
        }
        // Values are hidden on the points, and the chart is redrawn before the remaining settings
        // below are applied.
        val lineData = LineData(dataSet)
        lineData.setDrawValues(false)
        chart.data = lineData
        chart.invalidate()
        dataSet.setCircleRadius(3f)
        chart.animateX(1000)
        chart.setScaleEnabled(false)
        chart.setTouchEnabled(false)
        chart.setNoDataText(OSportApplciation.getContext().resources.getString(R.string.heart_rate_nozone))
        val yAxis = chart.axisLeft
        // Forces exactly three evenly spaced left-axis labels, replacing the count of 10 set
        // above.
        yAxis.labelCount = 3
        yAxis.setLabelCount(yAxis.labelCount, true)

        // Seven slots, one label per whole step, matching the indexes 0 to 6 used in loadWeekData.
        xAxis.axisMaximum = 6f
        xAxis.labelCount = 7
        xAxis.axisMinimum = -0.5f
        xAxis.granularity = 1f
        DateConverter.getWeekStartMonday(selectedDate)
        var week= when {
            PreferenceStore.getInt("time_format_week", 2) == 0 -> DateConverter.getWeekStartSunday(selectedDate)
            PreferenceStore.getInt("time_format_week", 2) == 1 -> DateConverter.getWeekStartMonday(selectedDate)
            else -> DateConverter.getWeekStartSaturday(selectedDate)
        }

        // Builds "month/day" labels from the same week start that loadWeekData uses, so label i
        // matches point i.
        for (i in 0..6) {
            weekLabels[i] = "${DateConverter.getMonth(week)}/${DateConverter.getDay(week!!)}"
            week= DateConverter.nextDay(week!!)
        }
        // An axis value maps to the label at its whole-number index. An index outside 0–6 shows
        // the raw number.
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return weekLabels.getOrNull(value.toInt()) ?: value.toString()
            }
        }

    }

    override fun onValueSelected(entry: Entry?, d: Highlight?) {

    }

    override fun onNothingSelected() {

    }

    /**
     * 获取事件 ：并设置给变量
     * @param event 事件实例对象封装了详细信息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "event_change_unit" -> {
                // Rereads the unit before reloading, because loadWeekData and formatWeight convert
                // with unitType.
                unitType = PreferenceStore.getInt("CURR_UNIT_WEIGHT", 0)
                loadWeekData()
                updateUnitLabels()
                setupChart(lc_weight_month, entries)
            }

            "TodayDate" -> {
                // Moves the date selector to this date's week; this branch itself does not call
                // loadWeekData.
                selectedDate = event.message as Date
                dsv_day.setWeekTime(selectedDate)
                AppUtils.refreshToday(OSportApplciation.getContext())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registers on every start. Unregistering happens only in onDetach.
        registerEventBus(this)
    }

    override fun onDetach() {
        super.onDetach()
        unRegisterEventBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}

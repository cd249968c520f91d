/*
 * Shows one day's blood-oxygen readings as a downward bar chart, with the day's highest and lowest
 * percentages, for the date picked in a date selector. initView reads the start date from the
 * intent, sets up the chart axes and applies theme colours. initData creates and attaches the
 * presenter and asks it to load selectedDate; the presenter answers through showChart and
 * showMaxMin. Each date change in the selector sets selectedDate and loads again, and onDestroy
 * detaches the presenter if one was created.
 */
package com.dradanor.osportplus.function.bloodoxygen

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import app.sport.chart.axis.formatter.XAxisFormatter
import app.sport.chart.axis.formatter.YAxisFormatter
import app.sport.main.function.bloodoxygen.mvp.BloodOxygenPresenter
import app.sport.main.function.bloodoxygen.mvp.BloodOxygenPresenterImpl
import app.sport.main.function.bloodoxygen.mvp.BloodOxygenView
import app.util.AppConfig
import app.util.AppLogger
import app.util.DateUtils
import app.util.ThemeColorHelper

import com.conekt.nimble.R
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis.XAxisPosition
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.them.ThemeTextView

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_blood_oxygen.*

import java.util.ArrayList
import java.util.Date

@Suppress("UNCHECKED_CAST")
class BloodOxygenActivity : BaseActivity(), BloodOxygenView {
    /**
     * Assigned only in initData, so the date listener and onDestroy depend on it. onDestroy checks
     * isInitialized before touching it.
     */
    lateinit var mPresenter: BloodOxygenPresenter
    /**
     * Starts as the current time and is replaced by the "TodayDate" extra in initView and by each
     * date the selector reports.
     */
    var selectedDate = Date()

    override fun initInfo() {

    }

    override fun onClick(v: View) {

    }

    override fun initData() {
        // The view is attached before loadData so the presenter has a target for showChart and
        // showMaxMin.
        mPresenter = BloodOxygenPresenterImpl()
        mPresenter.attachView(this)
        mPresenter.loadData(selectedDate)
    }

    override fun initView() {
        // The extra holds epoch milliseconds; when it is absent the current time is used, so the
        // screen opens on today.
        selectedDate = Date(intent.getLongExtra("TodayDate", Date().time))
        dsv_day.setDayTime(selectedDate);//初始化日期
        var title = getString(R.string.str_main_sp02)
        initToolbar(title, true)
        dsv_day.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                selectedDate = date
                // This reload uses mPresenter, which must already be set by initData.
                mPresenter.loadData(selectedDate)
            }
        })
        chart_data_details?.let {
            it.setDrawBarShadow(false)//标记背景阴影
            it.setDrawValueAboveBar(true)//值显示位置
            val description: Description = it.description
            description.setEnabled(false)
            //最大设置表值项显示数量,
            it.setMaxVisibleValueCount(24)
            it.setPinchZoom(false)
            it.setDrawGridBackground(false)
            val mChartXAx = it.xAxis
            mChartXAx.apply {
                position = XAxisPosition.BOTTOM
                this.setDrawGridLines(false)//是否绘制格栅线
                gridLineWidth = 1f//格栅线宽度
                // The x values are ten-minute slots of the day (0 to 143.x). Starting half a slot
                // below zero keeps the first bar from being cut at the left edge.
                axisMinimum = -0.5f
                // 24 hours times 6 ten-minute slots gives 144, the end of the day.
                axisMaximum = 24 * 6f
                setLabelCount(5)
                valueFormatter = XAxisFormatter()
            }
            //重新获取当前设置文字颜色
            themeColor?.globalTextColor?.let { color ->
                mChartXAx.textColor = if (!color.isNullOrEmpty()) Color.parseColor(color) else getColor(R.color.white)
                mChartXAx.axisLineColor = if (!color.isNullOrEmpty()) Color.parseColor(color) else getColor(R.color.white)
            }
            //设置坐标轴数量
            val mChartYAxLeft = it.axisLeft
            mChartYAxLeft.setLabelCount(10)
            mChartYAxLeft.apply {
                setDrawZeroLine(false)//设置轴坐标零标记线
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                spaceMax = 10f
                // Bars hang below zero, so the visible range runs from a 30-point drop (70%) up to
                // 0 (100%).
                axisMaximum = 0f
                setLabelCount(5)
                axisMinimum = -30f
                enableGridDashedLine(5f, 5f, 0f)
                valueFormatter = YAxisFormatter()
                themeColor?.globalTextColor?.let { color ->
                    val acty = if (!color.isNullOrEmpty()) Color.parseColor(color) else getColor(R.color.white)
                    textColor = acty
                    axisLineColor = acty
                    gridColor = acty
                }
            }
            //获取右边坐标轴
            val mChartYAxRight: YAxis = it.axisRight
            // Only the left axis and one unnamed data set are used, so the right axis and legend
            // are hidden.
            mChartYAxRight.isEnabled = false
            val mChartLege: Legend = it.legend
            mChartLege.isEnabled = false
        }
        // Runs after chart setup; the chart's own text colours are set above from globalTextColor.
        setThemeColor()
    }

    /**
     * Builds one entry and one colour per reading, in the same order, because the data set pairs
     * colours with entries by index.
     */
    override fun showChart(list: List<BOBean>) {
        val listEntry = ArrayList<BarEntry>()
        val listColor = ArrayList<Int>()
        for (bo in list) {
            AppLogger.log("Bo  $bo")
            //一天中的分钟数,每10分钟一格
            val x =
                (DateUtils.hour(bo.date) * 60f + DateUtils.minute(bo.date).toFloat())
            //柱子向下显示与100%的差值
            val y = -(100 - bo.bloodOxygen).toFloat()
            // x is minutes since midnight divided by 10. For a reading at 13:25, 13*60+25 = 805
            // gives slot 80.5. y is the drop below 100, so 95% becomes -5.
            listEntry.add(BarEntry(x / 10, y))
            // 90% and above is drawn green and anything lower yellow; for example, 89 gives yellow
            // with y = -11.
            if (bo.bloodOxygen >= 90) {
                listColor.add(getColor(R.color.distance_deep_green))
            } else {
                listColor.add(getColor(R.color.colorLyellow))
            }
        }
        chart_data_details?.let {
            // When the chart already has a data set, its values and colours are replaced in place.
            // Both notify calls are needed so the data and the chart recompute their bounds for
            // the new entries.
            if (it.data != null && (it.data as BarData).dataSetCount > 0) {
                val set1: BarDataSet = it.data.getDataSetByIndex(0) as BarDataSet
                set1.values = listEntry
                set1.colors = listColor
                it.data.notifyDataChanged()
                it.notifyDataSetChanged()
            } else {
                // On first use a fresh data set is created. Each bar is half a ten-minute slot
                // wide.
                val set1 = BarDataSet(listEntry, "")
                set1.colors = listColor
                val dataSets: ArrayList<IBarDataSet> = ArrayList()
                dataSets.add(set1)
                val data = BarData(dataSets)
                data.setValueTextSize(10f)
                data.barWidth = 0.5f
                it.data = data
            }
            // Value labels are turned off on every call, including the reuse path, so numbers
            // never appear over the bars.
            for (set in (it.data as BarData).dataSets) set.setDrawValues(false)
            // Each axis animates for 1000 ms, then the chart redraws.
            it.animateXY(1000, 1000)
            it.invalidate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // initData may never have run, and touching an unset lateinit property would throw.
        if (::mPresenter.isInitialized) {
            mPresenter.detachView()
        }
    }

    /**
     * Both values are shown as plain integers with a percent sign.
     */
    override fun showMaxMin(max: Int, min: Int) {
        ttv_bo_max.text = "$max%"
        ttv_bo_min.text = "$min%"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_blood_oxygen
    }


    /**
     * The first block runs only when navBackColor is set and the second only when navImageColor is
     * set. An empty colour string falls back to white.
     */
    private fun setThemeColor() {
        // 1
        themeColor?.navBackColor?.let {
            val themeWhite = AppConfig.getInstance().isCustomThemeColor()
            // A white theme combined with the custom-colour flag leaves the toolbar title and
            // background as they are.
            if (themeColor?.themeName == "white" && themeWhite) {

            } else {
                toolbar_title.apply {
                    // The !! requires globalTextColor to be non-null here; with null the let
                    // yields null and the call throws.
                    setTextColor(themeColor?.globalTextColor?.let { txt ->
                        if (!txt.isNullOrEmpty()) Color.parseColor(txt) else getColor(R.color.white)
                    }!!)
                }
                toolbar.setBackgroundColor(themeColor?.navBackColor?.let { txt ->
                    if (!txt.isNullOrEmpty()) Color.parseColor(txt) else getColor(R.color.white)
                }!!)
            }
            // The date selector's "today" and time labels use the navigation text colour.
            dsv_day.apply {
                findViewById<ThemeTextView>(R.id.tv_date_switch_today).setTextColor(
                    ThemeColorHelper.parseThemeColor(
                        themeColor?.navTextColor
                    )
                )
                findViewById<ThemeTextView>(R.id.tv_date_switch_time).setTextColor(
                    ThemeColorHelper.parseThemeColor(
                        themeColor?.navTextColor
                    )
                )
            }
            // Labels (highest, lowest and their captions) use the gray colour, and the two value
            // fields use the main text colour.
            str_lowest.setTextColor(
                ThemeColorHelper.parseThemeColor(
                    themeColor?.grayTextColor
                )
            )
            tv_bo_max.setTextColor(ThemeColorHelper.parseThemeColor(themeColor?.grayTextColor))
            ttv_bo_min.apply {
                setTextColor(ThemeColorHelper.parseThemeColor(themeColor?.globalTextColor))
            }
            str_highest.setTextColor(
                ThemeColorHelper.parseThemeColor(
                    themeColor?.grayTextColor
                )
            )
            tv_bo_min.setTextColor(ThemeColorHelper.parseThemeColor(themeColor?.grayTextColor))
            ttv_bo_max.apply {
                setTextColor(ThemeColorHelper.parseThemeColor(themeColor?.globalTextColor))
            }
            // With exactly two background colours the panel gets a left-to-right gradient.
            // Otherwise the first colour is used as a solid fill, and none when there is no list
            // at all or the list is empty.
            if (!getBackGroundColorLists().isNullOrEmpty() && getBackGroundColorLists()!!.size == 2) {
                ll_blood_bak.background = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                        ThemeColorHelper.parseThemeColor(getBackGroundColorLists()!![0]),
                        ThemeColorHelper.parseThemeColor(getBackGroundColorLists()!![1])
                    )
                )
            } else {
                getBackGroundColorLists()?.firstOrNull()?.let { ll_blood_bak.setBackgroundColor(ThemeColorHelper.parseThemeColor(it)) }
            }
        }
        // 2
        themeColor?.navImageColor?.let {
            // Only non-white themes tint the back arrow and the selector's previous and next
            // buttons with navImageColor.
            if (themeColor?.themeName != "white") {
                iv_back.apply {
                    setColorFilter(themeColor?.navImageColor?.let { txt: String? ->
                        if (!txt.isNullOrEmpty()) Color.parseColor(txt) else getColor(R.color.white)
                    }!!)
                }
                dsv_day.apply {
                    findViewById<CircleImageView>(R.id.img_date_previous).setColorFilter(themeColor?.navImageColor?.let { imgC: String? ->
                        if (!imgC.isNullOrEmpty()) Color.parseColor(imgC) else getColor(R.color.white)
                    }!!)
                    findViewById<CircleImageView>(R.id.img_date_next).setColorFilter(themeColor?.navImageColor?.let { imgC: String? ->
                        if (!imgC.isNullOrEmpty()) Color.parseColor(imgC) else getColor(R.color.white)
                    }!!)
                }
            }
        }
    }

}

package com.dradanor.orunningplus.function.details

import androidx.fragment.app.Fragment
import app.event.MessageEvent
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.details.distanceDeatails.month.DistanceDetailMonthFragment
import com.dradanor.orunningplus.function.details.distanceDeatails.week.DistanceDetailWeekFragment
import com.dradanor.orunningplus.function.details.pecificDetails.day.PressureDetailDayFragment
import com.dradanor.orunningplus.function.details.pecificDetails.month.PressureDetailMonthFragment
import com.dradanor.orunningplus.function.details.weightDetails.day.WeightDetailDayFragment
import com.dradanor.orunningplus.function.details.weightDetails.month.WeightDetailMonthFragment
import com.dradanor.orunningplus.function.details.weightDetails.week.WeightDetailWeekFragment
import com.dradanor.orunningplus.function.main.today.TodayTexts
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

/**
 * The details of one kind of reading, by the Int extra "TodayDataType" (the today cards' types:
 * 0 steps, 1 heart rate, 2 sleep, 6 distance, 7 calories, 16 pressure, 17 weight): a day, a week
 * and a month page under tabs (the first commit's pages where it has them: the distance week and
 * month, the pressure day and month, the weight day, week and month; RecordDetailFragment for the
 * others).
 * The today page posts its date as the sticky MessageEvent("TodayDate", Date); without one the
 * pages show today.
 */
open class DetailsActivity : BaseActivity() {

    var selectedDate: Date = Date()

    /** The kind of reading shown. */
    open val dataType: Int
        get() = intent.getIntExtra("TodayDataType", 0)

    private var page: RecordDetailFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_details

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(TodayTexts.card(dataType, null).title, true)
        val tabs = findViewById<NavigationTabStrip>(R.id.nts_details)
        tabs.setTitles(R.string.details_day, R.string.details_week, R.string.details_month)
        tabs.setOnTabStripSelectedIndexListener(object : NavigationTabStrip.OnTabStripSelectedIndexListener {
            override fun onStartTabSelected(title: String, index: Int) {
            }

            override fun onEndTabSelected(title: String, index: Int) {
                showPeriod(index)
            }
        })
    }

    /** Whether the date comes as the sticky "TodayDate" event (else the screen reads it from its extra). */
    protected open val datePosted: Boolean = true

    override fun initData() {
        if (datePosted) registerEventBus(this)
        showPeriod(0)
    }

    /** Shows the day (0), week (1) or month (2) page of the date shown. */
    fun showPeriod(period: Int) {
        val fragment: Fragment = if (dataType == 6 && period == 1) {
            page = null
            DistanceDetailWeekFragment()
        } else if (dataType == 6 && period == 2) {
            page = null
            DistanceDetailMonthFragment()
        } else if (dataType == 16 && period == 0) {
            page = null
            PressureDetailDayFragment()
        } else if (dataType == 16 && period == 2) {
            page = null
            PressureDetailMonthFragment()
        } else if (dataType == 17 && period == 0) {
            page = null
            WeightDetailDayFragment()
        } else if (dataType == 17 && period == 1) {
            page = null
            WeightDetailWeekFragment()
        } else if (dataType == 17 && period == 2) {
            page = null
            WeightDetailMonthFragment()
        } else {
            RecordDetailFragment.newInstance(dataType, period, page?.date ?: selectedDate).also { page = it }
        }
        supportFragmentManager.beginTransaction().replace(R.id.fl_details, fragment).commitNowAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onGetEvent(event: MessageEvent) {
        // The event stays sticky: the first commit's pages read it too.
        if (event.messageType == "TodayDate") {
            (event.message as? Date)?.let {
                selectedDate = it
                page?.setDate(it)
            }
        }
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }
}

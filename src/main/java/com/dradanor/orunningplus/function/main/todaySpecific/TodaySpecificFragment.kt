package com.dradanor.orunningplus.function.main.todaySpecific

import android.app.Activity
import android.content.Intent
import app.common.mvp.HomeDataPresenter
import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import app.today.listeners2.TodayActionClickListener
import app.today.listeners2.TodayRefreshListener
import app.today.listeners2.TodayDataType0ClickListener
import app.today.listeners2.TodayDataType16ClickListener
import app.today.listeners2.TodayDataType1ClickListener
import app.today.listeners2.TodayDataType2ClickListener
import app.today.listeners2.TodayDataType6ClickListener
import app.today.listeners2.TodayDataType7ClickListener
import app.util.DateUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.function.calender.CalenderActivity
import com.dradanor.orunningplus.function.main.today.TodayCardsFragment
import com.dradanor.orunningplus.view.DateView.DateSelectView
import kotlinx.android.synthetic.main.fragment_today_specific.*
import java.util.Date

/**
 * The main screen's default first page (TODAY_TYPE 3): the selected day's steps with a bar to the
 * step goal, its distance and calories, and a card for each other reading the day has (sleep,
 * heart rate, sport, blood oxygen, temperature, blood pressure, pressure, weight, cycle). The date
 * strip steps the day, its calendar button picks one (CalenderActivity, request 1), a pull asks
 * the watch for the day and reloads, and the top bar shares the screen.
 */
class TodaySpecificFragment : TodayCardsFragment() {

    /** The day shown. */
    var date: Date = Date()

    lateinit var presenter: HomeDataPresenter

    override fun getLayoutId(): Int = R.layout.fragment_today_specific

    override fun initInjector() {
        presenter = HomeDataPresenter()
        presenter.attachView(this)
    }

    override fun initView() {
        dsv_specific.setDayTime(date)
        dsv_specific.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                updateDate(date)
            }
        })
        dsv_specific.setClickInterface(object : DateSelectView.ClickInterface {
            override fun onClick(view: android.view.View) {
                val intent = Intent(activity, CalenderActivity::class.java)
                intent.putExtra("SELECT_DATE", DateUtils.format(date))
                startActivityForResult(intent, 1)
            }
        })
        srl_specific.setOnRefreshListener(TodayRefreshListener(this))
        iv_specific_share.setOnClickListener(TodayActionClickListener(this))
        // A tap on a card opens its details.
        card_steps.setOnClickListener(TodayDataType0ClickListener(this))
        card_heart.setOnClickListener(TodayDataType1ClickListener(this))
        card_sleep.setOnClickListener(TodayDataType2ClickListener(this))
        card_distance.setOnClickListener(TodayDataType6ClickListener(this))
        card_calories.setOnClickListener(TodayDataType7ClickListener(this))
        card_pressure.setOnClickListener(TodayDataType16ClickListener(this))
    }

    override fun lazyLoadData() {
    }

    /** Every return to the page reloads the day, so a sync shows at once. */
    override fun viewResume() {
        updateConnectState(BleDeviceManager.getInstance().isManagerConnected())
        reloadDay()
    }

    override fun reloadDay() {
        load(presenter, date)
    }

    fun updateDate(date: Date) {
        this.date = date
        dsv_specific?.setDayTime(date)
        reloadDay()
    }

    fun updateConnectState(connected: Boolean) {
        tv_specific_connect?.setText(if (connected) R.string.device_state_success else R.string.device_state_not_conn)
    }

    /** The calendar's pick (request 1) becomes the day shown. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            DateUtils.parse(data?.getStringExtra("SELECT_DATE"), "yyyy-MM-dd")?.let { updateDate(it) }
        }
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /** The steps card also fills the bar to the step goal. */
    override fun showStep(stepBean: StepBean) {
        super.showStep(stepBean)
        pb_specific_steps?.setPercent(stepBean.step.toFloat() / DeviceManager.getInstance().userInfo.stepGoal)
    }
}

package com.dradanor.orunningplus.function.main.today

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.mvp.HomeDataPresenter
import app.common.mvp.TodayDataItem
import app.common.mvp.TodayView
import app.device.sync.BleDeviceManager
import app.today.listeners.CalendarClickListener
import app.today.listeners.DateChangeListener
import app.today.listeners.RefreshClickListener
import app.today.listeners.TodayRefreshListener
import app.today.listeners.WeeklyNewspaperClickListener
import app.util.DateUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.bean.FreshPressureBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.TempBean
import com.dradanor.orunningplus.bean.WeightBean
import app.event.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.android.synthetic.main.fragment_today.*
import app.today.listeners.TodayItemClickListener
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * The card list of the main screen's first page (TODAY_TYPE 0 and 2): one card per item the
 * presenter lists for the selected day (steps, distance, calories, sleep, heart rate, ...). The
 * date strip steps the day, its calendar button picks one (CalenderActivity, request 1), a pull
 * asks the watch for the day and reloads, and the top bar shares the screen or opens the week's
 * report. A sync that stores new readings reloads the day shown.
 */
class TodayFragment : BaseFragment(), TodayView {

    /** The day shown. */
    var selectedDate: Date = Date()

    var mPresenter: HomeDataPresenter? = null

    private val adapter = TodayAdapter(ArrayList())

    override fun getLayoutId(): Int = R.layout.fragment_today

    override fun initInjector() {
        mPresenter = HomeDataPresenter()
        mPresenter?.attachView(this)
    }

    override fun initView() {
        rv_today.layoutManager = LinearLayoutManager(activity)
        rv_today.adapter = adapter
        dsv_today.setDayTime(selectedDate)
        dsv_today.setListener(DateChangeListener(this))
        dsv_today.setClickInterface(CalendarClickListener(this))
        srl_today.setOnRefreshListener(TodayRefreshListener(this))
        iv_today_share.setOnClickListener(RefreshClickListener(this, Ref.BooleanRef()))
        iv_today_weekly.setOnClickListener(WeeklyNewspaperClickListener(this))
        adapter.setOnItemClickListener(TodayItemClickListener(this))
    }

    override fun lazyLoadData() {
    }

    /** Every return to the page reloads the day, so a sync or a card change shows at once. */
    override fun viewResume() {
        updateConnectState(BleDeviceManager.getInstance().isManagerConnected())
        mPresenter?.loadTemperature(selectedDate)
    }

    fun updateDate(date: Date) {
        selectedDate = date
        dsv_today?.setDayTime(date)
        mPresenter?.loadTemperature(date)
    }

    fun updateConnectState(connected: Boolean) {
        tv_today_connect?.setText(if (connected) R.string.device_state_success else R.string.device_state_not_conn)
    }

    /** The calendar's pick (request 1) becomes the day shown. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            DateUtils.parse(data?.getStringExtra("SELECT_DATE"), "yyyy-MM-dd")?.let { updateDate(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        if (event.messageType in TodayCardsFragment.SYNC_EVENTS) mPresenter?.loadTemperature(selectedDate)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        mPresenter?.detachView()
        mPresenter = null
        super.onDestroyView()
    }

    override fun showTodayItems(items: List<TodayDataItem>) {
        adapter.setNewData(ArrayList(items))
    }

    // The card list takes everything from showTodayItems; the presenter's modes 0 and 2 call the
    // per-card methods below only to report a card it leaves out, which the list already lacks.

    override fun showSyncState(status: Int, fromHeadWear: Boolean) {
    }

    override fun showDataList(items: List<Any>) {
    }

    override fun showStep(stepBean: StepBean) {
    }

    override fun showStepsSummary(steps: Int?, distance: Int?, calories: Int?) {
    }

    override fun showBloodPressure(bp: BPBean, systolic: Int, diastolic: Int) {
    }

    override fun showTemperature(temp: TempBean, min: Float, max: Float) {
    }

    override fun showHeartRate(hr: HeartRateBean, min: Int, max: Int) {
    }

    override fun showBO(bo: BOBean, min: Int, max: Int) {
    }

    override fun showFreshPressure(fp: FreshPressureBean, value: Int) {
    }

    override fun showEcg(ecg: ECGBean?) {
    }

    override fun showWeight(weight: WeightBean, bmi: Float) {
    }

    override fun showSport(sport: SportBean?) {
    }
}

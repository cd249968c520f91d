package com.dradanor.orunningplus.function.main.icTodaySpecific

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.mvp.HomeDataPresenter
import app.device.sync.BleDeviceManager
import app.today.listener.BloodOxygenClickListener
import app.today.listener.CalendarClickListener
import app.today.listener.ShareClickListener
import app.today.listener.TodayDateChangeListener
import app.today.listener.TodayManagerClickListener
import app.today.listener.TodayRefreshListener
import app.today.listener.TodayDataType0ClickListener
import app.today.listener.TodayDataType1ClickListener
import app.today.listener.TodayDataType2ClickListener
import app.today.listener.TodayDataType6ClickListener
import app.today.listener.TodayDataType7ClickListener
import app.util.DateUtils
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.function.main.today.TodayCardsFragment
import com.vicpin.krealmextensions.query
import io.realm.RealmQuery
import kotlinx.android.synthetic.main.fragment_ic_today_specific.*
import unnamed.IcTodayQueryBuilder
import java.util.Date

/**
 * The customised first page (TODAY_TYPE 4): the selected day's cards, each of which the user can
 * drop on ManagerSpecificActivity (its choice is kept as "ic_card_<type>"), and a row per sport
 * session of the day. The date strip, calendar pick (request 1), pull to refresh and share work as
 * on the other today pages; the top bar shows the watch's connection state.
 */
class IcTodaySpecificFragment : TodayCardsFragment() {

    /** The day shown. */
    var selectedDate: Date = Date()

    /** The day the page's own queries (IcTodayQueryBuilder) read: the day shown. */
    @JvmField
    var currentDate: Date = Date()

    var presenter: HomeDataPresenter? = null

    private val sportList: MutableList<Any> = ArrayList()
    private var sportAdapter: icSportAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_ic_today_specific

    override fun initInjector() {
        presenter = HomeDataPresenter()
        presenter?.attachView(this)
    }

    override fun initView() {
        sportAdapter = icSportAdapter(R.layout.item_ic_sport, sportList)
        rv_ic_sport.layoutManager = LinearLayoutManager(activity)
        rv_ic_sport.adapter = sportAdapter
        dsv_ic.setDayTime(selectedDate)
        dsv_ic.setListener(TodayDateChangeListener(this))
        dsv_ic.setClickInterface(CalendarClickListener(this))
        srl_ic.setOnRefreshListener(TodayRefreshListener(this))
        iv_ic_share.setOnClickListener(ShareClickListener(this))
        iv_ic_manager.setOnClickListener(TodayManagerClickListener(this))
        // A tap on a card opens its details.
        card_steps.setOnClickListener(TodayDataType0ClickListener(this))
        card_heart.setOnClickListener(TodayDataType1ClickListener(this))
        card_sleep.setOnClickListener(TodayDataType2ClickListener(this))
        card_distance.setOnClickListener(TodayDataType6ClickListener(this))
        card_calories.setOnClickListener(TodayDataType7ClickListener(this))
        card_bo.setOnClickListener(BloodOxygenClickListener(this))
    }

    override fun lazyLoadData() {
    }

    /** Every return to the page (also after the card choice changed) reloads the day. */
    override fun viewResume() {
        updateConnectState(BleDeviceManager.getInstance().getConnectState())
        reloadDay()
    }

    fun updateDate(date: Date) {
        selectedDate = date
        dsv_ic?.setDayTime(date)
        reloadDay()
    }

    override fun reloadDay() {
        currentDate = selectedDate
        load(presenter, selectedDate)
        showSports()
        applyVisibility()
    }

    /** The day's sport sessions, newest first. */
    private fun showSports() {
        @Suppress("UNCHECKED_CAST")
        val sports = SportBean().query(IcTodayQueryBuilder(2, this) as RealmQuery<SportBean>.() -> Unit)
        sportList.clear()
        sportList.addAll(sports)
        sportAdapter?.setNewData(sportList)
    }

    /** [state] is the link's state as BleDeviceManager names it ("CONNECTION_SUCCESS", ...). */
    fun updateConnectState(state: String) {
        tv_ic_connect?.setText(if (state == "CONNECTION_SUCCESS") R.string.device_state_success else R.string.device_state_not_conn)
    }

    /** The calendar's pick (request 1) becomes the day shown. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            DateUtils.parse(data?.getStringExtra("SELECT_DATE"), "yyyy-MM-dd")?.let { updateDate(it) }
        }
    }

    override fun onDestroyView() {
        presenter?.detachView()
        presenter = null
        super.onDestroyView()
    }

    override fun cardFor(type: Int): View? = if (type == 3) ll_ic_sport else super.cardFor(type)

    override fun isCardEnabled(type: Int): Boolean = PreferenceStore.getBoolean(ManagerSpecificActivity.cardKey(type), true)
}

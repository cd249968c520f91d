package com.dradanor.orunningplus.function.main.remind

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clockface.presenter.RemindPresenter
import app.common.mvp.RemindView
import app.device.sync.BleDeviceManager
import app.event.MessageEvent
import app.output.adapter.ItemChildClickSwitchListener
import app.output.adapter.ItemClickListener
import app.settings.list.SettingsPresenterImpl
import app.settings.list.SettingsView
import app.util.AppLogger
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.SettingItem
import com.dradanor.orunningplus.function.main.settings.SettingsAdapter
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.save
import io.realm.RealmQuery
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.RemindQueryBuilder

/**
 * The reminders page of the main screen (for the watches without a watch-face page of their
 * own): the reminder settings of SettingsPresenterImpl (today page style, sedentary, do not
 * disturb, smart wake-up), then the alarms stored for the bound watch (RemindPresenter). Turning
 * an alarm on or off replaces its stored copy and sends the watch its alarms again.
 */
class RemindFragment : BaseFragment(), SettingsView, RemindView {

    private val settingsPresenter = SettingsPresenterImpl()
    private val remindPresenter = RemindPresenter()
    private val settingItems = mutableListOf<SettingItem>()
    private val alarms = mutableListOf<RemindBean>()
    private lateinit var settingsAdapter: SettingsAdapter
    private lateinit var remindAdapter: RemindAdapter

    override fun getLayoutId(): Int = R.layout.fragment_remind

    override fun initInjector() {
        settingsPresenter.attachView(this)
        remindPresenter.attachView(this)
    }

    override fun initView() {
        val root = requireView()
        root.findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.main_remind_title)
        root.findViewById<View>(R.id.iv_back).visibility = View.GONE

        settingsAdapter = SettingsAdapter(R.layout.item_settings, settingItems)
        settingsAdapter.setOnItemClickListener(ItemClickListener)
        settingsAdapter.setOnItemChildClickListener(ItemChildClickSwitchListener)
        val settingsList = root.findViewById<RecyclerView>(R.id.rv_remind_settings)
        settingsList.layoutManager = LinearLayoutManager(mActivity)
        settingsList.adapter = settingsAdapter

        remindAdapter = RemindAdapter(
            alarms,
            resources.getStringArray(R.array.remind_week_days),
            getString(R.string.remind_every_day),
            getString(R.string.remind_once),
            ::switchAlarm
        )
        val alarmList = root.findViewById<RecyclerView>(R.id.rv_remind_alarm)
        alarmList.layoutManager = LinearLayoutManager(mActivity)
        alarmList.adapter = remindAdapter

        settingsPresenter.loadItems(mActivity)
        remindPresenter.loadRemindData()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun lazyLoadData() {
    }

    override fun viewResume() {
        remindPresenter.loadRemindData()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        settingsPresenter.detachView()
        remindPresenter.detachView()
        super.onDestroyView()
    }

    override fun showItems(items: List<SettingItem>) {
        settingItems.clear()
        settingItems.addAll(items)
        settingsAdapter.setNewData(settingItems)
    }

    override fun showReminds(reminds: List<RemindBean>) {
        alarms.clear()
        alarms.addAll(reminds)
        remindAdapter.setNewData(alarms)
        view?.findViewById<View>(R.id.tv_remind_empty)?.visibility = if (alarms.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The stored copy of [alarm] (its watch, type, time and repeat days) gives way to one in the
     * new state; the connected watch then gets the alarms as stored, else they wait in the store.
     */
    private fun switchAlarm(alarm: RemindBean, open: Boolean) {
        AppLogger.logger.log("闹钟开关 $alarm  $open")
        @Suppress("UNCHECKED_CAST")
        alarm.delete(RemindQueryBuilder(0, alarm) as RealmQuery<RemindBean>.() -> Unit)
        alarm.open = open
        val manager = BleDeviceManager.getInstance().currentManager
        if (manager != null) {
            manager.saveAlarmReminds(listOf(alarm))
        } else {
            alarm.save()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        // The watch's own alarms arrive with a sync.
        if (event.messageType == "UPDATE_TYPE_REMIND") {
            remindPresenter.loadRemindData()
        }
    }
}

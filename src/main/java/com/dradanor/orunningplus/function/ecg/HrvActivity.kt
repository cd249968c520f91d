package com.dradanor.orunningplus.function.ecg

import android.widget.ImageView
import android.widget.TextView
import app.event.MessageEvent
import app.util.DateUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.view.ecg.EcgShowView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One ECG record in detail: when it was measured, its heart rate and its whole wave in a
 * horizontal strip. The record comes as the sticky "ECG_DETAIL_DATA" event the card or row tapped
 * posted.
 */
class HrvActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_hrv

    override fun initInfo() {
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back_hrv).setOnClickListener { finish() }
    }

    override fun initData() {
        registerEventBus(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: MessageEvent) {
        if (event.messageType == "ECG_DETAIL_DATA") {
            val ecg = event.message as? ECGBean ?: return
            findViewById<TextView>(R.id.tv_hrv_time).text =
                getString(R.string.health_ecg_time, DateUtils.format(ecg.date, "yyyy-MM-dd HH:mm"))
            findViewById<TextView>(R.id.tv_hrv_heart_rate).text = getString(R.string.health_ecg_heart_rate, ecg.heartRate)
            findViewById<EcgShowView>(R.id.esv_hrv).setData(ecg.ecgDataArr, EcgShowView.TYPE_STRIP)
        }
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }
}

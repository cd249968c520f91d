/*
 * Reads every SportBean through the Realm query extension in initData, sorts by date and shows the
 * count and distance totals above a RecyclerView. HistoryAdapter binds one record per row, reusing
 * SelectSportAdapter.nameOf for the type label and GpsSportActivity.formatTime for the duration.
 */
package com.dradanor.orunningplus.function.main.startSport

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import app.util.PaceFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.SportBean
import com.vicpin.krealmextensions.queryAll

/**
 * Every recorded sport, newest first: its day and time, type, distance, duration and pace, under
 * a line with the number of sports and their total distance.
 */
class SportHistoryActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_sport_history

    override fun initInfo() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.gpssport_history)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val sports = SportBean().queryAll().sortedByDescending { it.date }
        // Each distance is summed as a Double and the total narrowed back to Float, e.g. records
        // of 3.2 and 5.0 km give 8.2.
        val total = sports.sumOf { it.distance.toDouble() }.toFloat()
        // With no records the empty text stands in for the total line, so no line with zero sports
        // is shown.
        findViewById<TextView>(R.id.tv_history_total).text = if (sports.isEmpty()) {
            getString(R.string.gpssport_history_empty)
        } else {
            getString(R.string.gpssport_history_total, sports.size, PaceFormatter.formatDistance(total), PaceFormatter.distanceUnit())
        }
        val list = findViewById<RecyclerView>(R.id.rv_sport_history)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = HistoryAdapter(sports)
    }

    private class HistoryAdapter(data: List<SportBean>) :
        BaseQuickAdapter<SportBean, BaseViewHolder>(R.layout.item_sport_history, data) {
        override fun convert(helper: BaseViewHolder, item: SportBean) {
            helper.setText(R.id.tv_history_date, DateUtils.format(item.date, "yyyy-MM-dd HH:mm"))
            // nameOf falls back to the walk label for any model it does not list, such as 0.
            helper.setText(R.id.tv_history_type, SelectSportAdapter.nameOf(item.model))
            helper.setText(R.id.tv_history_distance, "${PaceFormatter.formatDistance(item.distance)} ${PaceFormatter.distanceUnit()}")
            // Seconds become hh:mm:ss, e.g. 3725 shows as 01:02:05; hours are not wrapped at 24.
            helper.setText(R.id.tv_history_time, GpsSportActivity.formatTime(item.sportTime))
            helper.setText(R.id.tv_history_pace, PaceFormatter.formatPace(item.distance, item.sportTime))
        }
    }
}

/*
 * Lists every weight record and deletes one after a confirmation. initView attaches the list to
 * the adapter and sets the adapter's tap listener. initData, and each confirmed delete, call
 * showRecords, which queries all records again and hands them to the adapter. After a delete,
 * "event_change_unit" is posted so other weight pages reload, and then this list is rebuilt.
 */
package com.dradanor.orunningplus.function.weight

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.MessageEvent
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.WeightBean
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.queryAll
import org.greenrobot.eventbus.EventBus

/**
 * Every stored weight record, newest first (opened from the weight detail pages). Tapping a
 * record offers to delete it.
 */
class WeightShowAllActivity : BaseActivity() {

    /**
     * The adapter starts empty; showRecords replaces its data each time.
     */
    private val adapter = WeightAllAdapter(ArrayList())

    override fun getLayoutId(): Int = R.layout.activity_weight_show_all

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.weight_show_all), true)
        val list = findViewById<RecyclerView>(R.id.rv_weight_all)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.listener = object : WeightAllAdapter.OnWeightItemClickListener {
            override fun onItemClick(item: WeightBean) {
                // The id is taken before the dialog opens; the delete removes every record stored
                // with that id.
                val id = item.id
                AlertDialog.Builder(this@WeightShowAllActivity)
                    .setMessage(R.string.weight_delete_record)
                    .setNegativeButton(R.string.weight_cancel, null)
                    .setPositiveButton(R.string.weight_confirm) { _, _ ->
                        WeightBean().delete { equalTo("id", id) }
                        // The detail pages reload on this event, as after an added record.
                        EventBus.getDefault().post(MessageEvent("event_change_unit"))
                        showRecords()
                    }
                    .show()
            }
        }
    }

    override fun initData() {
        showRecords()
    }

    /** Lists the stored records, newest first. */
    fun showRecords() {
        // A record with no date sorts as time 0, so it comes last.
        val records = WeightBean().queryAll().sortedByDescending { it.date?.time ?: 0L }
        adapter.setNewData(records)
        // The empty-state text shows only when the query returns no records.
        findViewById<View>(R.id.tv_weight_all_empty).visibility =
            if (records.isEmpty()) View.VISIBLE else View.GONE
    }
}

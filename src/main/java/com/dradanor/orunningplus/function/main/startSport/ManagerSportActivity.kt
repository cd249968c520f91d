package com.dradanor.orunningplus.function.main.startSport

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity

/**
 * Chooses the sport types shown on the start-sport page: a row with a check box for each type and
 * the running plan (100). Saving stores the checked ones, in this order, colon-separated under
 * "SPORT_MODEL" and returns them as the int array "result" with result code 1; at least one must
 * stay checked.
 */
class ManagerSportActivity : BaseActivity() {

    private val boxes = LinkedHashMap<Int, CheckBox>()

    override fun getLayoutId(): Int = R.layout.activity_manager_sport

    override fun initInfo() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.gpssport_manage)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val chosen = PreferenceStore.getString("SPORT_MODEL", "1:2:6:4:5").split(":").mapNotNull { it.toIntOrNull() }
        val list = findViewById<LinearLayout>(R.id.ll_sport_types)
        for (type in TYPES) {
            val row = LayoutInflater.from(this).inflate(R.layout.item_manager_sport, list, false)
            row.findViewById<TextView>(R.id.tv_sport_type).text = getString(SelectSportAdapter.nameOf(type))
            val box = row.findViewById<CheckBox>(R.id.cb_sport_type)
            box.isChecked = type in chosen
            row.setOnClickListener { box.isChecked = !box.isChecked }
            boxes[type] = box
            list.addView(row)
        }
        findViewById<View>(R.id.tv_finish).setOnClickListener { save() }
    }

    override fun initData() {
    }

    private fun save() {
        val checked = boxes.filterValues { it.isChecked }.keys.toIntArray()
        if (checked.isEmpty()) {
            showToast(R.string.cant_null)
            return
        }
        PreferenceStore.putString("SPORT_MODEL", checked.joinToString(":"))
        setResult(1, Intent().putExtra("result", checked))
        finish()
    }

    private companion object {
        /** Walk, run, hike, cross-country, cycle and the running plan. */
        val TYPES = intArrayOf(1, 2, 4, 5, 6, 100)
    }
}

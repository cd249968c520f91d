/*
 * The screen reads CURR_UNIT_WEIGHT to check the matching button. On each change it writes the new
 * value and posts "event_change_unit", so pages that listen reload.
 */
package com.dradanor.orunningplus.function.weight

import android.widget.RadioGroup
import app.event.MessageEvent
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import org.greenrobot.eventbus.EventBus

/**
 * Picks the weight unit (pref CURR_UNIT_WEIGHT: 0 kilograms, 1 pounds, 2 stones); the weight
 * pages and WeightAddActivity read it, and reload on the "event_change_unit" event sent here.
 */
class WeightUnit : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_weight_unit

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.weight_unit), true)
        val group = findViewById<RadioGroup>(R.id.rg_weight_unit)
        // Any stored value other than 0 or 2 checks pounds, as the list adapter also falls back to
        // pounds.
        group.check(
            when (PreferenceStore.getInt("CURR_UNIT_WEIGHT", 0)) {
                0 -> R.id.rb_weight_unit_kg
                2 -> R.id.rb_weight_unit_st
                else -> R.id.rb_weight_unit_lb
            }
        )
        // The listener is set after the initial check, so opening the screen neither writes the
        // preference nor posts the event.
        group.setOnCheckedChangeListener { _, checkedId ->
            val unit = when (checkedId) {
                // Kilograms store 0, stones store 2, and any other button stores 1.
                R.id.rb_weight_unit_kg -> 0
                R.id.rb_weight_unit_st -> 2
                else -> 1
            }
            PreferenceStore.putInt("CURR_UNIT_WEIGHT", unit)
            EventBus.getDefault().post(MessageEvent("event_change_unit"))
        }
    }

    override fun initData() {
    }
}

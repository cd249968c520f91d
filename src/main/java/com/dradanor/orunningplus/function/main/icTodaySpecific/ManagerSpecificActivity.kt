package com.dradanor.orunningplus.function.main.icTodaySpecific

import android.view.View
import android.widget.CheckBox
import app.event.MessageEvent
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.main.today.TodayTexts
import kotlinx.android.synthetic.main.activity_manager_specific.*
import org.greenrobot.eventbus.EventBus

/**
 * Chooses the cards of the customised first page (IcTodaySpecificFragment): one box per card,
 * kept as "ic_card_<type>" (all on at first); each change posts "MAIN_CARD_CHAGE", on which the
 * main screen redraws its first page.
 */
class ManagerSpecificActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_manager_specific

    override fun initInfo() {
    }

    override fun initView() {
        iv_back_manager.setOnClickListener(this)
        for (type in CARD_TYPES) {
            val box = CheckBox(this)
            box.tag = type
            box.text = TodayTexts.card(type, null).title
            box.textSize = 15f
            box.setPadding(24, 24, 24, 24)
            box.isChecked = PreferenceStore.getBoolean(cardKey(type), true)
            box.setOnCheckedChangeListener { _, checked ->
                PreferenceStore.putBoolean(cardKey(type), checked)
                EventBus.getDefault().post(MessageEvent("MAIN_CARD_CHAGE"))
            }
            ll_manager_cards.addView(box)
        }
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back_manager) finish()
    }

    companion object {
        /** The page's cards in its order: steps, distance, calories, sleep, heart rate, blood oxygen, temperature, blood pressure, pressure, weight, cycle, sport. */
        val CARD_TYPES = intArrayOf(0, 6, 7, 2, 1, 9, 5, 8, 16, 17, 15, 3)

        /** The setting that keeps card [type] on the page. */
        @JvmStatic
        fun cardKey(type: Int): String = "ic_card_$type"
    }
}

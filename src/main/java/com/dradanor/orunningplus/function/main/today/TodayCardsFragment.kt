package com.dradanor.orunningplus.function.main.today

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.common.mvp.HomeDataPresenter
import app.common.mvp.TodayDataItem
import app.common.mvp.TodayView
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
import java.util.Date

/**
 * A today page of fixed cards (TODAY_TYPE 1, 3 and 4): the presenter pushes each card's data
 * (showStep, showHeartRate, ...) and shows or hides a card by its type (showSyncState). Each card
 * is an item_today_card included under the id [cardIds] gives its type; a page without that id
 * has no such card. Before a day loads, every card goes back to "--", since the presenter skips
 * a card with no readings for the day. A sync that stores new readings ("UPDATE_TYPE_STEP", ...)
 * reloads the day shown.
 */
abstract class TodayCardsFragment : BaseFragment(), TodayView {

    /** The card of each type (TodayDataItem's types) in this page's layout. */
    protected open val cardIds: Map<Int, Int> = mapOf(
        0 to R.id.card_steps, 6 to R.id.card_distance, 7 to R.id.card_calories, 2 to R.id.card_sleep,
        1 to R.id.card_heart, 5 to R.id.card_temp, 8 to R.id.card_bp, 9 to R.id.card_bo,
        3 to R.id.card_sport, 15 to R.id.card_cycle, 16 to R.id.card_pressure, 17 to R.id.card_weight
    )

    /** Whether the presenter last showed (true) or hid (false) each card type. */
    private val shown = HashMap<Int, Boolean>()

    /** The view that is shown or hidden for a card type. */
    protected open fun cardFor(type: Int): View? = cardIds[type]?.let { view?.findViewById(it) }

    /** Whether the page itself keeps a card type (the IC page lets the user drop cards). */
    protected open fun isCardEnabled(type: Int): Boolean = true

    /** Loads the day shown again. */
    protected abstract fun reloadDay()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        if (event.messageType in SYNC_EVENTS) reloadDay()
    }

    /** Resets the cards and asks [presenter] for [date]. */
    protected fun load(presenter: HomeDataPresenter?, date: Date) {
        for (type in cardIds.keys) showCard(type, TodayTexts.card(type, null))
        presenter?.loadTemperature(date)
    }

    protected fun showCard(type: Int, text: CardText) {
        val card = view?.findViewById<View>(cardIds[type] ?: return) ?: return
        card.findViewById<TextView>(R.id.tv_card_title).text = text.title
        card.findViewById<TextView>(R.id.tv_card_value).text = text.value
        card.findViewById<TextView>(R.id.tv_card_unit).text = text.unit
        card.findViewById<TextView>(R.id.tv_card_detail).text = text.detail
    }

    /** Shows each card the presenter shows and the page keeps. */
    protected fun applyVisibility() {
        for (type in cardIds.keys) {
            cardFor(type)?.visibility = if (shown[type] != false && isCardEnabled(type)) View.VISIBLE else View.GONE
        }
    }

    override fun showSyncState(status: Int, fromHeadWear: Boolean) {
        shown[status] = fromHeadWear
        applyVisibility()
    }

    override fun showStep(stepBean: StepBean) {
        showCard(0, TodayTexts.steps(stepBean))
        showCard(6, TodayTexts.distance(stepBean))
        showCard(7, TodayTexts.calories(stepBean))
    }

    /** The presenter passes the night's total, deep and light sleep in minutes here. */
    override fun showStepsSummary(steps: Int?, distance: Int?, calories: Int?) {
        showCard(2, TodayTexts.sleep(steps ?: 0, distance ?: 0, calories ?: 0))
    }

    override fun showHeartRate(hr: HeartRateBean, min: Int, max: Int) {
        showCard(1, TodayTexts.heartRate(hr, min, max))
    }

    override fun showTemperature(temp: TempBean, min: Float, max: Float) {
        showCard(5, TodayTexts.temperature(temp, min, max))
    }

    override fun showBO(bo: BOBean, min: Int, max: Int) {
        showCard(9, TodayTexts.bloodOxygen(bo, min, max))
    }

    override fun showBloodPressure(bp: BPBean, systolic: Int, diastolic: Int) {
        showCard(8, TodayTexts.bloodPressure(bp, systolic, diastolic))
    }

    override fun showFreshPressure(fp: FreshPressureBean, value: Int) {
        showCard(16, TodayTexts.pressure(fp))
    }

    override fun showWeight(weight: WeightBean, bmi: Float) {
        showCard(17, TodayTexts.weight(weight))
    }

    override fun showSport(sport: SportBean?) {
        showCard(3, TodayTexts.sport(sport))
    }

    override fun showEcg(ecg: ECGBean?) {
        showCard(10, TodayTexts.ecg(ecg))
    }

    /** The cycle item: [saved 0/1, day of the period, date]. */
    override fun showDataList(items: List<Any>) {
        showCard(15, TodayTexts.cycle(items))
    }

    /** The card list's call (modes 0 and 2); these pages take their cards one by one. */
    override fun showTodayItems(items: List<TodayDataItem>) {
        for (item in items) showCard(item.itemType, TodayTexts.card(item.itemType, item.itemData))
    }

    companion object {
        /** What the sync posts once it has stored a kind of reading. */
        val SYNC_EVENTS = setOf(
            "UPDATE_TYPE_STEP", "UPDATE_TYPE_SLEEP", "UPDATE_TYPE_HR", "UPDATE_TYPE_BO", "UPDATE_TYPE_BP",
            "UPDATE_TYPE_TEMP", "UPDATE_TYPE_PRESSURE", "update_notifi"
        )
    }
}

package com.dradanor.orunningplus.function.main.today

import app.common.mvp.TodayDataItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R

/** The cards of the card list (TODAY_TYPE 0 and 2): one row per presenter item, typed by the item. */
class TodayAdapter(data: MutableList<TodayDataItem>) : BaseQuickAdapter<TodayDataItem, BaseViewHolder>(R.layout.item_today_card, data) {

    override fun getItemViewType(position: Int): Int = getItem(position)?.itemType ?: 0

    override fun convert(helper: BaseViewHolder, item: TodayDataItem) {
        val text = TodayTexts.card(item.itemType, item.itemData)
        helper.setText(R.id.tv_card_title, text.title)
            .setText(R.id.tv_card_value, text.value)
            .setText(R.id.tv_card_unit, text.unit)
            .setText(R.id.tv_card_detail, text.detail)
    }
}

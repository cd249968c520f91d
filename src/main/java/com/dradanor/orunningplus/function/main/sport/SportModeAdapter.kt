package com.dradanor.orunningplus.function.main.sport

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.SportModelItem

/** The rows of the sport tab's mode dialog: one sport type each. */
class SportModeAdapter(layoutResId: Int, data: MutableList<SportModelItem>) :
    BaseQuickAdapter<SportModelItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SportModelItem) {
        helper.setText(R.id.tv_sport_mode_name, item.modelTypeStr)
    }
}

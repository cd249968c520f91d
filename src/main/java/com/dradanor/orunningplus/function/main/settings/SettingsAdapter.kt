package com.dradanor.orunningplus.function.main.settings

import app.settings.ui.SwitchChangeListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.SettingItem
import com.suke.widget.SwitchButton

/**
 * The rows of a settings list (layout item_settings): icon, title, and either an arrow or, for a
 * switch row, its switch (sb_item) showing the row's state. Turning the switch keeps the new state
 * in the row and hands it to the row's function through SwitchChangeListener.
 */
class SettingsAdapter(layoutResId: Int, data: MutableList<SettingItem>) :
    BaseQuickAdapter<SettingItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SettingItem) {
        helper.setImageResource(R.id.iv_item_icon, item.icon)
        helper.setText(R.id.tv_item_title, item.title)
        helper.setVisible(R.id.iv_item_next, !item.isShowSwitch)
        helper.setVisible(R.id.sb_item, item.isShowSwitch)
        val switchButton = helper.getView<SwitchButton>(R.id.sb_item)
        // The listener is taken off while the row's state is shown, so showing it sends nothing.
        switchButton.setOnCheckedChangeListener(null)
        switchButton.isChecked = item.isOpen
        val change = SwitchChangeListener(item)
        switchButton.setOnCheckedChangeListener { view, isChecked ->
            item.isOpen = isChecked
            change.onCheckedChanged(view, isChecked)
        }
        helper.addOnClickListener(R.id.sb_item)
    }
}

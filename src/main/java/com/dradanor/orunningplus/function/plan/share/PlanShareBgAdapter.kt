/*
 * Binds each ItemSelectBean to a grid cell: its viewId sets the thumbnail image, and its selected
 * flag shows or hides the check overlay.
 */
package com.dradanor.orunningplus.function.plan.share

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.ItemSelectBean

class PlanShareBgAdapter(layoutResId: Int, data: List<ItemSelectBean>) :
    BaseQuickAdapter<ItemSelectBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: ItemSelectBean) {
        helper?.setImageResource(R.id.img_plan_share_bg, item.viewId)?.setVisible(R.id.img_plan_share_select, item.selected)

    }
}

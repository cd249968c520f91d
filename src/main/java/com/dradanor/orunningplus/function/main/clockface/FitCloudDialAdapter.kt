/*
 * Binds DialFitCloudBean.DataBean items to a list row: registers child clicks on the start button
 * and the card, then loads the preview image URL with Glide, forcing an https scheme.
 */
package com.dradanor.orunningplus.function.main.clockface

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.DialFitCloudBean

class FitCloudDialAdapter(layoutId: Int, data: List<*>) : BaseQuickAdapter<Any?, BaseViewHolder?>(layoutId, data as List<Any?>) {
    protected override fun convert(helper: BaseViewHolder?, item: Any?) {
        val data :DialFitCloudBean.DataBean ?= item as DialFitCloudBean.DataBean?
        val imageView: ImageView = helper!!.getView(R.id.img_watch_face_item_preview)
        // These clicks are delivered through the adapter's child click listener, not the item
        // click listener.
        helper.addOnClickListener(R.id.adb_start, R.id.card_dial_item)
        data?.let {
            val imgUrl: String = data.imgUrl
            val url = if(!imgUrl.startsWith("https")) "https" + imgUrl.subSequence(4,imgUrl.length)
            else imgUrl
            Glide.with(OSportApplciation.getContext()).load(url)
                    .placeholder(R.mipmap.reminder_delete).into(imageView)
        }

    }

}

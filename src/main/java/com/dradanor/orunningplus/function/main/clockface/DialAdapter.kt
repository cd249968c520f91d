package com.dradanor.orunningplus.function.main.clockface

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.LocalDialBean

/**
 * The dial server's faces for the watch: each card shows the face's preview from the server, and
 * its start button and the card itself go to the child click listener.
 */
class DialAdapter(layoutId: Int, data: List<LocalDialBean>) : BaseQuickAdapter<LocalDialBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: LocalDialBean?) {
        val imageView: ImageView = helper.getView(R.id.img_watch_face_item_preview)
        helper.addOnClickListener(R.id.adb_start, R.id.card_dial_item)
        item?.let {
            Glide.with(OSportApplciation.getContext()).load(it.dialPreviewPath)
                .placeholder(R.mipmap.reminder_delete).into(imageView)
        }
    }
}

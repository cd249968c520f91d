package com.dradanor.orunningplus.function.main.clockface

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.crrepa.ble.conn.bean.CRPWatchFaceInfo
import com.dradanor.orunningplus.OSportApplciation

/**
 * The faces of the CRP watch's store, page after page: the store names each face by its file
 * only, so each card shows the placeholder preview; its start button and the card itself go to
 * the child click listener.
 */
class CRPDialAdapter(layoutId: Int, data: List<CRPWatchFaceInfo.WatchFaceBean>) :
    BaseQuickAdapter<CRPWatchFaceInfo.WatchFaceBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: CRPWatchFaceInfo.WatchFaceBean?) {
        val imageView: ImageView = helper.getView(R.id.img_watch_face_item_preview)
        helper.addOnClickListener(R.id.adb_start, R.id.card_dial_item)
        Glide.with(OSportApplciation.getContext()).load(R.mipmap.reminder_delete).into(imageView)
    }
}

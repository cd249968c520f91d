/*
 * Binds CustomClockDialItem entries to list rows, loading each preview image off the UI thread.
 * DialPreviewLoader, given the item, the adapter and the ImageView, runs on an io scheduler; its
 * results go to PreviewImageConsumer on the main thread, which also receives the adapter and
 * ImageView.
 */
package com.dradanor.orunningplus.function.main.clockface

import android.widget.ImageView
import app.clockface.dial.DialPreviewLoader
import app.clockface.dial.PreviewImageConsumer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.kct.bluetooth.bean.CustomClockDialItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class KCTDialAdapter(layoutId: Int, data: List<*>) : BaseQuickAdapter<Any, BaseViewHolder>(layoutId, data as MutableList<Any>) {

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        val data = item as CustomClockDialItem?
        val imageView: ImageView = helper!!.getView(R.id.img_watch_face_item_preview)
        helper.addOnClickListener(R.id.adb_start, R.id.card_dial_item)
        // A null item registers only the click listeners; no preview load starts.
        data?.let {
            // A new subscription starts on every bind, including when a recycled row is bound
            // again.
            Observable
                    .create(DialPreviewLoader<Any>(data,this,imageView))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PreviewImageConsumer<Any>(this, imageView))
        }
    }
}

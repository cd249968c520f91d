/*
 * Binds one ECGBean per row, giving its waveform samples to the EcgShowView and showing its date
 * formatted by DateUtils; a null item leaves the row's views unchanged.
 */
package com.dradanor.orunningplus.function.main.health

import app.util.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.view.ecg.EcgShowView

class ECGAdapter (layoutId: Int, data: List<*>) : BaseQuickAdapter<ECGBean, BaseViewHolder?>(layoutId, data as List<ECGBean>) {
    override fun convert(helper: BaseViewHolder?, item: ECGBean?) {

        val data = item
        data?.let {
            val ecgView = helper?.getView<EcgShowView>(R.id.esv_main)
            ecgView?.setData(data.ecgDataArr,0)
            helper?.setText(R.id.tv_last_time, DateUtils.format(data.date))
        }
    }


}

/*
 * Declares the screen callback that receives one day's ECG records, newest first.
 */
package app.health.ecg

import app.base.mvp.BaseView
import com.dradanor.orunningplus.bean.ECGBean

interface EcgView : BaseView {

    fun showEcgData(ecgList: List<ECGBean>)
}

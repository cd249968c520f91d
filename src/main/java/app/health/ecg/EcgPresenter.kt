/*
 * Declares the ECG presenter contract: attach and detach a view, and load records for one day.
 */
package app.health.ecg

import app.base.mvp.BasePresenter
import java.util.Date

interface EcgPresenter : BasePresenter<EcgView> {

    fun loadByDate(date: Date)
}

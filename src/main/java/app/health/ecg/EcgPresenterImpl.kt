/*
 * Loads the ECG records of one day from the local Realm store and hands them to the attached view.
 * attachView and detachView set and clear the single view reference. loadByDate builds the query
 * from the day and the current device's bleAddress, and pushes the sorted list to the view if one
 * is attached.
 */
package app.health.ecg

import app.base.mvp.BaseView
import app.device.sync.DeviceManager as AppDeviceHolder
import app.util.AppLogger
import app.util.DateUtils
import io.realm.Sort
import com.dradanor.orunningplus.bean.ECGBean
import com.vicpin.krealmextensions.querySorted
import java.util.Date

class EcgPresenterImpl : EcgPresenter {

    /**
     * Nullable so that results arriving after detachView are silently dropped instead of reaching
     * a destroyed screen.
     */
    private var view: EcgView? = null

    override fun attachView(rootView: EcgView) {
        view = rootView
    }

    override fun detachView() {
        view = null
    }

    override fun loadByDate(date: Date) {
        // Only the calendar day is kept, so every record stored with the same "yyyy-MM-dd" string
        // matches, whatever its time of day.
        val dateStr = DateUtils.DateConverter.format(date, "yyyy-MM-dd")
        val macAddress = AppDeviceHolder.getInstance().getDevice().bleAddress

        // Both filters must match, so records from another device on the same day are excluded;
        // the "date" field sorts the newest first.
        val list = ECGBean().querySorted("date", Sort.DESCENDING) {
            equalTo("dateStr", dateStr)
            equalTo("macAddress", macAddress)
        }

        AppLogger.log("getEcgData ${list.size} ")
        view?.showEcgData(list)
    }
}

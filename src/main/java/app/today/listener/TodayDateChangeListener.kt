/*
 * Forwards each date picked in the today screen's date selector to the fragment through
 * updateDate.
 */
package app.today.listener

import app.device.sync.DeviceManager as AppDeviceHolder
import com.dradanor.orunningplus.function.main.icTodaySpecific.IcTodaySpecificFragment
import com.dradanor.orunningplus.view.DateView.DateSelectView
import java.util.Date

class TodayDateChangeListener(private val fragment: IcTodaySpecificFragment) : DateSelectView.onDateChageListener {

    override fun OnChage(date: Date) {
        fragment.updateDate(date)
        AppDeviceHolder.getInstance().getDevice().bleAddress
    }
}

/*
 * Serves the custom dial screen straight from the local database with no caching, so each read of
 * a property runs a fresh query. On construction it binds itself to the view, which must be a
 * DialCustomActivity or the cast throws.
 */
package app.clockdial

import app.device.sync.DeviceManager as AppDeviceHolder
import app.device.sync.MacAddressQuery as DialByBleAddress
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.dradanor.orunningplus.bean.ZdDialModel
import com.dradanor.orunningplus.function.dialSelect.DialCustomActivity
import com.vicpin.krealmextensions.*

class DialCustomPresenter(mView: DialCustomView) : DialCustomContract {
    private val view: DialCustomView
    override val dialModels: List<ZdDialModel>
        get() {
            val bleAddress = AppDeviceHolder.instance.mainDeviceInfo.bleAddress
            // Only models saved under the main device's BLE address are returned.
            return ZdDialModel().query(DialByBleAddress(bleAddress))
        }

    override val screenType: Int
        get() {
            var info = ZdDialInfo().queryFirst()
            // When no info is stored, a new unsaved instance supplies the default screen type.
            if (info == null) {
                info = ZdDialInfo()
                info.id = info.incrementaID()
            }
            return info.screenType
        }

    override fun onDestroy() {}

    init {
        view = mView
        (view as DialCustomActivity).bindPresenter(this)
    }
}

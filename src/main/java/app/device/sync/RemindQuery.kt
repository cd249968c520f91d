/*
 * Narrows a Realm query to the current device's BLE address, with remind true and type 1.
 */
package app.device.sync

import app.device.sync.DeviceManager as AppDeviceHolder
import io.realm.RealmQuery

object RemindQuery : (RealmQuery<*>) -> Unit {
  override fun invoke(realmQuery: RealmQuery<*>) {
    realmQuery.equalTo("bleMac", AppDeviceHolder.currentDevice().deviceInfo().bleAddress)
    realmQuery.equalTo("remind", true)
    realmQuery.equalTo("type", 1)
  }
}

/*
 * Adds filters to the caller's Realm query that match the current device's BLE address with remind
 * false.
 */
package app.device.sync

import app.device.sync.DeviceManager as AppDeviceHolder
import io.realm.RealmQuery

object NoRemindQuery : (RealmQuery<*>) -> Unit {
  override fun invoke(realmQuery: RealmQuery<*>) {
    realmQuery.equalTo("bleMac", AppDeviceHolder.currentDevice().deviceInfo().bleAddress)
    realmQuery.equalTo("remind", false)
  }
}

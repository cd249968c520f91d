/*
 * Narrows a Realm query to rows whose dialId matches and whose macAddress equals the device's
 * bleAddress; Realm ANDs chained conditions.
 */
package app.dial.ui

import com.dradanor.orunningplus.bean.DeviceInfo
import io.realm.RealmQuery

class DialDeviceQuery(private val dialId:Long,private val currDevice: DeviceInfo) : kotlin.jvm.functions.Function1<RealmQuery<*>, Unit> {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("dialId", dialId)


        realmQuery.equalTo("macAddress", currDevice.bleAddress)
    }
}

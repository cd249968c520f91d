/*
 * Restricts a Realm query to rows whose macAddress matches the current device's BLE address and
 * whose date lies between startDate and endDate.
 */
package com.dradanor.orunningplus.function.main.today.mvp

import app.device.sync.DeviceManager
import io.realm.RealmQuery
import java.util.Date

class DateRangeQuery(val startDate: Date, val endDate: Date) :
    Function1<RealmQuery<*>, Unit> {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", DeviceManager.getInstance().getCurrentDevice().bleAddress)
        query.between("date", startDate, endDate)
    }
}

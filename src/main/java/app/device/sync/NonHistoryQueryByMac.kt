/*
 * Realm filter that adds two conditions: macAddress must equal the given one and isHistory must be
 * false.
 */
package app.device.sync

import io.realm.RealmQuery

class NonHistoryQueryByMac(private val macAddress: String) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", macAddress)
        query.equalTo("isHistory", false)
    }
}

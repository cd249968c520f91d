/*
 * Realm filter that keeps only rows whose macAddress equals the given address.
 */
package app.device.sync

import io.realm.RealmQuery

class MacAddressQuery(private val macAddress: String) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", macAddress)
    }
}

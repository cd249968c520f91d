/*
 * Realm filter for one MAC address, limited to rows whose isHistory is false.
 */
package app.device.sync

import io.realm.RealmQuery

class HistoryQueryByMac(private val macAddress: String) : (RealmQuery<*>) -> Unit {
	override fun invoke(query: RealmQuery<*>) {
		query.equalTo("macAddress", macAddress)
		query.equalTo("isHistory", false)
	}
}

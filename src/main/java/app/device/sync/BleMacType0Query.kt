/*
 * Adds two ANDed conditions to a Realm query: bleMac equals the given address and type is 0.
 */
package app.device.sync

import io.realm.RealmQuery

internal class BleMacType0Query(private val address: String) : (RealmQuery<*>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("bleMac", address)
        realmQuery.equalTo("type", 0)
    }
}

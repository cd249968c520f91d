/*
 * Adds two ANDed conditions to a Realm query: bleMac equals the given address and type is 1.
 */
package app.device.sync

import io.realm.RealmQuery

internal class BleMacType1Query(private val address2: String) : (RealmQuery<*>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("bleMac", address2)
        realmQuery.equalTo("type", 1)
    }
}

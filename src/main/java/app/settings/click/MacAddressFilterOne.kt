/*
 * Narrows a Realm query to records whose macAddress equals the held address.
 */
package app.settings.click

import io.realm.RealmQuery

class MacAddressFilterOne(val address: String) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", address)
    }
}

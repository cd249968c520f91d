/*
 * Filters a Realm query to the dialId fixed when this object is built.
 */
package app.dial.ui

import io.realm.RealmQuery

class ZdDialQuery(private val dialId: Long) : (io.realm.RealmQuery<*>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("dialId", dialId)
    }
}

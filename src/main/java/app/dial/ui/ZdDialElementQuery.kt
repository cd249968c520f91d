/*
 * Narrows a Realm query to rows whose dialId equals the constructor's value.
 */
package app.dial.ui

import io.realm.RealmQuery

class ZdDialElementQuery(private val dialId: Long) : (io.realm.RealmQuery<*>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("dialId", dialId)
    }
}

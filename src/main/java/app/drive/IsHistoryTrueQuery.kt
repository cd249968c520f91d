/*
 * Supplies a Realm query filter keeping only records whose isHistory is true.
 */
package app.drive

import io.realm.RealmQuery

object IsHistoryTrueQuery : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("isHistory", true)
    }
}

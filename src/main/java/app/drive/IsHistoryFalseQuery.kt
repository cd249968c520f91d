/*
 * Supplies a Realm query filter keeping only records whose isHistory is false.
 */
package app.drive

import io.realm.RealmQuery

object IsHistoryFalseQuery : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("isHistory", false)
    }
}

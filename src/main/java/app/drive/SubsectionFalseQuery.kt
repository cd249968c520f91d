/*
 * Supplies a Realm query filter keeping only records whose subsection is false.
 */
package app.drive

import io.realm.RealmQuery

object SubsectionFalseQuery : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("subsection", false)
    }
}

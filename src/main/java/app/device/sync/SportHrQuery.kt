package app.device.sync

import io.realm.RealmQuery

/** The records (SportHrBean) of the sport record [sportId]. */
class SportHrQuery(private val sportId: Long) : (RealmQuery<*>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("sportId", sportId)
    }
}

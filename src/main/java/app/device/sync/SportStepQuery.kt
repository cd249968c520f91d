package app.device.sync

import io.realm.RealmQuery

/** The records (SportStepBean) of the sport record [sportId]. */
class SportStepQuery(private val sportId: Long) : (RealmQuery<*>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("sportId", sportId)
    }
}

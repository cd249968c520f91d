package app.device.sync

import io.realm.RealmQuery

/** The track points (GpsBean) of the sport record [sportId]. */
class GpsQuery(private val sportId: Long) : (RealmQuery<*>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("sportId", sportId)
    }
}

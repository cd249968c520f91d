/*
 * Filters a Realm query by the activity's dialId, read when the query runs, so a later id change
 * is picked up.
 */
package app.dial.ui

import com.dradanor.orunningplus.function.dialNewDesign.CustomDialActivity
import io.realm.RealmQuery

class DialIdQuery(private val activity: CustomDialActivity) : kotlin.jvm.functions.Function1<RealmQuery<*>, Unit> {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("dialId", activity.dialId)
    }
}

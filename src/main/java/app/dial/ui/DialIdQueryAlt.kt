/*
 * Filters a Realm query on dialId, reading activity.dialId at each invoke rather than fixing it at
 * construction.
 */
package app.dial.ui

import com.dradanor.orunningplus.function.dialNewDesign.CustomDialActivity
import io.realm.RealmQuery

class DialIdQueryAlt(private val activity: CustomDialActivity) : kotlin.jvm.functions.Function1<RealmQuery<*>, Unit> {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("dialId", activity.dialId)
    }
}

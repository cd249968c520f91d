/*
 * Realm filter for plan records of model 2 dated before nextWeek and no earlier than the stored
 * training start time. The upper bound is read from the Ref when the query runs.
 */
package com.dradanor.orunningplus.function.plan

import app.util.DateUtils
import app.util.PreferenceStore
import io.realm.RealmQuery
import java.util.Date
import kotlin.jvm.internal.Ref

class StartTimeQuery(private val nextWeek: Ref.ObjectRef<Date>) : Function1<RealmQuery<*>, Unit> {
    override fun invoke(p1: RealmQuery<*>) {
        p1.equalTo("model", 2)
        p1.lessThan("date", nextWeek.element)
        // The stored Long is turned into text and parsed back before it becomes a Date. When the
        // preference is unset, the default 0 passes through that same path.
        p1.greaterThanOrEqualTo(
            "date",
            DateUtils.toDate(
                DateUtils.parseLong(
                    PreferenceStore.getLong(
                        "training_start_time",
                        0
                    ).toString()
                )
            )
        )
    }
}

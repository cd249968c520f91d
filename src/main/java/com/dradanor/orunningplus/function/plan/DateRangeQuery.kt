/*
 * Realm filter for plan records of model 2 whose date lies in the half-open range from start up
 * to, but not including, end.
 */
package com.dradanor.orunningplus.function.plan

import io.realm.RealmQuery
import java.util.Date
import kotlin.jvm.internal.Ref

class DateRangeQuery(
    private val start: Ref.ObjectRef<Date>,
    private val end: Ref.ObjectRef<Date>
) : Function1<RealmQuery<*>, Unit> {
    override fun invoke(p1: RealmQuery<*>) {
        p1.equalTo("model", 2)
        // The dates are read from the Ref holders when the query runs, not when the filter is
        // built.
        p1.greaterThanOrEqualTo("date", start.element)
        p1.lessThan("date", end.element)
    }
}

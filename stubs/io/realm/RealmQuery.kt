// Stand-in for Realm's io.realm.RealmQuery: Realm's native core does not load on a JVM, so the
// conditions are tested on the in-memory objects' fields by reflection.
package io.realm

import java.util.Date

/**
 * Conditions on the stored objects of one class, all of which must hold (Realm's implicit AND),
 * and an optional sort. Field names are the beans' field names. or() ends one group of conditions
 * and starts the next: an object matches when every condition of some group holds, so
 * `a b or() c d` means (a and b) or (c and d).
 */
class RealmQuery<E : RealmModel> internal constructor(private val realm: Realm, private val clazz: Class<E>) {

    private val groups = mutableListOf<List<(Any) -> Boolean>>()
    private var conditions = mutableListOf<(Any) -> Boolean>()
    private var sortField: String? = null
    private var sortOrder = Sort.ASCENDING

    fun equalTo(fieldName: String, value: String?) = where(fieldName) { it == value }
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") @kotlin.internal.LowPriorityInOverloadResolution
    fun equalTo(fieldName: String, value: Int?) = where(fieldName) { same(it, value) }
    // A literal number is an Int: the nullable overloads give way to it.
    fun equalTo(fieldName: String, value: Int) = where(fieldName) { same(it, value) }
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") @kotlin.internal.LowPriorityInOverloadResolution
    fun equalTo(fieldName: String, value: Long?) = where(fieldName) { same(it, value) }
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") @kotlin.internal.LowPriorityInOverloadResolution
    fun equalTo(fieldName: String, value: Float?) = where(fieldName) { same(it, value) }
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") @kotlin.internal.LowPriorityInOverloadResolution
    fun equalTo(fieldName: String, value: Double?) = where(fieldName) { same(it, value) }
    fun equalTo(fieldName: String, value: Boolean?) = where(fieldName) { it == value }
    fun equalTo(fieldName: String, value: Date?) = where(fieldName) { it == value }

    fun between(fieldName: String, from: Int, to: Int) = range(fieldName, from, to)
    fun between(fieldName: String, from: Long, to: Long) = range(fieldName, from, to)
    fun between(fieldName: String, from: Double, to: Double) = range(fieldName, from, to)
    fun between(fieldName: String, from: Float, to: Float) = range(fieldName, from, to)
    fun between(fieldName: String, from: Date, to: Date) = range(fieldName, from, to)

    fun lessThan(fieldName: String, value: Date) = compared(fieldName, value) { it < 0 }
    fun lessThan(fieldName: String, value: Int) = compared(fieldName, value) { it < 0 }
    fun lessThan(fieldName: String, value: Long) = compared(fieldName, value) { it < 0 }
    fun lessThanOrEqualTo(fieldName: String, value: Date) = compared(fieldName, value) { it <= 0 }
    fun lessThanOrEqualTo(fieldName: String, value: Int) = compared(fieldName, value) { it <= 0 }
    fun lessThanOrEqualTo(fieldName: String, value: Long) = compared(fieldName, value) { it <= 0 }
    fun greaterThanOrEqualTo(fieldName: String, value: Date) = compared(fieldName, value) { it >= 0 }
    fun greaterThanOrEqualTo(fieldName: String, value: Int) = compared(fieldName, value) { it >= 0 }
    fun greaterThanOrEqualTo(fieldName: String, value: Long) = compared(fieldName, value) { it >= 0 }

    /** Ends the conditions given so far as one group; the next ones form another. */
    fun or(): RealmQuery<E> {
        groups += conditions
        conditions = mutableListOf()
        return this
    }

    fun sort(fieldName: String): RealmQuery<E> = sort(fieldName, Sort.ASCENDING)

    fun sort(fieldName: String, sortOrder: Sort): RealmQuery<E> {
        field(fieldName)
        sortField = fieldName
        this.sortOrder = sortOrder
        return this
    }

    /** The matching objects, as detached copies, sorted when a sort was given; nulls sort first. */
    fun findAll(): List<E> {
        var rows = realm.rows(clazz).filter { matches(it) }
        sortField?.let { name ->
            val f = field(name)
            val byField = Comparator<E> { a, b -> compareValues(f.get(a), f.get(b)) }
            rows = rows.sortedWith(if (sortOrder == Sort.ASCENDING) byField else byField.reversed())
        }
        return rows.map { Realm.copyOf(it) }
    }

    fun findFirst(): E? = findAll().firstOrNull()

    /** Removes the matching objects from the store; needs a write transaction. */
    internal fun deleteAllFromRealm() {
        realm.remove(clazz, realm.rows(clazz).filter { matches(it) })
    }

    private fun field(name: String) = Realm.storedFields(clazz).firstOrNull { it.name == name }
        ?: throw IllegalArgumentException("Invalid query: field '$name' not found in class '${clazz.simpleName}'")

    private fun where(fieldName: String, test: (Any?) -> Boolean): RealmQuery<E> {
        val f = field(fieldName)
        conditions += { test(f.get(it)) }
        return this
    }

    private fun compared(fieldName: String, value: Any, test: (Int) -> Boolean) =
        where(fieldName) { it != null && test(compareValues(it, value)) }

    private fun range(fieldName: String, from: Any, to: Any) =
        where(fieldName) { it != null && compareValues(it, from) >= 0 && compareValues(it, to) <= 0 }

    private companion object {
        fun same(a: Any?, b: Any?): Boolean =
            if (a is Number && b is Number) compareValues(a, b) == 0 else a == b

        /** Numbers compare by value whatever their boxed type; other values by their own order. */
        @Suppress("UNCHECKED_CAST")
        fun compareValues(a: Any?, b: Any?): Int = when {
            a == null && b == null -> 0
            a == null -> -1
            b == null -> 1
            a is Number && b is Number ->
                if (a is Double || a is Float || b is Double || b is Float) a.toDouble().compareTo(b.toDouble())
                else a.toLong().compareTo(b.toLong())
            a is Comparable<*> -> (a as Comparable<Any>).compareTo(b)
            else -> a.toString().compareTo(b.toString())
        }
    }

    private fun matches(row: Any): Boolean = (groups + listOf(conditions)).any { group -> group.all { it(row) } }
}

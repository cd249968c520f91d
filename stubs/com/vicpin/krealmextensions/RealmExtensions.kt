// Stand-in for krealmextensions' RealmExtensions: that library is not served, and Realm's native
// core does not load on a JVM, so these one-line store calls run on the in-memory io.realm
// stand-in. Results are detached copies, as with the library.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery
import io.realm.Sort

typealias Query<T> = RealmQuery<T>.() -> Unit

fun <T : RealmModel> T.query(query: Query<T>): List<T> = read { it.where(javaClass).apply(query).findAll() }

fun <T : RealmModel> T.queryAll(): List<T> = read { it.where(javaClass).findAll() }

fun <T : RealmModel> T.queryFirst(): T? = read { it.where(javaClass).findFirst() }

fun <T : RealmModel> T.queryFirst(query: Query<T>): T? = read { it.where(javaClass).apply(query).findFirst() }

fun <T : RealmModel> T.querySorted(fieldName: String, order: Sort, query: Query<T>): List<T> =
    read { it.where(javaClass).apply(query).sort(fieldName, order).findAll() }

/** Runs [action] in one write transaction, then closes the Realm; a failure undoes the writes. */
fun Realm.transaction(action: (Realm) -> Unit) {
    use {
        beginTransaction()
        try {
            action(this)
        } catch (e: Throwable) {
            cancelTransaction()
            throw e
        }
        commitTransaction()
    }
}

/** Stores this object, replacing the one with the same primary key; needs a primary key. */
fun <T : RealmModel> T.createOrUpdate() {
    getRealmInstance().transaction { it.copyToRealmOrUpdate(this) }
}

/** Stores this object: updates the one with the same primary key, or adds it when it has none. */
fun <T : RealmModel> T.save() {
    getRealmInstance().transaction { realm ->
        if (isAutoIncrementPK()) listOf(this).initPk(realm)
        if (hasPrimaryKey(realm)) realm.copyToRealmOrUpdate(this) else realm.copyToRealm(this)
    }
}

/** [save] called as `save(obj)`. */
@JvmName("saveObject")
fun <T : RealmModel> save(obj: T) = obj.save()

/** Stores every object of the collection in one transaction, as [save] does for one. */
fun <T : RealmModel> Collection<T>.saveAll() {
    if (isEmpty()) return
    first().getRealmInstance().transaction { realm ->
        if (first().isAutoIncrementPK()) initPk(realm)
        forEach { if (it.hasPrimaryKey(realm)) realm.copyToRealmOrUpdate(it) else realm.copyToRealm(it) }
    }
}

/** Removes every stored object of this object's class. */
fun <T : RealmModel> T.deleteAll() {
    getRealmInstance().transaction { it.where(javaClass).deleteAllFromRealm() }
}

/** [deleteAll] called as `deleteAll(obj)`. */
@JvmName("deleteAllOf")
fun <T : RealmModel> deleteAll(obj: T) = obj.deleteAll()

/** Removes the stored objects of this object's class that [myQuery] matches. */
fun <T : RealmModel> T.delete(myQuery: Query<T>) {
    getRealmInstance().transaction { it.where(javaClass).apply(myQuery).deleteAllFromRealm() }
}

/** [delete] called as `delete(obj, query)`. */
@JvmName("deleteOf")
fun <T : RealmModel> delete(obj: T, myQuery: Query<T>) = obj.delete(myQuery)

/** Whether this object's class has a field marked with io.realm.annotations.PrimaryKey. */
@Suppress("UNUSED_PARAMETER")
fun <T : RealmModel> T.hasPrimaryKey(realm: Realm): Boolean = Realm.primaryKeyField(javaClass) != null

/** [hasPrimaryKey] called as `hasPrimaryKey(obj, realm)`. */
@JvmName("hasPrimaryKeyOf")
fun <T : RealmModel> hasPrimaryKey(obj: T, realm: Realm) = obj.hasPrimaryKey(realm)

/** Whether this object's class is marked [AutoIncrementPK]. */
fun <T : RealmModel> T.isAutoIncrementPK(): Boolean = javaClass.isAnnotationPresent(AutoIncrementPK::class.java)

/** [isAutoIncrementPK] called as `isAutoIncrementPK(obj)`. */
@JvmName("isAutoIncrementPKOf")
fun <T : RealmModel> isAutoIncrementPK(obj: T) = obj.isAutoIncrementPK()

/** Gives the objects consecutive Long primary keys after the largest one stored in [realm]. */
fun Collection<RealmModel>.initPk(realm: Realm) {
    if (isEmpty()) return
    val clazz = first().javaClass
    val key = Realm.primaryKeyField(clazz)
        ?: throw IllegalArgumentException("${clazz.simpleName} has no primary key to set")
    val last = realm.rows(clazz).maxOfOrNull { (key.get(it) as Number).toLong() } ?: 0L
    forEachIndexed { index, model ->
        try {
            key.set(model, last + 1 + index)
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException("Primary key field ${key.name} must be of type Long to set a primary key automatically")
        }
    }
}

/** [initPk] called as `initPk(models, realm)`. */
@JvmName("initPkOf")
fun initPk(models: Collection<RealmModel>, realm: Realm) = models.initPk(realm)

private inline fun <R> RealmModel.read(block: (Realm) -> R): R = getRealmInstance().use(block)

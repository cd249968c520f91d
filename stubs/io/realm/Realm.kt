// Stand-in for Realm's io.realm.Realm: Realm's native core does not load on a JVM, so this keeps
// the stored objects in memory, per configuration and per class, as copies of what was saved.
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

/**
 * One open handle on an in-memory store. Writes need a transaction, as with Realm; objects go in
 * and come out as copies, so a caller's object never changes the store until it is saved again.
 */
class Realm private constructor(val configuration: RealmConfiguration) : Closeable {

    private val store: Store = stores.getOrPut(configuration.realmFileName) { Store() }
    private var snapshot: Map<Class<*>, MutableList<RealmModel>>? = null
    var isClosed = false
        private set

    val isInTransaction: Boolean get() = snapshot != null

    /** A query over the stored objects of [clazz]. */
    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> {
        checkOpen()
        return RealmQuery(this, clazz)
    }

    fun beginTransaction() {
        checkOpen()
        check(!isInTransaction) { "The Realm is already in a write transaction" }
        store.lock.lock()
        snapshot = store.tables.mapValues { it.value.toMutableList() }
    }

    fun commitTransaction() {
        checkWrite()
        snapshot = null
        store.lock.unlock()
    }

    /** Undoes every write since [beginTransaction]. */
    fun cancelTransaction() {
        checkWrite()
        store.tables.clear()
        snapshot!!.forEach { (k, v) -> store.tables[k] = v }
        snapshot = null
        store.lock.unlock()
    }

    /** Stores a copy of [obj]; a class with a primary key refuses a second object with the same key. */
    fun <E : RealmModel> copyToRealm(obj: E): E {
        checkWrite()
        val key = primaryKeyField(obj.javaClass)
        val table = store.table(obj.javaClass)
        if (key != null && table.any { key.get(it) == key.get(obj) }) {
            throw IllegalArgumentException("Primary key value already exists: ${key.get(obj)}")
        }
        table.add(copyOf(obj))
        return obj
    }

    /** Stores a copy of [obj], replacing the stored object with the same primary key. */
    fun <E : RealmModel> copyToRealmOrUpdate(obj: E): E {
        checkWrite()
        val key = primaryKeyField(obj.javaClass)
            ?: throw IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: ${obj.javaClass}")
        val table = store.table(obj.javaClass)
        val index = table.indexOfFirst { key.get(it) == key.get(obj) }
        if (index >= 0) table[index] = copyOf(obj) else table.add(copyOf(obj))
        return obj
    }

    /** Removes every object of every class. */
    fun deleteAll() {
        checkWrite()
        store.tables.clear()
    }

    override fun close() {
        if (isInTransaction) cancelTransaction()
        isClosed = true
    }

    internal fun <E : RealmModel> rows(clazz: Class<E>): List<E> {
        checkOpen()
        store.lock.lock()
        try {
            @Suppress("UNCHECKED_CAST")
            return (store.tables[clazz]?.toList() ?: emptyList()) as List<E>
        } finally {
            store.lock.unlock()
        }
    }

    internal fun <E : RealmModel> remove(clazz: Class<E>, rows: Collection<E>) {
        checkWrite()
        val gone = rows.toSet()
        store.tables[clazz]?.removeAll { it in gone }
    }

    private fun checkOpen() = check(!isClosed) { "This Realm instance has already been closed" }

    private fun checkWrite() {
        checkOpen()
        check(isInTransaction) { "Cannot modify managed objects outside of a write transaction" }
    }

    private class Store {
        val lock = ReentrantLock()
        val tables = ConcurrentHashMap<Class<*>, MutableList<RealmModel>>()
        fun table(clazz: Class<*>) = tables.getOrPut(clazz) { mutableListOf() }
    }

    companion object {
        const val DEFAULT_REALM_NAME = "default.realm"
        private val stores = ConcurrentHashMap<String, Store>()
        private val fields = ConcurrentHashMap<Class<*>, List<Field>>()
        @Volatile private var defaultConfiguration = RealmConfiguration.Builder().build()

        @JvmStatic fun init(context: Context) {}

        @JvmStatic fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic fun getDefaultInstance(): Realm = Realm(defaultConfiguration)

        @JvmStatic fun getInstance(configuration: RealmConfiguration): Realm = Realm(configuration)

        /** The stored fields of [clazz] and its superclasses: all but static and transient ones. */
        internal fun storedFields(clazz: Class<*>): List<Field> = fields.getOrPut(clazz) {
            generateSequence(clazz) { it.superclass }
                .takeWhile { it != Any::class.java && it != RealmObject::class.java }
                .flatMap { it.declaredFields.asSequence() }
                .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
                .onEach { it.isAccessible = true }
                .toList()
        }

        internal fun primaryKeyField(clazz: Class<*>): Field? =
            storedFields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

        /** A detached copy: lists, dates and nested models are copied too. */
        @Suppress("UNCHECKED_CAST")
        internal fun <E : RealmModel> copyOf(obj: E): E {
            val copy = obj.javaClass.getDeclaredConstructor().let { it.isAccessible = true; it.newInstance() }
            for (field in storedFields(obj.javaClass)) field.set(copy, copyValue(field.get(obj)))
            return copy
        }

        private fun copyValue(value: Any?): Any? = when (value) {
            is RealmModel -> copyOf(value)
            is Date -> Date(value.time)
            is RealmList<*> -> RealmList<Any?>().also { list -> value.forEach { list.add(copyValue(it)) } }
            else -> value
        }
    }
}

// Stand-in for krealmextensions' RealmConfigStore: that library is not served, and Realm's native
// core does not load on a JVM, so it picks stores of the in-memory io.realm stand-in.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmModel
import java.util.concurrent.ConcurrentHashMap

/** The configuration each bean class is stored under; classes not registered use the default one. */
class RealmConfigStore {
    companion object {
        private val configMap = ConcurrentHashMap<Class<out RealmModel>, RealmConfiguration>()

        fun <T : RealmModel> init(modelClass: Class<T>, realmCfg: RealmConfiguration) {
            configMap.putIfAbsent(modelClass, realmCfg)
        }

        fun <T : RealmModel> fetchConfiguration(modelClass: Class<T>): RealmConfiguration? = configMap[modelClass]
    }
}

/** A Realm opened on the configuration registered for this object's class. */
fun <T : RealmModel> T.getRealmInstance(): Realm =
    RealmConfigStore.fetchConfiguration(javaClass)?.realm() ?: Realm.getDefaultInstance()

fun RealmConfiguration.realm(): Realm = Realm.getInstance(this)

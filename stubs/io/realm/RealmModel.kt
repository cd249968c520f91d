// Stand-in for Realm's io.realm.RealmModel: Realm's native core does not load on a JVM, so the
// app's store is the small in-memory Realm in this package.
package io.realm

/** Marks a class whose objects the in-memory [Realm] can store. */
interface RealmModel

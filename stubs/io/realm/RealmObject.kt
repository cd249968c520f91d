// Stand-in for Realm's io.realm.RealmObject: Realm's native core does not load on a JVM, so the
// app's store is the small in-memory Realm in this package.
package io.realm

/** Base class of the stored beans; they need a no-argument constructor, as with Realm. */
abstract class RealmObject : RealmModel

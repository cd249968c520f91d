// Stand-in for Realm's io.realm.annotations.PrimaryKey: Realm's native core does not load on a
// JVM; the in-memory Realm reads this annotation to replace a stored object with the same key.
package io.realm.annotations

/** The field whose value identifies a stored object; saving again with the same value replaces it. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey

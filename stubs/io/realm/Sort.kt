// Stand-in for Realm's io.realm.Sort: Realm's native core does not load on a JVM, so queries run
// on the in-memory Realm of this package.
package io.realm

/** Order of a sorted query. */
enum class Sort { ASCENDING, DESCENDING }

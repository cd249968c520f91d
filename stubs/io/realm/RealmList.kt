// Stand-in for Realm's io.realm.RealmList: Realm's native core does not load on a JVM, so a
// stored list field is a plain list that the in-memory Realm copies with its owner.
package io.realm

/** A list field of a stored bean. */
open class RealmList<E> : ArrayList<E> {
    constructor() : super()
    constructor(vararg items: E) : super(items.asList())
}

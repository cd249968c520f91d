// Stand-in for Realm's io.realm.RealmConfiguration: Realm's native core does not load on a JVM;
// here a configuration only names one in-memory store.
package io.realm

/** Names the in-memory store a [Realm] opens; equal names share the same data. */
class RealmConfiguration private constructor(val realmFileName: String) {

    class Builder {
        private var name = Realm.DEFAULT_REALM_NAME
        fun name(name: String): Builder = apply { this.name = name }
        fun build(): RealmConfiguration = RealmConfiguration(name)
    }

    override fun equals(other: Any?) = other is RealmConfiguration && other.realmFileName == realmFileName
    override fun hashCode() = realmFileName.hashCode()
    override fun toString() = "RealmConfiguration($realmFileName)"
}

package vendor.core.util

/** Collection checks that accept a missing collection. */
object CollectionUtils {
    /** Whether [collection] holds [element]; false for a null collection. */
    @JvmStatic
    fun <T> contains(collection: Collection<T>?, element: T): Boolean = collection?.contains(element) == true
}

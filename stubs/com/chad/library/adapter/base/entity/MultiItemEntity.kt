// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): the item of a list with
// several row types. Kotlin, not Java, because the app implements it with a Kotlin property
// (`override val itemType`), which cannot override a Java getItemType() method.
package com.chad.library.adapter.base.entity

/** An item that names its own row type. */
interface MultiItemEntity {
    /** The row type of this item. */
    val itemType: Int
}

package com.dradanor.orunningplus.bean

/** A notification to forward to the watch: source package, tag, title and text. */
data class NotificationDate(
    var pkg: String? = "",
    var tag: String? = null,
    var contentTitle: String? = "",
    var contentText: String? = "",
)

/*
 * Holds the face-list answer in mutable fields; status starts 0 and data null, so an unfilled bean
 * looks successful yet has no faces.
 */
package com.dradanor.orunningplus.bean

/** The watch-face server's list answer: status 0 on success, and its faces. */
class DialBean {
    var status = 0
    var message: String? = null
    var data: List<DataBean>? = null

    class DataBean {
        var id: String? = null
        var adapterID: String? = null
        var dialName: String? = null
        var dialSize: String? = null
        var dialPreviewPath: String? = null
        var filePath: String? = null
        var appDescribe: String? = null
        override fun toString() = "DataBean(id=$id, dialName=$dialName)"
    }

    /**
     * Faces print through DataBean.toString, showing only id and name.
     */
    override fun toString() = "DialBean(status=$status, data=$data)"
}

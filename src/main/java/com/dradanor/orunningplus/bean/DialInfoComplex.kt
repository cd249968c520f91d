package com.dradanor.orunningplus.bean

/** The cloud store's custom-face styles for a watch GUI: each style's name and bin. */
class DialInfoComplex {
    var errorCode = 0
    var errorMsg: String? = null
    var data: List<DataBean> = emptyList()

    class DataBean {
        var name: String = ""
        var binUrl: String = ""
        var binSize: Long = 0
    }
}

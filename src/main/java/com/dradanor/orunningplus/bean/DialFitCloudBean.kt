package com.dradanor.orunningplus.bean

/** The cloud watch-face store's answer: errorCode 0 on success, and its faces. */
class DialFitCloudBean {
    var errorCode = 0
    var errorMsg: String? = null
    var data: List<DataBean> = emptyList()

    class DataBean {
        var dialNum: Long = 0
        var dialName: String? = null
        var imgUrl: String = ""
        var binUrl: String = ""
        var binSize: Long = 0
        override fun toString() = "DataBean(dialNum=$dialNum, imgUrl=$imgUrl)"
    }
}

package com.dradanor.orunningplus.bean

/** The cloud store's info about custom faces a watch supports. */
class FitCloudDialCustomInfo {
    var errorCode = 0
    var errorMsg: String? = null
    var data: List<DataBean> = emptyList()

    class DataBean {
        var dialNum: Long = 0
        var binUrl: String = ""
        var imgUrl: String? = null
        var styleName: String = ""
        var binSize: Int = 0
    }
}

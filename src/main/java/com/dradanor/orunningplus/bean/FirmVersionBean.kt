/*
 * Holds the latest-firmware answer; data starts null, so readers check it before reading version.
 */
package com.dradanor.orunningplus.bean

/** The firmware server's answer about the latest firmware. */
class FirmVersionBean {
    var errorCode = 0
    var errorMsg: String? = null
    var data: DataBean? = null

    class DataBean {
        var version: String? = null
        var filePath: String? = null
        var describe: String? = null
        var needUpdate: String? = null
    }

    /**
     * The safe call prints version=null when data is missing.
     */
    override fun toString() = "FirmVersionBean(errorCode=$errorCode, version=${data?.version})"
}

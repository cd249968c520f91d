package com.dradanor.orunningplus.bean

/** The server's answer to a key or firmware authorization, with its time limit. */
class FirmAuthorization {
    var errorCode = 0
    var errorMsg: String? = null
    var data: String? = null
    var time: Long = 0
}

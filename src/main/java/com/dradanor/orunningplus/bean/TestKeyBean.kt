package com.dradanor.orunningplus.bean

/** The server's answer to a test-key check; data.type "0" means the key is valid. */
class TestKeyBean {
    var errorCode = 0
    var errorMsg: String? = null
    var data: DataBean? = null

    class DataBean {
        var type: String? = null
    }
}

/*
 * Untyped event holder whose type, message and data fields are all mutable and nullable.
 */
package app.event

// 定义各种事件
class MessageEvent {
    var messageType: Any? = null
    var message: Any? = null
    var data: Any? = null

    constructor(messageType: Any, message: Any?) {
        this.messageType = messageType
        this.message = message
    }

    constructor(messageType: Any) {
        this.messageType = messageType
    }

    /**
     * Takes message before messageType, the reverse of the two-argument constructor, so argument
     * order matters.
     */
    constructor(message: Any?, messageType: Any?, data: Any?) {
        this.message = message
        this.messageType = messageType
        this.data = data
    }

    override fun toString(): String = "MessageEvent(message=$message, messageType=$messageType, data=$data)"
}

package app.sdk.model

/**
 * The watch's answer about its faces, by [type]: 0 the face state (version, support),
 * 0x81 the faces it keeps, 0x84 its screen.
 */
class ReturnDial(val type: Int) {
    var dialVersion = 0
    val dialStateInfo = DialStateInfo()
    val customDialInfo = CustomDialInfo()
    val dialSize = DialSize()

    class DialStateInfo {
        var supportDial = 0
        var supportBgSwitch = 0
    }

    class CustomDialInfo {
        var dialCount = 0
        var customizeCount = 0
        var prefabCount = 0
        var dialId = 0L
        var customizeDialList: List<Long> = emptyList()
        var prefabDialList: List<Long> = emptyList()
    }

    class DialSize {
        var screenType = 0
        var width = 0
        var height = 0
    }

    override fun toString() = "ReturnDial(type=$type, dialVersion=$dialVersion)"
}

package app.device.sync

import io.reactivex.functions.Action

/**
 * 空操作
 */
object NoOpAction : Action {

    /**
     * 运行空操作
     */
    @Throws(Exception::class)
    override fun run() {
        // 不做任何操作
    }
}

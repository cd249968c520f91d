package app.device.sync

import com.dradanor.orunningplus.bean.UserInfo
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save

/**
 * The app's access to the user's stored profile.
 */
class DeviceManager private constructor() {

    /** The stored profile, or a new one while none is stored. */
    val userInfo: UserInfo
        get() = UserInfo().queryFirst() ?: UserInfo()

    fun saveUserInfo(userInfo: UserInfo) {
        userInfo.save()
    }

    companion object {
        private val instance = DeviceManager()

        @JvmStatic
        fun getInstance(): DeviceManager = instance

        @JvmStatic
        fun getUserManager(): DeviceManager = instance
    }
}

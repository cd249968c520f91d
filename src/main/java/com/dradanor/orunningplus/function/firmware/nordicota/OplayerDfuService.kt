package com.dradanor.orunningplus.function.firmware.nordicota

import android.app.Activity
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity
import no.nordicsemi.android.dfu.DfuBaseService

/** The app's firmware-update service, which the Nordic DFU library runs the update in. */
class OplayerDfuService : DfuBaseService() {
    override fun getNotificationTarget(): Class<out Activity> = FirmwareUpdateActivity::class.java
}

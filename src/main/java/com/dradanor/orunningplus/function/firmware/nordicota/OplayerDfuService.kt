package com.dradanor.orunningplus.function.firmware.nordicota

import no.nordicsemi.android.dfu.DfuBaseService

/** The app's firmware-update service, which the Nordic DFU library runs the update in. */
class OplayerDfuService : DfuBaseService()

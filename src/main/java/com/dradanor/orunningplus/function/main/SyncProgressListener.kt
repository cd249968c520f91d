/*
 * Receives position and length progress pairs and only writes them to the debug log.
 */
package com.dradanor.orunningplus.function.main

import app.listener.IntPairListener
import app.util.AppLogger

class SyncProgressListener : IntPairListener {

    override fun onIntPair(position: Int, length: Int) {
        AppLogger.debug("onChange: position = $position, length = $length")
    }
}

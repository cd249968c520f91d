/*
 * Delayed stop posted on PhoneRingPlayer's handler, ending ring and vibration.
 */
package app.ringer

internal class RingStopTask(private val player: PhoneRingPlayer) : Runnable {
    override fun run() {
        player.stopRingAndVib()
    }
}

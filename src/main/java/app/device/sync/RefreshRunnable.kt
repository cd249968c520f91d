/*
 * Runnable that posts a sticky dial_main_fragment_refresh event; indexes 0 and 1 post the same
 * event, and run throws for any other index.
 */
package app.device.sync

import app.event.MessageEvent
import org.greenrobot.eventbus.EventBus

class RefreshRunnable(index: Int) : Runnable {
  private val index: Int

  init {
    this.index = index
  }

  override fun run() {
    when{
      index==0->EventBus.getDefault().postSticky(MessageEvent("dial_main_fragment_refresh"))
      index==1->EventBus.getDefault().postSticky(MessageEvent("dial_main_fragment_refresh"))
      else ->throw NullPointerException()
    }
  }

  companion object {
    /**
     * FIRST and SECOND are shared instances for the two accepted indexes.
     */
    val FIRST = RefreshRunnable(0)
    val SECOND = RefreshRunnable(1)
  }
}

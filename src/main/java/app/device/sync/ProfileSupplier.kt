/*
 * Each call returns CommandBuilder.getInstance() as Any; callers cast it back.
 */
package app.device.sync

import app.bluetooth.CommandBuilder

class ProfileSupplier : () -> Any {
  override fun invoke(): Any {
    return CommandBuilder.getInstance()
  }
}

/*
 * Each call builds a new DeviceSyncManager, returned as Any for callers to cast.
 */
package app.device.sync

class ObjectFactory : () -> Any {
  override fun invoke(): Any {
    return DeviceSyncManager()
  }
}

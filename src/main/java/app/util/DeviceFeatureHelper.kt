package app.util

/** What the bound watch can do, from the functions it reported. */
object DeviceFeatureHelper {

    /** Whether the heart rate pages show for the watch: bit 0 of the functions it reported. */
    @JvmStatic
    fun showHeartRate(platformCode: String): Boolean =
        (PreferenceStore.getInt("oplayer_device_function", 0) and 1) != 0
}

package app.util

/**
 * Named settings over the [PreferenceStore] keys the rest of the app reads and writes: the home
 * page's display mode and the watch's reported functions, women's health switches, the running
 * plan, and the device settings cleared when a watch is unbound. Callers use the companion:
 * `SettingsStore.getDisplayMode()`.
 */
open class SettingsStore protected constructor() {

    /** The home page layout, "TODAY_TYPE" (0 to 4); 3 until one is chosen. */
    fun getDisplayMode(): Int = PreferenceStore.getInt("TODAY_TYPE", 3)

    /**
     * The watch's function bits, "oplayer_device_function": bit 1 blood pressure, bit 2 blood
     * oxygen, bit 3 temperature, bit 13 pressure; 0 when none was reported.
     */
    fun getFunctionFlags(): Int = PreferenceStore.getInt("oplayer_device_function", 0)

    /**
     * Whether the heart-rate card is shown: the watch's heart-rate support, "device_support_hr".
     * Despite the name, true means the card is shown (the home page adds it on true).
     */
    fun isHeartRateHidden(): Boolean = PreferenceStore.getBoolean("device_support_hr", false)

    /** Stores whether the watch measures heart rate, "device_support_hr". */
    fun setHeartRateSupported(supported: Boolean) = PreferenceStore.putBoolean("device_support_hr", supported)

    fun setHeartRateEnabled(enabled: Boolean) = setHeartRateSupported(enabled)

    /** The customised home page, "customization_ic": temperature and blood pressure stay off it. */
    fun isMeasureHidden(): Boolean = PreferenceStore.getBoolean("customization_ic", false)

    /** "MENSTRUAL_CYCLE_SETTING": 0 off, 1 menstrual cycle, 2 pregnancy. */
    fun getWomenHealthState(): Int = PreferenceStore.getInt("MENSTRUAL_CYCLE_SETTING", 0)

    fun isWomenHealthSettingShown(): Boolean = PreferenceStore.getBoolean("first_womens_health_setting", true)

    fun isPregnancySettingShown(): Boolean = PreferenceStore.getBoolean("first_pregnancy_setting", true)

    /** Whether cycle tracking is switched on, "first_womens_health_button_open". */
    fun isLunarMode(): Boolean = PreferenceStore.getBoolean("first_womens_health_button_open", false)

    /** The women's health mode chosen first, "first_selected_mode": "0" the menstrual cycle. */
    fun getCycleFlag(): String = PreferenceStore.getStr("first_selected_mode", "0")

    /** The plan's training days, "select_weeks_date": bit 0 to bit 6 for the seven week days. */
    fun getSelectWeeksDate(): Int = PreferenceStore.getInt("select_weeks_date", 0)

    /** "CURR_UNIT": 0 metric, 1 imperial. */
    fun getCurrUnit(): Int = PreferenceStore.getInt("CURR_UNIT", 0)

    fun setUnitMode(unit: Int) = PreferenceStore.putInt("CURR_UNIT", unit)

    /** The plan's first day, "training_start_time", in milliseconds since the epoch; 0 when none. */
    fun getTrainingStartTime(): Long = PreferenceStore.getLong("training_start_time", 0L)

    /** The plan's first week day, "time_format_week": 0 Saturday, 1 Sunday, 2 Monday (the default). */
    fun getTimeFormatWeek(): Int = PreferenceStore.getInt("time_format_week", 2)

    /** When firmware was last checked, "FIRM_CHECK_TIME"; 0 makes the next check run at once. */
    fun setLastFirmCheckTime(millis: Long) = PreferenceStore.putLong("FIRM_CHECK_TIME", millis)

    /** Whether the contacts tip may show, "contact_allow_show_tip". */
    fun setShowTip(show: Boolean) = PreferenceStore.putBoolean("contact_allow_show_tip", show)

    /**
     * Stores the clock format flag "IS_12HOURFORMAT" as given: false (the default) is the 24-hour
     * clock, true the 12-hour one.
     */
    fun setTimeFormat24(is12Hour: Boolean) = PreferenceStore.putBoolean("IS_12HOURFORMAT", is12Hour)

    /** The device settings a new watch starts from; cleared when a watch is unbound. */
    fun setLastSyncTime(millis: Long) = PreferenceStore.putLong("last_sync_time", millis)

    fun setFindPhoneEnabled(enabled: Boolean) = PreferenceStore.putBoolean("find_phone_enabled", enabled)

    fun setCameraEnabled(enabled: Boolean) = PreferenceStore.putBoolean("camera_enabled", enabled)

    fun setWeatherEnabled(enabled: Boolean) = PreferenceStore.putBoolean("weather_enabled", enabled)

    fun setSportMode(mode: Int) = PreferenceStore.putInt("sport_mode", mode)

    fun setQuickViewMode(mode: Int) = PreferenceStore.putInt("quick_view_mode", mode)

    companion object : SettingsStore()
}

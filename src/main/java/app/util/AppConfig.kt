package app.util

import java.util.Properties

class AppConfig {
    private val properties: Properties = Properties()

    fun isCustomRefreshHeaderColor(): Boolean {
        // A flag is on only when its value is exactly "1"; a missing key counts as off.
        return properties.getProperty("isCustomRefreshHeaderColor", "0") == "1"
    }

    fun isCustomThemeColor(): Boolean {
        return properties.getProperty("isCustomThemeColor", "0") == "1"
    }

    // 是否远程配置首页卡片的颜色
    fun isRemoteThemeHomeCardColor(): Boolean {
        return properties.getProperty("isRemoteThemeHomeCardColor", "0") == "1"
    }

    fun isShowCalories(): Boolean {
        return properties.getProperty("isShowCalories", "0") == "1"
    }

    companion object {
        val instance: AppConfig by lazy { AppConfig() }

        @JvmName("appConfig")
        fun getInstance(): AppConfig = instance
    }

    init {
        // Loaded once, on first access to instance. A missing resource makes load fail.
        properties.load(AppConfig::class.java.getResourceAsStream("/assets/appCustom.properties"))
    }
}

/*
 * Bundles device identifiers with empty-string defaults, and derives a short language code and a
 * normalized Bluetooth address from them.
 */
package com.dradanor.orunningplus.bean

import app.util.AppLogger
import app.util.language.MultiLanguages
import java.util.Locale

data class CommonServerParameter(
    var androidId: String = "",
    var phoneModel: String = "",
    var phoneOsVersion: String = "",
    var btAddress: String = "",
    var fiId: String = "",

){
    /**
     * Maps "us" to "en", joins language and country, then splits on "_" and keeps the first part,
     * e.g. "zh" and "CN" give "zh_CN" and then "zh".
     */
    fun getLang(): String{
        var lang = MultiLanguages.getLanguage().language
        lang = if (lang == "us") {
            "en"
        }else{
            lang
        }
        lang += "_" + MultiLanguages.getLanguage().country
        val lanArr = lang.split("_")
        AppLogger.log("当前手机语言代码：$lang")
        return if (lanArr.isNullOrEmpty()) "en" else lanArr[0]
    }


    fun setBtAddress2(address: String) {
        // Strips colons and uppercases with Locale.ROOT, so the result is the same in any device
        // locale, e.g. "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
        btAddress =  address.replace(":","").uppercase(Locale.ROOT)
    }


}

/*
 * Parses a cloud JSON payload and hands each health data array to DriveSyncManager for storage. It
 * reads the root object's "data" object. It then passes the step, sleep, heart rate, body
 * temperature, blood pressure, blood oxygen and activity arrays to the matching save methods, in
 * that fixed order. Malformed JSON is logged and swallowed rather than rethrown.
 */
package app.drive

import app.util.AppLogger
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

/**
 * 解析云端数据
 */
class JsonDataParser(private val driveSyncManager: DriveSyncManager, private val jsonString: String) {
    /**
     * Saves run one after another, so an exception part way through leaves the earlier categories
     * already saved and skips the rest.
     */
    fun formJsonToData() {
        try {
            AppLogger.error("formJsonToData: 开始写入到数据库")
            val root: JsonElement = JsonParser.parseString(jsonString)

            // asJsonObject throws IllegalStateException when the root or "data" is not a JSON
            // object, and that case lands in the second catch.
            val data = root.asJsonObject.get("data")

            val dataObject = data.asJsonObject

            //处理步数
            val stepArray = dataObject.getAsJsonArray("step")
            AppLogger.info("formJsonToData:stepArray $stepArray")
            driveSyncManager.saveStepData(stepArray)

            //保存睡眠
            val sleepArray = dataObject.getAsJsonArray("sleep")
            driveSyncManager.saveSleepData(sleepArray)
            AppLogger.info("formJsonToData: 保存完成 sleepArray")


            //处理心率
            val heartRateArray = dataObject.getAsJsonArray("heartRate")
            AppLogger.info("formJsonToData:heartRateArray $heartRateArray")
            driveSyncManager.saveHeartRateData(heartRateArray)

            //处理体温
            val bodyTemperatureArray = dataObject.getAsJsonArray("bodyTemperature")
            AppLogger.info("formJsonToData:bodyTemperatureArray $bodyTemperatureArray")
            driveSyncManager.saveTemperatureData(bodyTemperatureArray)

            //处理血压
            val bloodPressureArray = dataObject.getAsJsonArray("bloodPressure")
            AppLogger.info("formJsonToData:bloodPressureArray $bloodPressureArray")
            driveSyncManager.saveBloodPressureData(bloodPressureArray)

            //处理血氧
            val bloodOxygenArray = dataObject.getAsJsonArray("bloodOxygen")
            AppLogger.info("formJsonToData:bloodOxygenArray $bloodOxygenArray")
            driveSyncManager.saveBloodOxygenData(bloodOxygenArray)

            //处理运动
            val activityArray = dataObject.getAsJsonArray("activity")
            AppLogger.info("formJsonToData:activityArray $activityArray")
            driveSyncManager.saveSportData(activityArray)
        } catch (e: JsonSyntaxException) {
            AppLogger.error("formJsonToData: Json格式错误 $e")
        } catch (ie: IllegalStateException) {
            AppLogger.error("formJsonToData: Json格式错误 $ie")
        }
    }
}

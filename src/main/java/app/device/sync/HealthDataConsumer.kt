/*
 * Logs a HealthyDataResult and forwards each reading to AlarmStore only when it is positive, so
 * zero or negative values leave the stored reading unchanged.
 */
package app.device.sync

import com.htsmart.wristband2.bean.HealthyDataResult
import io.reactivex.functions.Consumer
import app.util.AppLogger

object HealthDataConsumer : Consumer<HealthyDataResult> {
    override fun accept(healthyDataResult: HealthyDataResult) {
        val hr = healthyDataResult.heartRate
        val bloodOxygen = healthyDataResult.oxygen
        val temperature = healthyDataResult.temperatureBody
        val diastolic = healthyDataResult.diastolicPressure
        val systolic = healthyDataResult.systolicPressure
        AppLogger.getLogger()
            .log("同步最后一次数据  " + healthyDataResult + "  temp " + temperature + "   ")

        if (hr > 0) {
            AlarmStore.getInstance().setHeartRate(hr)
        }

        if (bloodOxygen > 0) {
            AlarmStore.getInstance().setOxygen(bloodOxygen)
        }

        if (temperature > 0) {
            AlarmStore.getInstance().setTemperature(temperature)
        }

        // Blood pressure is stored as a pair only when both values are positive; for example,
        // systolic 120 with diastolic 0 stores nothing.
        if (systolic > 0 && diastolic > 0) {
            AlarmStore.getInstance().setBloodPressure(systolic, diastolic)
        }
    }
}

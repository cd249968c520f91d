package app.sport.step

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Counts the steps of one session from the phone's step sensor: the step counter when there is
 * one (its value counts from boot, so the first reading is the session's zero), else the step
 * detector (one event a step). Steps taken while paused are left out.
 */
class StepCounter(context: Context, private val listener: StepCountListener) : SensorEventListener {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var sensor: Sensor? = null
    private var baseline = -1f
    private var lastRaw = -1f
    private var pausedAt = -1f
    private var steps = 0
    private var paused = false

    /** Starts listening; false when the phone has no step sensor. */
    fun start(): Boolean {
        val manager = sensorManager ?: return false
        sensor = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
            ?: manager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
        val found = sensor ?: return false
        return manager.registerListener(this, found, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
    }

    /** Steps from now on are not counted until [resume]. */
    fun pause() {
        paused = true
        pausedAt = lastRaw
    }

    fun resume() {
        // The steps taken while paused move the session's zero forward.
        if (pausedAt >= 0 && lastRaw >= 0) baseline += lastRaw - pausedAt
        pausedAt = -1f
        paused = false
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor?.type) {
            Sensor.TYPE_STEP_COUNTER -> {
                val raw = event.values[0]
                if (baseline < 0) baseline = raw
                lastRaw = raw
                if (paused) return
                val total = (raw - baseline).toInt()
                if (total != steps) {
                    steps = total
                    listener.onStepChanged(steps)
                }
            }
            Sensor.TYPE_STEP_DETECTOR -> {
                if (paused) return
                steps += event.values.size.coerceAtLeast(1)
                listener.onStepChanged(steps)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}

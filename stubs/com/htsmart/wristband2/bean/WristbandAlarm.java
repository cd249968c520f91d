// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean;

/** One alarm on the watch. [repeat] has a bit a weekday: bit 0 Monday ... bit 6 Sunday; 0 rings once. */
public class WristbandAlarm {
    private final int id;
    private final boolean enabled;
    private final int hour;
    private final int minute;
    private final int repeat;

    public WristbandAlarm(int id, boolean enabled, int hour, int minute, int repeat) {
        this.id = id;
        this.enabled = enabled;
        this.hour = hour;
        this.minute = minute;
        this.repeat = repeat;
    }

    public int getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getRepeat() {
        return repeat;
    }

    @Override
    public String toString() {
        return "WristbandAlarm(id=" + id + ", enabled=" + enabled + ", " + hour + ":" + minute + ", repeat=" + repeat + ")";
    }
}

// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

import java.util.List;

/** One night: its segments and the minutes of light, restful (deep) and awake sleep. */
public class CRPSleepInfo {
    private final List<DetailBean> details;
    private final int lightTime, restfulTime, awakeTime;

    public CRPSleepInfo(List<DetailBean> details, int lightTime, int restfulTime, int awakeTime) {
        this.details = details;
        this.lightTime = lightTime;
        this.restfulTime = restfulTime;
        this.awakeTime = awakeTime;
    }

    public List<DetailBean> getDetails() { return details; }
    public int getLightTime() { return lightTime; }
    public int getRestfulTime() { return restfulTime; }
    public int getAwakeTime() { return awakeTime; }

    /** A segment: type 0 awake, 1 light, 2 restful; start and end as minutes of the day. */
    public static class DetailBean {
        private final int type, startTime, endTime, totalTime;

        public DetailBean(int type, int startTime, int endTime, int totalTime) {
            this.type = type;
            this.startTime = startTime;
            this.endTime = endTime;
            this.totalTime = totalTime;
        }

        public int getType() { return type; }
        public int getStartTime() { return startTime; }
        public int getEndTime() { return endTime; }
        public int getTotalTime() { return totalTime; }
    }
}

// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

import java.util.List;

/** The forecast, one entry a day. */
public class CRPFutureWeatherInfo {
    private final List<FutureBean> future;

    public CRPFutureWeatherInfo(List<FutureBean> future) {
        this.future = future;
    }

    public List<FutureBean> getFuture() { return future; }

    public static class FutureBean {
        private final int weatherId, lowTemperature, highTemperature;

        public FutureBean(int weatherId, int lowTemperature, int highTemperature) {
            this.weatherId = weatherId;
            this.lowTemperature = lowTemperature;
            this.highTemperature = highTemperature;
        }

        public int getWeatherId() { return weatherId; }
        public int getLowTemperature() { return lowTemperature; }
        public int getHighTemperature() { return highTemperature; }
    }
}

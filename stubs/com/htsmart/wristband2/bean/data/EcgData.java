// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean.data;

/** An ECG taken from [timeStamp] (ms): [samples] at [sampleRate] a second. */
public class EcgData {
    private final long timeStamp;
    private final int sampleRate;
    private final int[] samples;

    public EcgData(long timeStamp, int sampleRate, int[] samples) {
        this.timeStamp = timeStamp;
        this.sampleRate = sampleRate;
        this.samples = samples;
    }

    @Override
    public String toString() {
        return "EcgData(timeStamp=" + timeStamp + ", sampleRate=" + sampleRate + ", samples=" + samples.length + ")";
    }
}

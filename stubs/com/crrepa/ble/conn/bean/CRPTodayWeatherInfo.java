// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

/**
 * Today's weather. The app fills in only the city, the temperature and the weather id; the two
 * texts and the number between them it sends empty and 0, and the watch does not keep them.
 */
public class CRPTodayWeatherInfo {
    private final String city;
    private final int temperature, weatherId;

    public CRPTodayWeatherInfo(String city, String text1, String text2, int value, int temperature, int weatherId) {
        this.city = city;
        this.temperature = temperature;
        this.weatherId = weatherId;
    }

    public String getCity() { return city; }
    public int getTemperature() { return temperature; }
    public int getWeatherId() { return weatherId; }
}

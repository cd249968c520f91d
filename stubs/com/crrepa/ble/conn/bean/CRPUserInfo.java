// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

/** Weight in kg, height in cm, gender, age in years. */
public class CRPUserInfo {
    private final int weight, height, gender, age;

    public CRPUserInfo(int weight, int height, int gender, int age) {
        this.weight = weight;
        this.height = height;
        this.gender = gender;
        this.age = age;
    }

    public int getWeight() { return weight; }
    public int getHeight() { return height; }
    public int getGender() { return gender; }
    public int getAge() { return age; }
}

/*
 * Holds oxygen saturation and pulse as text; pulse has a setter but no getter.
 */
package com.selverio.bluetoothpic.model;

/**
 * 血氧饱和度(%)与脉率(次/分)。
 */
public class Spo2 {
    private String spo2;
    private String pulse;

    public String getSpo2() {
        return spo2;
    }

    public void setSpo2(String spo2) {
        this.spo2 = spo2;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }
}

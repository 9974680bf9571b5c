/*
 * Holds a body temperature and an ambient temperature as text; the ambient value can be set but
 * has no getter.
 */
package com.selverio.bluetoothpic.model;

/**
 * 体温与环境温度(℃)。
 */
public class AnimalHeat {
    private String thermometer;
    private String environmentTemperature;

    public String getThermometer() {
        return thermometer;
    }

    public void setThermometer(String thermometer) {
        this.thermometer = thermometer;
    }

    public void setEnvironmentTemperature(String environmentTemperature) {
        this.environmentTemperature = environmentTemperature;
    }
}

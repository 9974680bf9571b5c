/*
 * Stand-in for the Lollypop thermometer SDK (cn.lollypop.*): one reading, in hundredths of a degree.
 */
package cn.lollypop.android.thermometer.ble.model;

public class Temperature {
    private final int temperatureInt;

    public Temperature(int temperatureInt) {
        this.temperatureInt = temperatureInt;
    }

    public int getTemperatureInt() {
        return temperatureInt;
    }

    @Override
    public String toString() {
        return "Temperature{" + temperatureInt + "}";
    }
}

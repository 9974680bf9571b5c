/*
 * Stand-in for the iKnet blood-pressure SDK (com.iknet.iknetbluetoothlibrary): one reading of
 * the BP-88B monitor.
 */
package com.iknet.iknetbluetoothlibrary;

public class MeasurementResult {
    private final int checkShrink;
    private final int checkDiastole;
    private final int checkHeartRate;

    public MeasurementResult(int checkShrink, int checkDiastole, int checkHeartRate) {
        this.checkShrink = checkShrink;
        this.checkDiastole = checkDiastole;
        this.checkHeartRate = checkHeartRate;
    }

    /** systolic, mmHg */
    public int getCheckShrink() {
        return checkShrink;
    }

    /** diastolic, mmHg */
    public int getCheckDiastole() {
        return checkDiastole;
    }

    /** pulse, bpm */
    public int getCheckHeartRate() {
        return checkHeartRate;
    }

    @Override
    public String toString() {
        return checkShrink + "/" + checkDiastole + " " + checkHeartRate;
    }
}

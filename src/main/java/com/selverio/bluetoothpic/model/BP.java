/*
 * Holds a blood pressure reading as three text fields. The values are stored as given, with no
 * parsing or range checks.
 */
package com.selverio.bluetoothpic.model;

/**
 * 血压：收缩压、舒张压(mmHg)、脉搏(次/分)。
 */
public class BP {
    private String sbp;
    private String dbp;
    private String pulse;

    public String getSbp() {
        return sbp;
    }

    public void setSbp(String sbp) {
        this.sbp = sbp;
    }

    public String getDbp() {
        return dbp;
    }

    public void setDbp(String dbp) {
        this.dbp = dbp;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }
}

/*
 * Holds one blood glucose value as text.
 */
package com.selverio.bluetoothpic.model;

/**
 * 血糖(mmol/L)。
 */
public class BG {
    private String bg;

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }
}

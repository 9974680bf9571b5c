/*
 * Holds one weight as text, settable but with no getter.
 */
package com.selverio.bluetoothpic.model;

/**
 * 普通体重秤的体重(kg)。
 */
public class Weight {
    private String weight;

    public void setWeight(String weight) {
        this.weight = weight;
    }
}

/*
 * Holds the weight text that VScaleDevice reports as its result.
 */
package com.selverio.bluetoothpic.model;

/**
 * 美伦体重秤的体重(kg)。
 */
public class MeiLenWeight {
    private String weight;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}

package com.selverio.bluetoothpic.model;

/**
 * HC-301B 体脂秤的结果：体重(kg)、体脂率(%)。由 DataUtil 输出的 JSON 经 Gson 填充。
 */
public class HC {
    private String weight;
    private String fat;
}

/*
 * Holds six identity fields as text with no accessors, so the fields are reached only through
 * reflection, as Gson does.
 */
package com.selverio.bluetoothpic.model;

/**
 * 身份证阅读器读出的个人信息，由阅读器送来的 JSON 经 Gson 填充。
 */
public class PersonalInformation {
    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String address;
    private String idNumber;
}

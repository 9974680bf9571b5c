/*
 * Checks a resident ID number in a fixed order and returns the first failing reason, or "" on
 * success. The order is length and digits, then the embedded birth date, then the first two digits
 * against the province code set, and for 18 digits the weighted check character.
 */
package com.bsoft.baselib.util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 居民身份证号校验（18 位和 15 位）
 */
public class IDCard {

    /** 省级行政区划代码（身份证前两位） */
    private static final Set<String> AREA_CODES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91"));

    /** 18 位号码前 17 位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** 加权和除以 11 的余数对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 校验身份证号：长度与格式、出生日期、地区码、（18 位的）校验码。
     *
     * @return 通过时返回 ""，否则返回错误说明
     */
    public static String IDCardValidate(String idCard) {
        if (idCard == null) {
            return "身份证号码不能为空";
        }
        // Trimming and upper-casing let a lowercase x pass as the check character.
        String id = idCard.trim().toUpperCase();
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("\\d+")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
        }
        if (id.length() == 18 && !id.substring(17).matches("[0-9X]")) {
            return "身份证18位号码最后一位应为数字或X";
        }

        // 18-digit numbers hold yyyyMMdd at positions 6-13; 15-digit ones hold yyMMdd, which is
        // read as 19yy, e.g. 800101 becomes 19800101.
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        int day = Integer.parseInt(birth.substring(6, 8));
        if (month < 1 || month > 12) {
            return "身份证月份无效";
        }
        // The calendar is built on day 1 so that getActualMaximum gives the month's length before
        // the day is checked, e.g. 29 for February 2000 and 28 for February 1900.
        GregorianCalendar birthday = new GregorianCalendar(year, month - 1, 1);
        if (day < 1 || day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return "身份证日期无效";
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);
        Calendar now = Calendar.getInstance();
        if (year < 1900 || birthday.after(now)) {
            return "身份证生日不在有效范围";
        }

        if (!AREA_CODES.contains(id.substring(0, 2))) {
            return "身份证地区编码错误";
        }

        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Each of the first 17 digits is multiplied by its weight; the sum mod 11 indexes
                // CHECK_CODES, e.g. remainder 2 requires X as the last character.
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES[sum % 11] != id.charAt(17)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}

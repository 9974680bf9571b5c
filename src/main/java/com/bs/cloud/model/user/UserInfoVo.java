/*
 * Resident profile whose fields are mostly raw strings; its methods turn them into display text
 * and age groups. Every age-based method goes through gainAgeValue, which prefers a date-shaped
 * dob over the age field, so getAge, isBaby, isOlder and isOutAge all agree on one value. The
 * display helpers return "" rather than null for a missing address, age, sex or certificate.
 */
package com.bs.cloud.model.user;

import android.text.TextUtils;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;

/**
 * 个人（居民）信息
 */
public class UserInfoVo extends BaseVo {
    public String mpiId;
    public String personName;
    public String sex;//1 男 2 女
    public String sexText;
    public String dob;//出生日期
    public int age = -1;//年龄，-1 表示未知
    public String phoneNo;
    public String avatar;//头像
    public String nation;//民族
    public String nationality;//国籍
    public String education;//文化程度
    public String income;//收入
    public String bloodType;//血型
    public String rhBloodType;//RH血型
    public String maritalStatus;//婚姻状况
    public String insuranceType;//医保类型
    public String houseHold;//户籍
    public String province;
    public String city;
    public String district;
    public String street;
    public String provinceText;
    public String cityText;
    public String districtText;
    public String streetText;
    public String address;//详细地址
    public String height;//身高
    public String weight;//体重
    public String profession;//职业
    public String exerciseHabits;//运动习惯
    public String drinkingHabits;//饮酒习惯
    public String smokingHabits;//吸烟习惯
    public String dietHabits;//饮食习惯
    public CertificateVo certificate;//证件

    /**
     * 省市区街道文本加详细地址，空的部分跳过。
     */
    public String getAddress() {
        StringBuilder sb = new StringBuilder();
        // Parts are joined with no separator; for example, province "A", city "B" and address "C"
        // give "ABC", and all empty gives "".
        String[] parts = {provinceText, cityText, districtText, streetText, address};
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * 年龄文本，如 "30岁"；有出生日期时按出生日期计算，否则用 age，都没有时为 ""。
     */
    public String getAge() {
        int value = gainAgeValue();
        // A negative value, such as the default -1, yields "" rather than "-1岁".
        if (value < 0) {
            return "";
        }
        return value + "岁";
    }

    /**
     * 出生日期（yyyy-MM-dd 开头）优先，没有时用 age 字段；-1 表示未知。
     */
    private int gainAgeValue() {
        // The regex checks only the shape of a leading yyyy-MM-dd and allows any tail, such as a
        // time; a dob like "1990/01/02" fails it and falls back to age.
        if (dob != null && dob.matches("^\\d{4}-\\d{2}-\\d{2}.*")) {
            return DateUtil.getAge(dob);
        }
        return age;
    }

    public String getSexValue() {
        // Code "1" or "2" wins over sexText; any other code uses sexText, or "" when it is empty.
        if (TextUtils.equals("1", sex)) {
            return "男";
        } else if (TextUtils.equals("2", sex)) {
            return "女";
        } else {
            return TextUtils.isEmpty(sexText) ? "" : sexText;
        }
    }

    public boolean hasFemale() {
        return TextUtils.equals("2", sex);
    }

    public String getCerNo() {
        // A missing certificate and a missing number both give "".
        if (certificate == null || certificate.certificateNo == null) {
            return "";
        }
        return certificate.certificateNo;
    }

    public String getCerTypeStr() {
        if (certificate == null || certificate.certificateTypeText == null) {
            return "";
        }
        return certificate.certificateTypeText;
    }

    /**
     * 0-6岁儿童
     */
    public boolean isBaby() {
        int value = gainAgeValue();
        // The lower bound keeps an unknown age of -1 out of this group.
        return value >= 0 && value <= 6;
    }

    /**
     * 65岁以上老年人
     */
    public boolean isOlder() {
        // An unknown age of -1 is below 65, so it never counts as older.
        return gainAgeValue() >= 65;
    }

    /**
     * 既不是儿童也不是老年人（年龄未知时也算）。
     */
    public boolean isOutAge() {
        return !isBaby() && !isOlder();
    }
}

/*
 * Holds fixed code-to-name tables for resident forms and builds ChoiceItem lists from them. The
 * nationality, card type and sign confirmation lists are made fresh on each call, so callers may
 * change them freely. The lookup helpers turn stored codes back into display names, with fixed
 * fallbacks. getInstance returns the shared instance, but every constructor call also replaces it.
 */
package com.bs.cloud.cache;

import android.text.TextUtils;

import com.bs.cloud.model.choice.ChoiceItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 字典表：国籍、证件类型、签约确认方式、适宜人群、性别、家庭关系
 */
public class ModelCache {
    /**
     * The constructor sets this itself, so the most recently created ModelCache is the one
     * getInstance returns.
     */
    private static ModelCache instance;

    /**
     * 证件类型（身份证件类别代码）
     */
    private static final String[][] CARD_TYPES = {
            {"01", "居民身份证"},
            {"02", "居民户口簿"},
            {"03", "护照"},
            {"04", "军官证"},
            {"05", "驾驶证"},
            {"06", "港澳通行证"},
            {"07", "台湾居民来往内地通行证"},
            {"99", "其他"},
    };

    private final Map<String, String> signSuit = new LinkedHashMap<>();
    private final Map<String, String> sexType = new LinkedHashMap<>();
    private final Map<String, String> familyRelation = new LinkedHashMap<>();

    public ModelCache() {
        instance = this;
        signSuit.put("01", "孕产妇");
        signSuit.put("02", "0-6岁儿童");
        signSuit.put("03", "65岁以上老年人");
        signSuit.put("04", "高血压人群");
        signSuit.put("05", "糖尿病人");
        signSuit.put("06", "重性精神疾病患者");
        signSuit.put("07", "肺结核患者");
        signSuit.put("08", "残疾人");
        signSuit.put("09", "计生特殊家庭");
        signSuit.put("10", "一般健康人群");
        signSuit.put("11", "贫困人口");

        sexType.put("1", "男");
        sexType.put("2", "女");
        sexType.put("9", "未知");

        familyRelation.put("0", "本人");
        familyRelation.put("1", "配偶");
        familyRelation.put("2", "子女");
        familyRelation.put("3", "父母");
        familyRelation.put("4", "兄弟姐妹");
        familyRelation.put("5", "祖父母");
        familyRelation.put("6", "孙子女");
        familyRelation.put("9", "其他");
    }

    /**
     * Synchronized, so two threads calling it at first use cannot both build an instance.
     */
    public static synchronized ModelCache getInstance() {
        if (instance == null) {
            instance = new ModelCache();
        }
        return instance;
    }

    /**
     * 国籍
     */
    public ArrayList<ChoiceItem> getNationalityList() {
        ArrayList<ChoiceItem> list = new ArrayList<>();
        list.add(new ChoiceItem("01", "中国"));
        list.add(new ChoiceItem("02", "中国港澳"));
        list.add(new ChoiceItem("03", "中国台湾"));
        list.add(new ChoiceItem("04", "外国"));
        return list;
    }

    /**
     * 该国籍可用的证件类型
     */
    public ArrayList<ChoiceItem> getMyCardTypeList(String nationalityIndex) {
        String[] codes;
        // "02" offers only code 06 and "03" only 07, while "04" offers only the passport. Any
        // other value, including "01", an unknown code or null, gets the five mainland types. Code
        // 99 is never offered.
        if ("02".equals(nationalityIndex)) {
            codes = new String[]{"06"};
        } else if ("03".equals(nationalityIndex)) {
            codes = new String[]{"07"};
        } else if ("04".equals(nationalityIndex)) {
            codes = new String[]{"03"};
        } else {
            codes = new String[]{"01", "02", "03", "04", "05"};
        }
        ArrayList<ChoiceItem> list = new ArrayList<>();
        // The output follows the order of codes, not the table; a code missing from CARD_TYPES
        // would simply be skipped.
        for (String code : codes) {
            for (String[] type : CARD_TYPES) {
                if (type[0].equals(code)) {
                    list.add(new ChoiceItem(type[0], type[1]));
                }
            }
        }
        return list;
    }

    /**
     * 签约确认方式
     */
    public ArrayList<ChoiceItem> getSignConfirmWayList() {
        ArrayList<ChoiceItem> list = new ArrayList<>();
        list.add(new ChoiceItem("1", "门诊"));
        list.add(new ChoiceItem("2", "家庭"));
        list.add(new ChoiceItem("3", "社区活动"));
        return list;
    }

    /**
     * 适宜人群，多个代码以逗号分隔
     */
    public String getSignSuitStr(String codes) {
        // Null or empty input gives null, but input with no known codes gives an empty string.
        if (TextUtils.isEmpty(codes)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // For example, "01, 03,xx" splits into "01", " 03" and "xx". Trimming lets " 03" match,
        // "xx" is skipped, and the result is "孕产妇、65岁以上老年人".
        for (String code : codes.split(",")) {
            String name = signSuit.get(code.trim());
            if (name != null) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    public String getSexTypeStr(String sex) {
        // A null or unknown code falls back to "未知": "1" gives "男", while "3" gives "未知".
        String name = sex == null ? null : sexType.get(sex);
        return name == null ? "未知" : name;
    }

    public String getFamilyRelationName(String relation) {
        String name = relation == null ? null : familyRelation.get(relation);
        // An unknown or null code gives "其他", the same name the table uses for "9".
        return name == null ? "其他" : name;
    }
}

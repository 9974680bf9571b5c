/*
 * Judges a measured value against a fixed normal range and keeps a few local settings. The range
 * getters return constants. Each status method parses the text value and sends it with one pair of
 * limits through status, which yields low, normal or high; weight is first turned into BMI using
 * the stored height. Height is saved per resident, keyed by the dataId of the cached UpdateBean,
 * while the sugar period, thermometer type and step flag each use a single key in the
 * jkjc_standard preferences file. Empty or unparseable values are always judged normal.
 */
package com.selverio.healthy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selverio.android.common.utils.CacheManager;
import com.selverio.healthy.bean.UpdateBean;

/**
 * 各监测项目的正常范围、结果判断（"low" / "normal" / "high"）和本地设置（身高、血糖测量时段等）。
 * 范围：收缩压 90-139 mmHg，舒张压 60-89 mmHg，血氧饱和度不低于 95%，体温 36.0-37.3 ℃，
 * 空腹血糖 3.9-6.1 mmol/L，餐后 2 小时血糖 3.9-7.8 mmol/L，BMI 18.5-23.9，体重按身高折算 BMI 的范围。
 */
public class StandardValueUtils {
    public static final String LOW = "low";
    public static final String NORMAL = "normal";
    public static final String HIGH = "high";

    private static final String PREFS = "jkjc_standard";
    /**
     * This is a prefix: the current dataId is appended to it, so each resident gets a separate
     * height entry.
     */
    private static final String KEY_HEIGHT = "height_";
    private static final String KEY_SUGAR_TYPE = "sugar_type";
    private static final String KEY_TIWEN_DEVICE = "tiwen_device_type";
    private static final String KEY_BUSHU = "bushu_enabled";

    /** 血糖测量时段，也是血糖项目的名称 */
    private static final String[] SUGAR_ITEMS = {"空腹血糖", "餐前血糖", "餐后2小时血糖", "睡前血糖"};

    public static int getStandardSystolicUpper(Context context) {
        return 139;
    }

    public static int getStandardSystolicLower(Context context) {
        return 90;
    }

    public static int getStandardDiastolicUpper(Context context) {
        return 89;
    }

    public static int getStandardDiastolicLower(Context context) {
        return 60;
    }

    /**
     * 血氧饱和度下限（比例），0.95 即 95%
     */
    public static float getStandardOxygenLower(Context context) {
        return 0.95f;
    }

    public static float getStandardTemperatureUpper(Context context) {
        return 37.3f;
    }

    public static float getStandardTemperatureLower(Context context) {
        return 36.0f;
    }

    public static float getStandardFastingBloodUpper(Context context) {
        return 6.1f;
    }

    public static float getStandardFastingBloodLower(Context context) {
        return 3.9f;
    }

    public static float getStandardPostprandialBloodUpper(Context context) {
        return 7.8f;
    }

    public static float getStandardPostprandialBloodLower(Context context) {
        return 3.9f;
    }

    public static float getStandardBMIUpper(Context context) {
        return 23.9f;
    }

    public static float getStandardBMILower(Context context) {
        return 18.5f;
    }

    /**
     * 按身高折算的体重上限（BMI 23.9），没有身高时为 0
     */
    public static float getStandardWeightUpper(Context context) {
        // Example: height 170 gives 1.7 m, so 23.9 × 2.89 ≈ 69.07, which is kept to one decimal as
        // 69.1 kg.
        return weightOfBmi(getHeight(context), getStandardBMIUpper(context));
    }

    /**
     * 按身高折算的体重下限（BMI 18.5），没有身高时为 0
     */
    public static float getStandardWeightLower(Context context) {
        return weightOfBmi(getHeight(context), getStandardBMILower(context));
    }

    private static float weightOfBmi(float height, float bmi) {
        float meter = height / 100f;
        // Multiplying by 10 before Math.round and dividing after keeps one decimal place. A height
        // of 0 makes meter 0 and the result 0.
        return Math.round(bmi * meter * meter * 10) / 10f;
    }

    public static String getSystolicStatus(Context context, String value) {
        return status(value, getStandardSystolicLower(context), getStandardSystolicUpper(context));
    }

    public static String getDiastolicStatus(Context context, String value) {
        return status(value, getStandardDiastolicLower(context), getStandardDiastolicUpper(context));
    }

    /**
     * 血氧只判断偏低，value 为百分数（如 "97"）
     */
    public static String getOxygenStatus(Context context, String value) {
        // The ratio is scaled to a percentage of about 95. Because the upper limit is
        // Float.MAX_VALUE, no finite reading is ever judged high.
        return status(value, getStandardOxygenLower(context) * 100, Float.MAX_VALUE);
    }

    public static String getTemperatureStatus(Context context, String value) {
        return status(value, getStandardTemperatureLower(context), getStandardTemperatureUpper(context));
    }

    /**
     * 按当前身高算出 BMI 后判断；没有身高时为 normal
     */
    public static String getWeightStatus(Context context, String value) {
        float height = getHeight(context);
        // The value is parsed here only to check that it is a number, since without a height or a
        // valid weight no BMI can be computed.
        if (height <= 0 || parse(value) == null) {
            return NORMAL;
        }
        // Example: height 170 and "75" give 75 / 2.89 ≈ 25.95, which rounds to 26.0; that is above
        // 23.9, so the result is high.
        return getBMIStatus(context, getBMI(height, value) + "");
    }

    public static String getFastingBloodStatus(Context context, String value) {
        return status(value, getStandardFastingBloodLower(context), getStandardFastingBloodUpper(context));
    }

    public static String getPostprandialBloodStatus(Context context, String value) {
        return status(value, getStandardPostprandialBloodLower(context), getStandardPostprandialBloodUpper(context));
    }

    public static String getBMIStatus(Context context, String value) {
        return status(value, getStandardBMILower(context), getStandardBMIUpper(context));
    }

    /**
     * 低于 lower 为 low，高于 upper 为 high，边界算正常；不是数字时为 normal
     */
    private static String status(String value, float lower, float upper) {
        Float v = parse(value);
        if (v == null) {
            return NORMAL;
        }
        // Both comparisons are strict, so a reading equal to a limit stays normal. A parsed NaN
        // fails both comparisons and is also normal.
        if (v < lower) {
            return LOW;
        }
        if (v > upper) {
            return HIGH;
        }
        return NORMAL;
    }

    private static Float parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 5.6 " parses as 5.6.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * BMI = 体重(kg) / 身高(m)²，保留一位小数；身高或体重无效时为 0
     */
    public static float getBMI(float height, String weight) {
        Float w = parse(weight);
        if (height <= 0 || w == null) {
            return 0;
        }
        float meter = height / 100f;
        // Example: height 170 and "65" give 65 / 2.89 ≈ 22.49, which rounds to 22.5.
        return Math.round(w / (meter * meter) * 10) / 10f;
    }

    /**
     * 当前居民的身高（cm），没有设置时为 0
     */
    public static float getHeight(Context context) {
        // Reads the key for the current dataId, so changing the cached bean changes which height
        // is returned.
        return prefs(context).getFloat(KEY_HEIGHT + currentDataId(), 0);
    }

    public static void setHeight(Context context, String height) {
        Float h = parse(height);
        // A value that does not parse is ignored, and the stored height is kept.
        if (h != null) {
            prefs(context).edit().putFloat(KEY_HEIGHT + currentDataId(), h).apply();
        }
    }

    private static String currentDataId() {
        UpdateBean bean = CacheManager.getInstance().getUpdateBean();
        // With no cached bean or no dataId the suffix is empty, so all such callers share one
        // height entry.
        return bean == null || bean.dataId == null ? "" : bean.dataId;
    }

    public static String[] getSugarItem() {
        // Returns a copy so that callers cannot change the shared array.
        return SUGAR_ITEMS.clone();
    }

    public static void setSugarType(Context context, String type) {
        prefs(context).edit().putString(KEY_SUGAR_TYPE, type).apply();
    }

    /**
     * 最近选择的血糖测量时段，默认空腹血糖
     */
    public static String getSugarType(Context context) {
        // Defaults to the first period in SUGAR_ITEMS, 空腹血糖.
        return prefs(context).getString(KEY_SUGAR_TYPE, SUGAR_ITEMS[0]);
    }

    /**
     * 空腹、餐前为 true，餐后、睡前为 false，其他为 null
     */
    public static Boolean isBeforeEat(String title) {
        if (title == null) {
            return null;
        }
        // The before-eating words are checked first, so a title containing both kinds counts as
        // before eating. Callers must handle a null result before unboxing.
        if (title.contains("空腹") || title.contains("餐前")) {
            return true;
        }
        if (title.contains("餐后") || title.contains("睡前")) {
            return false;
        }
        return null;
    }

    /**
     * 体温计类型：0 棒米体温计，其他为低功耗蓝牙体温计
     */
    public static int getTiWenDeviceType(Context context) {
        // Returns 0 when nothing has been stored.
        return prefs(context).getInt(KEY_TIWEN_DEVICE, 0);
    }

    public static void setBUSHUEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_BUSHU, enabled).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Every setting goes through the one private preferences file named by PREFS.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

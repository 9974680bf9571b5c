/*
 * Wraps org.json reads and writes so that missing keys, nulls and bad JSON give defaults instead
 * of exceptions, and maps a JSONArray of objects onto new instances of a class by reflection.
 * jsonToList builds each instance with its no-argument constructor. It then hands each non-static
 * public field whose key holds a value to setField, which picks the JSON getter from the field
 * type through TypeValidation. An unsupported field type or a failed construction aborts the whole
 * conversion with UnsupportedTypeException.
 */
package com.selverio.android.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * org.json 的取值、赋值和转对象
 */
public class JSONOpUtils {

    /**
     * 解析 JSON 文字，解析不了返回空对象
     */
    public static JSONObject getJSONObject(String json) {
        // Null and malformed text both give an empty object, so callers cannot tell them apart
        // from a real "{}".
        if (json == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            LogCat.e("JSONOpUtils", "getJSONObject: " + e.getMessage());
            return new JSONObject();
        }
    }

    /**
     * 没有该键或不是数字时返回 0
     */
    public static int getIntData(JSONObject json, String key) {
        // optInt also converts numeric strings and truncates decimals: "12" gives 12 and 3.9 gives
        // 3.
        return json == null ? 0 : json.optInt(key, 0);
    }

    /**
     * 没有该键或值为 null 时返回空串
     */
    public static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for JSON null, so neither case yields "null".
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static void addObjToJSONObject(JSONObject json, String key, Object value) {
        try {
            // put throws JSONException for a NaN or infinite number or a null key; the error is
            // logged and the object is left unchanged.
            json.put(key, value);
        } catch (JSONException e) {
            LogCat.e("JSONOpUtils", "addObjToJSONObject: " + e.getMessage());
        }
    }

    /**
     * 数组中的每个对象按键名给 cls 的 public 属性赋值（字符串、数字、布尔）；
     * 数组为 null 时得到空列表
     */
    public static <T> List<T> jsonToList(JSONArray array, Class<T> cls) throws UnsupportedTypeException {
        List<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are not objects are skipped, so the result can be shorter than the
            // array.
            if (json == null) {
                continue;
            }
            T item;
            try {
                // Needs an accessible no-argument constructor; any failure here aborts the whole
                // list.
                item = cls.newInstance();
            } catch (Exception e) {
                throw new UnsupportedTypeException("无法创建 " + cls.getName());
            }
            // getFields returns public fields only, inherited ones included, so non-public fields
            // are never filled.
            for (Field field : cls.getFields()) {
                // A missing or null key leaves the field with the value the constructor gave it.
                if (Modifier.isStatic(field.getModifiers()) || json.isNull(field.getName())) {
                    continue;
                }
                setField(item, field, json);
            }
            list.add(item);
        }
        return list;
    }

    private static void setField(Object item, Field field, JSONObject json) throws UnsupportedTypeException {
        String key = field.getName();
        Class<?> type = field.getType();
        try {
            // Each branch uses an opt getter, so a value of the wrong kind gives that getter's
            // default: "abc" for an int field sets 0.
            if (TypeValidation.isString(type)) {
                field.set(item, json.optString(key));
            } else if (TypeValidation.isInteger(type)) {
                field.set(item, json.optInt(key));
            } else if (TypeValidation.isLong(type)) {
                field.set(item, json.optLong(key));
            } else if (TypeValidation.isFloat(type)) {
                // optDouble returns NaN on a mismatch, so float and double fields become NaN, not
                // 0.
                field.set(item, (float) json.optDouble(key));
            } else if (TypeValidation.isDouble(type)) {
                field.set(item, json.optDouble(key));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(item, json.optBoolean(key));
            } else {
                // Any other type, such as short, byte[] or a nested object, aborts the conversion.
                throw new UnsupportedTypeException("不支持的属性类型: " + key + " " + type.getName());
            }
        } catch (IllegalAccessException e) {
            // Raised, for example, when the field is final or reflective access is denied.
            throw new UnsupportedTypeException("无法赋值: " + key);
        }
    }
}

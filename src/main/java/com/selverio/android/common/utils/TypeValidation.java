/*
 * Classifies a field's Class by comparing it with both the primitive class and the wrapper class,
 * so int.class and Integer.class both pass isInteger. JSONOpUtils.setField uses these checks to
 * choose how to read each JSON value.
 */
package com.selverio.android.common.utils;

/**
 * 判断属性的数据类型（基本类型和包装类都算）
 */
public class TypeValidation {

    /**
     * Also true for any Number subclass such as BigDecimal; the primitive byte is not counted.
     */
    public static boolean isNumber(Class<?> cls) {
        return isShort(cls) || isInteger(cls) || isLong(cls) || isFloat(cls) || isDouble(cls)
                || Number.class.isAssignableFrom(cls);
    }

    public static boolean isString(Class<?> cls) {
        return cls == String.class;
    }

    public static boolean isShort(Class<?> cls) {
        return cls == short.class || cls == Short.class;
    }

    public static boolean isInteger(Class<?> cls) {
        return cls == int.class || cls == Integer.class;
    }

    public static boolean isLong(Class<?> cls) {
        return cls == long.class || cls == Long.class;
    }

    public static boolean isFloat(Class<?> cls) {
        return cls == float.class || cls == Float.class;
    }

    public static boolean isDouble(Class<?> cls) {
        return cls == double.class || cls == Double.class;
    }

    public static boolean isBlob(Class<?> cls) {
        return cls == byte[].class;
    }
}

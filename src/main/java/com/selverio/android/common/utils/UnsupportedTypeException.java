/*
 * A checked exception that carries only a message, thrown by the reflective JSON-to-object
 * conversion.
 */
package com.selverio.android.common.utils;

/**
 * JSON 转对象时遇到不支持的类型
 */
public class UnsupportedTypeException extends Exception {

    public UnsupportedTypeException(String msg) {
        super(msg);
    }
}

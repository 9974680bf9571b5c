/*
 * Holds one server response (code in statue, message, raw text, parsed data) with helpers for
 * success, user text and emptiness.
 */
package com.bsoft.baselib.model.http;

import java.util.Collection;

/**
 * 接口返回结果：statue 为服务端 code（200 成功），message 为 msg，json 为原始响应文本，data 为解析后的 body。
 */
public class ResultModel<T> {
    public static final int CODE_SUCCESS = 200;

    public T data;
    public String json;
    public String message;
    public int statue;

    public boolean isSuccess() {
        return statue == CODE_SUCCESS;
    }

    public int getCode() {
        return statue;
    }

    /**
     * 要提示给用户的文字
     */
    public String getToast() {
        if (message != null && message.length() > 0) {
            return message;
        }
        // A non-empty message always wins; otherwise success gives "" and failure gives text
        // ending in the code, e.g. statue 500 ends in "(500)".
        return isSuccess() ? "" : "请求失败(" + statue + ")";
    }

    /**
     * data 为空或空集合
     */
    public boolean isEmpty() {
        if (data == null) {
            return true;
        }
        // Only null data or an empty Collection counts as empty; an empty String or array does
        // not.
        if (data instanceof Collection) {
            return ((Collection) data).isEmpty();
        }
        return false;
    }
}

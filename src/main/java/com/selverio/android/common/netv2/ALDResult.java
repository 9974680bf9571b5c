/*
 * Holds the parsed response data for one callback; the value is set once in the constructor and
 * may be null.
 */
package com.selverio.android.common.netv2;

/**
 * 请求结果：转换后的返回数据，失败时为 null
 */
public class ALDResult {
    private Object obj;

    public ALDResult(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}

/*
 * No-argument callback; XDialog calls it from its positive button handler.
 */
package com.ralvomex.xlibs.compat;

/**
 * 对话框确认按钮回调
 */
public interface DialogClickListenerCompat {
    void confirm();
}

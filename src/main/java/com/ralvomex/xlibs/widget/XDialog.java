/*
 * Static helpers that build and show AlertDialogs: a list picker that reports the chosen text, and
 * a two-button confirm box that calls back only on its positive button; a null listener is allowed
 * in both.
 */
package com.ralvomex.xlibs.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralvomex.xlibs.compat.DialogClickListenerCompat;

/**
 * 常用对话框
 */
public class XDialog {

    public interface DialogItemClickListener {
        void confirm(String text);
    }

    /**
     * 列表选择框，点中一项时回调该项文字
     */
    public static void showListDialog(Context context, String title, final String[] items, final DialogItemClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the callback runs.
                        dialog.dismiss();
                        // which is the tapped index into items, so the text passed on is the entry
                        // that was shown.
                        if (listener != null) listener.confirm(items[which]);
                    }
                })
                .show();
    }

    /**
     * “取消 / 确定”确认框，点确定时回调
     */
    public static void showSelectDialog(Context context, String msg, DialogClickListenerCompat listener) {
        // Fixed labels: 取消 on the negative button and 确定 on the positive one.
        showSelectDialogCustomButtonName(context, msg, "取消", "确定", listener);
    }

    /**
     * 确认框：left 为取消按钮文字，right 为确认按钮文字，点 right 时回调
     */
    public static void showSelectDialogCustomButtonName(Context context, String msg, String left, String right, final DialogClickListenerCompat listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton(left, null)
                .setPositiveButton(right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.confirm();
                    }
                })
                .show();
    }
}

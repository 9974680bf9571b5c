/*
 * Static helpers that show dialogs and report the user's choice through listener interfaces. The
 * list dialog and the untitled confirm dialog delegate to XDialog, while the titled confirm dialog
 * is built here with AlertDialog. The listener interfaces extend the xlibs ones, so the same
 * objects can be passed to XDialog.
 */
package com.selverio.android.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralvomex.xlibs.compat.DialogClickListenerCompat;
import com.ralvomex.xlibs.widget.XDialog;

/**
 * 常用对话框；列表框和无标题确认框交给 xlibs 的 XDialog
 */
public class Dialog {

    /**
     * Adds nothing to the xlibs interface; it exists so callers can import the listener type from
     * this class.
     */
    public interface DialogItemClickListener extends XDialog.DialogItemClickListener {
    }

    /**
     * Adds cancel to the xlibs listener. Only the titled dialog below can call it, because XDialog
     * sees the listener as its xlibs supertype, which has no cancel.
     */
    public interface DialogClickListener extends DialogClickListenerCompat {
        void cancel();
    }

    /**
     * 列表选择框，点中一项时回调该项文字；color 为主题色，列表沿用 XDialog 的样式
     */
    public static void showListDialog(Context context, String title, String[] items, int color, DialogItemClickListener listener) {
        XDialog.showListDialog(context, title, items, listener);
    }

    /**
     * “取消 / 确定”确认框，点确定时回调 confirm
     */
    public static void showSelectDialog(Context context, String msg, DialogClickListener listener) {
        XDialog.showSelectDialog(context, msg, listener);
    }

    /**
     * 带标题的确认框，确定回调 confirm，取消回调 cancel
     */
    public static void showSelectDialog(Context context, String title, String msg, final DialogClickListener listener) {
        // Needs a Context that can host a window, such as an Activity, and must run on the main
        // thread; show() displays the dialog immediately.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons close the dialog themselves; a null listener just closes
                        // it.
                        if (listener != null) listener.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.confirm();
                    }
                })
                .show();
    }
}

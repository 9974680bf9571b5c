/*
 * Wraps one Dialog at a time: build creates it from the loading layout and replaces any shown one,
 * show fills in the text and displays it, and dismiss closes it. show before any build does
 * nothing.
 */
package com.bsoft.baselib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.bs.cloud.R;

/**
 * 加载中对话框：loadingDialog.build(context).show(msg)，完成后 dismiss()。
 */
public class LoadingDialog {

    private Dialog dialog;

    /**
     * 用 context（需为 Activity）新建对话框；之前的若还在显示则先关闭
     */
    public LoadingDialog build(Context context) {
        // Closing the old dialog first keeps it from staying on screen once its reference is
        // replaced.
        dismiss();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.baselib_dialog_loading);
        if (dialog.getWindow() != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // Neither the back key nor a touch outside closes it; only dismiss() does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * msg 为空时显示 "加载中..."
     */
    public void show(String msg) {
        if (dialog == null) {
            return;
        }
        TextView tv = (TextView) dialog.findViewById(R.id.baselib_loading_text);
        tv.setText(TextUtils.isEmpty(msg) ? dialog.getContext().getString(R.string.baselib_loading) : msg);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

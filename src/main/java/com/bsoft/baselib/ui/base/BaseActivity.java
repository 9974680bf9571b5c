/*
 * Activity base with a loading dialog that is created on first show and reused afterward, a short
 * toast helper, and dismissal of that dialog in onDestroy.
 */
package com.bsoft.baselib.ui.base;

import android.widget.Toast;

import com.bsoft.baselib.widget.dialog.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 基础Activity：加载对话框和提示
 */
public class BaseActivity extends RxAppCompatActivity {
    private LoadingDialog loadingDialog;

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog().build(this);
        }
        loadingDialog.show(null);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so a showing dialog is closed while its window still
        // exists.
        dismissLoadingDialog();
        super.onDestroy();
    }
}

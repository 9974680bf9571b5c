/*
 * Asks the server for the latest app version and acts on the answer. enqueue can show a progress
 * dialog, then posts a request naming the version service and the product. Both success and
 * failure go to finish, which closes the dialog and stores the answer on the application. finish
 * opens a download dialog when isNewer finds the server version ahead of the installed one. Toasts
 * for a failure or for no update appear only when enqueue was called with showToast true.
 */
package com.bs.cloud.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.AppUtil;

import java.util.ArrayList;

/**
 * 检查新版本：调用 cas.appVersionService/getLatestVersion，保存结果，有新版本时弹框提供下载
 */
public class CheckVersionCall {
    /**
     * Used for dialogs and toasts; the dialogs need it to be an Activity.
     */
    private final Context context;
    /**
     * Set only when a loading dialog was shown; finish dismisses it.
     */
    private ProgressDialog loading;

    /**
     * @param storeDir 应用存储目录（下载交给系统打开下载地址，不用它）
     */
    public CheckVersionCall(Context context, String storeDir) {
        this.context = context;
    }

    /**
     * @param showToast   没有新版本或检查失败时是否提示（用户手动检查时为 true）
     * @param showLoading 检查时是否显示加载框
     */
    public void enqueue(final boolean showToast, boolean showLoading) {
        // A ProgressDialog needs an activity window, so other contexts never show one.
        if (showLoading && context instanceof Activity) {
            loading = ProgressDialog.show(context, null, "正在检查更新…");
        }
        ArrayList<Object> args = new ArrayList<>();
        // The request body is a one-element JSON array holding the product name.
        args.add(Constants.Product_Name);
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.appVersionService");
        headers.put("X-Service-Method", "getLatestVersion");
        if (AppApplication.appApplication != null) {
            headers.put("X-Access-Token", AppApplication.appApplication.getAccessToken());
        }
        // A null activity means NetClient delivers the result whichever screen is open.
        NetClient.post(null, "*.jsonRequest", headers, args, UpdateInfo.class, new NetClient.Listener<UpdateInfo>() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onSuccess(ResultModel<UpdateInfo> result) {
                // result.data may be null even on success, and finish treats that as no update.
                finish(result.data, result.isSuccess(), showToast);
            }

            @Override
            public void onFaile(Throwable error) {
                finish(null, false, showToast);
            }
        });
    }

    private void finish(UpdateInfo info, boolean ok, boolean showToast) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Network failures and replies that isSuccess rejects both end here.
        if (!ok) {
            if (showToast) {
                Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (AppApplication.appApplication != null) {
            // Stored even when null, replacing any earlier answer.
            AppApplication.appApplication.setNewVersion(info);
        }
        // Compared with the installed version name; an equal or older server version shows no
        // dialog.
        if (info != null && isNewer(info.version, AppUtil.getVersionName(context))) {
            showUpdateDialog(info);
        } else if (showToast) {
            Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private void showUpdateDialog(final UpdateInfo info) {
        // The reply may arrive after the activity has started finishing, and then no dialog is
        // shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        String message = TextUtils.isEmpty(info.description) ? "" : info.description;
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.version)
                .setMessage(message)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(info.downloadUrl)) {
                            return;
                        }
                        try {
                            // Hands the download URL to whatever app handles it, such as a
                            // browser.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "无法打开下载地址", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 按点分的数字逐段比较，如 1.3.1.0 比 1.3.0.9 新
     */
    private static boolean isNewer(String server, String local) {
        // No server version means nothing newer; no local version means any server version is
        // newer.
        if (TextUtils.isEmpty(server)) {
            return false;
        }
        if (TextUtils.isEmpty(local)) {
            return true;
        }
        String[] s = server.split("\\.");
        String[] l = local.split("\\.");
        for (int i = 0; i < Math.max(s.length, l.length); i++) {
            int a = i < s.length ? toInt(s[i]) : 0;
            int b = i < l.length ? toInt(l[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            // A segment that isn't a plain number, such as "0-beta", counts as 0; trim allows
            // spaces around the digits.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

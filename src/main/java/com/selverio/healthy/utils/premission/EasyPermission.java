/*
 * Requests runtime permissions and routes the outcome back to the requesting page. A page builds a
 * request with with, addRequestCode and permissions, then calls request. When the system answers,
 * the page forwards its onRequestPermissionsResult to the static method here, which splits the
 * results and calls the page's PermissionCallback with either all the permissions or the denied
 * ones. For permissions that can no longer be prompted, a dialog can send the user to the app's
 * settings page, which returns with SETTINGS_REQ_CODE.
 */
package com.selverio.healthy.utils.premission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bsoft.baselib.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。结果由 onRequestPermissionsResult 转给实现了 PermissionCallback 的页面；
 * 从系统设置页返回时以 SETTINGS_REQ_CODE 回到 onActivityResult。
 */
public class EasyPermission {
    /** 打开应用设置页的请求码 */
    public static final int SETTINGS_REQ_CODE = 16061;

    public interface PermissionCallback {
        void onEasyPermissionGranted(int requestCode, String... perms);

        void onEasyPermissionDenied(int requestCode, String... perms);
    }

    private final Activity activity;
    private int requestCode;
    private String[] permissions;

    private EasyPermission(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public EasyPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        // Call addRequestCode and permissions first; otherwise requestCode is still 0 and
        // permissions is still null.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean hasPermissions(Context context, String[] perms) {
        return PermissionUtil.checkPermission(context, perms);
    }

    /**
     * 全部授予时回调 onEasyPermissionGranted，否则以被拒的权限回调 onEasyPermissionDenied
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // A page that does not implement PermissionCallback gets no callback at all.
        if (!(activity instanceof PermissionCallback)) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing result counts as denied, which covers an empty grantResults. Example:
            // requesting [CAMERA, LOCATION] with results [GRANTED] denies only LOCATION.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionCallback callback = (PermissionCallback) activity;
        if (denied.isEmpty()) {
            // The granted callback receives the full requested array.
            callback.onEasyPermissionGranted(requestCode, permissions);
        } else {
            callback.onEasyPermissionDenied(requestCode, denied.toArray(new String[0]));
        }
    }

    /**
     * 有权限被拒且勾选了不再询问时，弹框引导去系统设置页并返回 true；取消时回调 cancelListener
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Activity activity, String msg, int positiveRes,
                                                              int negativeRes, DialogInterface.OnClickListener cancelListener,
                                                              String[] perms) {
        for (String perm : perms) {
            // shouldShowRequestPermissionRationale is also false for a permission that has never
            // been requested, so such a permission opens the dialog too.
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                new AlertDialog.Builder(activity)
                        .setMessage(msg)
                        .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                // The settings page returns to the activity's onActivityResult
                                // with SETTINGS_REQ_CODE, where permissions can be checked again.
                                activity.startActivityForResult(intent, SETTINGS_REQ_CODE);
                            }
                        })
                        .setNegativeButton(negativeRes, cancelListener)
                        .setCancelable(false)
                        .show();
                // At most one dialog is shown, because the loop stops at the first permission that
                // matches.
                return true;
            }
        }
        return false;
    }
}

/*
 * Turns a File into a Uri that another app can open through the given Intent. On Android 7.0 and
 * later, init must have stored the authority before any call.
 */
package com.bsoft.baselib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * 把文件转成可交给其他应用（相机、裁剪）的 Uri：Android 7.0 起用 FileProvider 并授予读写权限，
 * 之前用 file:// Uri。init 传入清单中 FileProvider 的 authority。
 */
public class FileUriPermissionCompat {

    private static String authority;

    public static void init(String authority) {
        FileUriPermissionCompat.authority = authority;
    }

    public static Uri adaptUriAndGrantPermission(Context context, Intent intent, File file) {
        // Below 7.0 the intent is left unchanged and no grants are made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        intent.addFlags(flags);
        // Each package that can handle the intent gets read and write access granted explicitly,
        // in addition to the flags carried on the intent.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            context.grantUriPermission(info.activityInfo.packageName, uri, flags);
        }
        return uri;
    }
}

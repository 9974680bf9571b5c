/*
 * Derives every server address in Constants from one string resource. NetClient resolves relative
 * paths against HttpApiUrl, so this must run before the first such request.
 */
package com.bs.cloud.util;

import android.content.Context;

import com.bs.cloud.Constants;
import com.bs.cloud.R;

/**
 * 网络环境：各地址都由资源 api_base_url 得出
 */
public class NetEnvironmentUtil {

    public static void initConstans(Context context) {
        String base = context.getString(R.string.api_base_url);
        // Adding the slash makes each suffix below join as a new path segment.
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        Constants.HttpApiUrl = base;
        Constants.HttpImgUrl = base + "upload/";
        Constants.HttpDownloadUrl = base + "download";
        Constants.HttpWebUrl = base + "web/";
        Constants.HttpLifeSeaUrl = base + "lifesea/";
        Constants.HttpThirdPart = base + "third/";
    }
}

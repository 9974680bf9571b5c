package com.bs.cloud.activity.app.im;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bs.cloud.AppApplication;
import com.bs.cloud.model.home.IndexVo;
import com.bs.cloud.model.user.LoginUser;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * 融云IM封装: the IM user is the logged-in doctor (doctorId, the id group members and chat
 * targets use), taken from the stored index info, or the login user before that is loaded.
 */
public class IMKit {

    public static void init(Application application) {
        RongIM.init(application);
    }

    /**
     * 登录IM: connects as the current user; the callback gets an empty Message once connected.
     */
    public static void loginIM(final Activity activity, final Handler.Callback callback) {
        refreshUserInfo();
        RongIM.connect(getUserId(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                callback.handleMessage(Message.obtain());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Toast.makeText(activity, "聊天登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void logout() {
        RongIM.getInstance().logout();
    }

    /**
     * 刷新当前用户信息 (id, name, avatar) in the IM user cache.
     */
    public static void refreshUserInfo() {
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) return;
        String name = null;
        String avatar = null;
        IndexVo indexVo = AppApplication.appApplication.getIndexInfo();
        if (indexVo != null && indexVo.doctor != null) {
            name = indexVo.doctor.doctorName;
            avatar = indexVo.doctor.getAvatar();
        } else {
            name = AppApplication.appApplication.getLoginUser().userName;
        }
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar)));
    }

    private static String getUserId() {
        IndexVo indexVo = AppApplication.appApplication.getIndexInfo();
        if (indexVo != null && indexVo.doctor != null) {
            return indexVo.doctor.doctorId;
        }
        LoginUser loginUser = AppApplication.appApplication.getLoginUser();
        return loginUser == null ? null : loginUser.userId;
    }
}

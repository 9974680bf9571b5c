/*
 * Wraps the RongIM chat SDK. init registers providers that answer name and avatar lookups for
 * other doctors and for groups, loginIM connects as the current user, refreshUserInfo pushes the
 * current user's own name and avatar into the SDK cache, and logout disconnects. The providers
 * return null at once and fill the SDK cache only when the server replies successfully. Both
 * server lookups share the same header and single-id body helpers.
 */
package com.bs.cloud.activity.app.im;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.model.RIMGroup;
import com.bs.cloud.model.home.IndexVo;
import com.bs.cloud.model.my.team.MyTeamDoctorVo;
import com.bs.cloud.model.user.LoginUser;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.ImageUrlUtil;
import com.bsoft.baselib.model.http.ResultModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 融云IM封装: the IM user is the logged-in doctor (doctorId, the id group members and chat
 * targets use), taken from the stored index info, or the login user before that is loaded.
 */
public class IMKit {

    /**
     * Must be called with the application before loginIM or any of the RongIM.getInstance calls in
     * this class.
     */
    public static void init(Application application) {
        RongIM.init(application);
        //其他医生和群组的名称、头像：先返回 null，服务端返回后刷新缓存
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(final String userId) {
                // Posts with a null activity, so the lookup is not tied to any screen. userId is
                // final because the callback builds the cached UserInfo from it.
                NetClient.post(null, "*.jsonRequest", headers("cas.teamService", "getDoctorInfo"), params(userId), MyTeamDoctorVo.class, new Listener<MyTeamDoctorVo>() {
                    @Override
                    public void onSuccess(ResultModel<MyTeamDoctorVo> model) {
                        if (model.isSuccess() && model.data != null) {
                            String avatar = ImageUrlUtil.getUrl(Constants.HttpImgUrl, model.data.avatarFileId);
                            // A missing avatar URL gives a null portrait Uri rather than a parsed
                            // URL.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, model.data.memberName, TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar)));
                        }
                    }
                });
                return null;
            }
        }, true);
        // The true flag passed with each provider asks the SDK to cache the info it receives.
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                NetClient.post(null, "*.jsonRequest", headers("cas.imService", "getGroupInfo"), params(groupId), RIMGroup.class, new Listener<RIMGroup>() {
                    @Override
                    public void onSuccess(ResultModel<RIMGroup> model) {
                        if (model.isSuccess() && model.data != null) {
                            // The cached group takes its id, name and avatar from the reply rather
                            // than from the requested groupId.
                            RongIM.getInstance().refreshGroupInfoCache(new Group(model.data.groupId, model.data.groupName, Uri.parse(model.data.getAvatar())));
                        }
                    }
                });
                return null;
            }
        }, true);
    }

    /**
     * The token is read at call time, so each lookup uses the current access token.
     */
    private static ArrayMap<String, String> headers(String serviceId, String method) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", serviceId);
        headers.put("X-Service-Method", method);
        headers.put("X-Access-Token", AppApplication.appApplication.getAccessToken());
        return headers;
    }

    /**
     * Both lookups send a one-element body holding the id.
     */
    private static ArrayList<Object> params(String id) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(id);
        return params;
    }

    /**
     * 只处理成功返回；失败时不刷新。
     */
    private static abstract class Listener<T> implements NetClient.Listener<T> {
        /**
         * Empty, so the anonymous listeners above only need to override onSuccess.
         */
        @Override
        public void onPrepare() {
        }

        @Override
        public void onFaile(Throwable error) {
        }
    }

    /**
     * 登录IM: connects as the current user; the callback gets an empty Message once connected.
     */
    public static void loginIM(final Activity activity, final Handler.Callback callback) {
        // The callback runs only after a successful connect; on an error only a toast is shown.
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
        // Without a user id there is nothing to refresh.
        if (TextUtils.isEmpty(userId)) return;
        String name = null;
        String avatar = null;
        IndexVo indexVo = AppApplication.appApplication.getIndexInfo();
        // Doctor info supplies both name and avatar. Before it exists only the login user's name
        // is known, and the avatar stays null.
        if (indexVo != null && indexVo.doctor != null) {
            name = indexVo.doctor.doctorName;
            avatar = indexVo.doctor.getAvatar();
        } else {
            // getLoginUser is non-null here: getUserId returned a non-empty id, and without doctor
            // info that id can only come from the login user.
            name = AppApplication.appApplication.getLoginUser().userName;
        }
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar)));
    }

    /**
     * Returns null when neither doctor info nor a login user is available.
     */
    private static String getUserId() {
        IndexVo indexVo = AppApplication.appApplication.getIndexInfo();
        if (indexVo != null && indexVo.doctor != null) {
            return indexVo.doctor.doctorId;
        }
        LoginUser loginUser = AppApplication.appApplication.getLoginUser();
        return loginUser == null ? null : loginUser.userId;
    }
}

/*
 * Holds application-wide setup and login-session state. onCreate initialises the push, IM, map,
 * image-loading, logging and behaviour-recording libraries, registers preferences and a model
 * cache in serviceMap, and tracks created activities in ActivityManager until they are destroyed.
 * Login data (user, modules, banners, index info, token, phone) is kept in fields and mirrored
 * into TPreferences, so each getter returns the field when it is set and otherwise reloads it from
 * preferences. Requests are signed from the token in setSign, and the showDialog overloads show
 * one confirm dialog at a time.
 */
package com.bs.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.ralvomex.xlibs.utils.ActivityLifecycleCallbacksCompat;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.bs.cloud.activity.app.im.IMKit;
import com.bs.cloud.cache.ModelCache;
import com.bs.cloud.model.banner.BannerVo;
import com.bs.cloud.model.home.IndexVo;
import com.bs.cloud.model.module.ModuleVo;
import com.bs.cloud.model.user.DocInfoVo;
import com.bs.cloud.model.user.LoginUser;
import com.bs.cloud.model.user.UserInfoVo;
import com.bs.cloud.update.UpdateInfo;
import com.bs.cloud.util.LocalDataUtil;
import com.bs.cloud.util.NetEnvironmentUtil;
import com.bs.cloud.util.RecorderUtil;
import com.bsoft.baselib.base.AppContext;
import com.bsoft.baselib.base.TPreferences;
import com.bsoft.baselib.log.AppLogger;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.FileUriPermissionCompat;
import com.bsoft.baselib.util.MD5;
import com.bsoft.baselib.util.PermissionUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.userActionRecorder.init.RecorderInit;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.lifesea.excalibur.net.LSeaRequestClient;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppApplication extends StepBaseApplication {
    /**
     * Holds the single confirm dialog built by showDialog; it is closed through
     * dismissAlertDialog.
     */
    private Dialog alertDialog;
    private LoginUser loginUser; //当前登陆用户的信息
    private ArrayList<ModuleVo> moduleList;// 当前Login用户享有的模块
    private ArrayList<BannerVo> bannerList;// 当前广告列表
    private String userPhone;
    private IndexVo indexVo;//个人首页信息
    private String accessToken; // 当前登陆标示
    /**
     * Unlike the other session fields, the location is kept only in memory and is never written to
     * preferences.
     */
    private BDLocation location;
    /**
     * Assigned in onCreate; the showDialog overloads without a context pass it as the dialog's
     * context.
     */
    public static AppApplication appApplication;
    public static int messageCount;

    @Override
    public void onCreate() {
        super.onCreate();
        IMKit.init(this);
        //设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        // 初始化 JPush
        JPushInterface.init(this);
        //初始化网络环境常量
        NetEnvironmentUtil.initConstans(getApplicationContext());
        //用户行为记录sdk
        RecorderInit.init(this, Constants.DEBUG).setNetUrl(Constants.HttpApiUrl);
        //网络请求
        LSeaRequestClient.setDebug(true);
        //百度地图
        SDKInitializer.initialize(getApplicationContext());
        //管理者初始化
        AppContext.initialize(getApplicationContext(), Constants.HttpApiUrl, "com.bs.cloud.expert.chaoyang.http.header.action");
        //FRESCO初始化
        if (Constants.DEBUG) {
            // Debug builds log image requests through a RequestLoggingListener and raise
            // image-library logging to verbose, while release builds use the default
            // configuration.
            Set<RequestListener> listeners
                    = new HashSet<>();
            listeners.add(new RequestLoggingListener());
            ImagePipelineConfig config
                    = ImagePipelineConfig.newBuilder(getApplicationContext())
                    .setRequestListeners(listeners)
                    .build();
            Fresco.initialize(getApplicationContext(), config);
            FLog.setMinimumLoggingLevel(FLog.VERBOSE);
        } else {
            Fresco.initialize(getApplicationContext());
        }
        //基本初始化
        appApplication = this;
        //服务注册
        TPreferences pre = new TPreferences(this);
        // Both objects are registered in the inherited serviceMap under fixed keys, so other code
        // can look them up by those names.
        ModelCache modelCache = new ModelCache();
        serviceMap.put("com.bsoft.app.preferences", pre);
        serviceMap.put("com.bsoft.app.service.modelcache", modelCache);
        LocalDataUtil.getInstance();
        AppLogger.setDebug(Constants.DEBUG);
        //初始化FileProvider
        FileUriPermissionCompat.init("com.bs.cloud.expert.chaoyang.myFileProvider");
        //初始化log设置打印哪一级别
        com.orhanobut.logger.Logger
                .init()
                .methodCount(2)
                .hideThreadInfo()
                .logLevel(Constants.DEBUG ? LogLevel.FULL : LogLevel.NONE)
                .methodOffset(0);
        //初始化数据采集管理者
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 on, READ_PHONE_STATE is granted at run time, so the app-start record is
            // sent only if it is already granted. Below 23 the permission comes at install, so the
            // record is always sent.
            if (PermissionUtil.checkPermission(this, new String[]{android.Manifest.permission.READ_PHONE_STATE})) {
                RecorderInit.getInstance().appStart(RecorderUtil.getProduct());
            }
        } else {
            RecorderInit.getInstance().appStart(RecorderUtil.getProduct());
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksCompat() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Activities already tracked are skipped, so ActivityManager holds each activity
                // at most once. Destroyed ones are removed so the list does not keep them.
                ArrayList<Activity> allActivity = ActivityManager.getInstance().getAllActivity();
                for (Activity appManagerActivity : allActivity) {
                    if (appManagerActivity == activity) return;
                }
                ActivityManager.getInstance().add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityManager.getInstance().remove(activity);
            }
        });

    }

    @Override
    public String getTag() {
        return "hcndoc";
    }
    /**
     * 判断医生信息是否已完善
     */
    public boolean hasCompleteInfo() {
        // Called first so that index info saved in preferences gets loaded while the field is
        // still empty.
        getIndexInfo();
        return indexVo != null && indexVo.doctor != null;
    }

    /**
     * 清除登陆相关信息
     */
    public void clearInfo() {
        // Each setter writes null to its preference key as well as to its field, so cleared data
        // does not reload on the next get. setIndexInfo(null) also logs out of the recorder and
        // IM.
        setLoginUser(null); //清除用户登陆信息
        setIndexInfo(null);//当前登陆用户的信息
        setModuleList(null);// 当前Login用户享有的模块
        setAccessToken(null); // 当前登陆标示
        setLocation(null);
        setBannerList(null);
        setLoginState(false);//设置登录状态
    }

    /**
     * 设置定位信息
     */
    public void setLocation(BDLocation location) {
        this.location = location;
    }

    /**
     * 获取定位信息
     */
    public BDLocation getLocation() {
        return location;
    }

    /**
     * 拼装key
     */
    public String getUserIdentification(String key) {
        // Appends the user id so each logged-in user gets a separate key: "draft" with user id
        // "1001" gives "draft1001". With no login user, the key comes back unchanged.
        return key + (getLoginUser() == null ? "" : getLoginUser().userId);
    }

    /**
     * 设置登录状态
     */
    public void setLoginState(boolean loginState) {
        TPreferences.getInstance().setBooleanData("loginState", loginState);
    }

    /**
     * 获取登录状态
     */
    public static boolean getLoginState() {
        return TPreferences.getInstance().getBooleanData("loginState");
    }

    /**
     * 设置新版本更新信息
     */
    public void setNewVersion(UpdateInfo updateInfo) {
        // Stores the update info as JSON, or null to clear it; getNewVersion parses it back,
        // returning null when the stored text is empty.
        TPreferences.getInstance().setStringData("newVersionInfo", updateInfo != null ? JSON.toJSONString(updateInfo) : null);
    }

    /**
     * 获取新版本更新信息
     */
    public UpdateInfo getNewVersion() {
        String recruitInfo = TPreferences.getInstance().getStringData("newVersionInfo");
        if (StringUtil.isEmpty(recruitInfo)) {
            return null;
        } else {
            return JSON.parseObject(recruitInfo, UpdateInfo.class);
        }
    }

    /**
     * 设置当前登陆用户的信息
     */
    public void setLoginUser(LoginUser loginUser) {
        // The field and the preference are written together, so getLoginUser can restore the user
        // after the process restarts.
        this.loginUser = loginUser;
        if (loginUser != null) {
            TPreferences.getInstance().setStringData("loginUser", JSON.toJSONString(loginUser));
        } else {
            TPreferences.getInstance().setStringData("loginUser", null);
        }
    }

    /**
     * 当前登陆用户的信息
     */
    public LoginUser getLoginUser() {
        // Returns the cached user if set; otherwise parses the JSON saved by setLoginUser and
        // caches it. Returns null if nothing was saved.
        if (loginUser != null) {
            return loginUser;
        } else {
            String loginUserJson = TPreferences.getInstance().getStringData("loginUser");
            if (StringUtil.isEmpty(loginUserJson)) {
                return null;
            } else {
                this.loginUser = JSON.parseObject(loginUserJson, LoginUser.class);
                return loginUser;
            }
        }
    }

    /**
     * 设置 当前Login用户享有的模块
     */
    public void setModuleList(ArrayList<ModuleVo> moduleList) {
        this.moduleList = moduleList;
        if (moduleList != null) {
            TPreferences.getInstance().setStringData("moduleList", JSON.toJSONString(moduleList));
        } else {
            TPreferences.getInstance().setStringData("moduleList", null);
        }
    }


    /**
     * 获取 当前Login用户享有的模块
     */
    public ArrayList<ModuleVo> getModuleList() {
        if (moduleList != null) {
            return moduleList;
        } else {
            String moduleJson = TPreferences.getInstance().getStringData("moduleList");
            if (StringUtil.isEmpty(moduleJson)) {
                return null;
            } else {
                // Uses the same lazy load as getLoginUser; the parseArray result is cast to
                // ArrayList before caching.
                this.moduleList = (ArrayList<ModuleVo>) JSON.parseArray(moduleJson, ModuleVo.class);
                return moduleList;
            }
        }
    }

    /**
     * 设置当前广告列表
     */
    public void setBannerList(ArrayList<BannerVo> bannerList) {
        this.bannerList = bannerList;
        if (bannerList != null) {
            TPreferences.getInstance().setStringData("bannerList", JSON.toJSONString(bannerList));
        } else {
            TPreferences.getInstance().setStringData("bannerList", null);
        }
    }

    /**
     * 获取当前广告列表
     */
    public ArrayList<BannerVo> getBannerList() {
        if (bannerList != null) {
            return bannerList;
        } else {
            String bannerJson = TPreferences.getInstance().getStringData("bannerList");
            if (StringUtil.isEmpty(bannerJson)) {
                return null;
            } else {
                this.bannerList = (ArrayList<BannerVo>) JSON.parseArray(bannerJson, BannerVo.class);
                return bannerList;
            }
        }
    }

    /**
     * 设置个人信息
     */
    public void setUserInfo(UserInfoVo userInfoVo) {
        // Loads the stored index info first. If none exists, the person has nowhere to go and the
        // call does nothing.
        this.indexVo = getIndexInfo();
        if (indexVo == null) {
            return;
        }
        indexVo.person = userInfoVo;
        // Saving through setIndexInfo persists the change and also triggers the recorder login and
        // the IM user refresh.
        setIndexInfo(indexVo);
    }

    /**
     * 获取个人信息
     */
    public UserInfoVo getUserInfo() {
        // Uses the cached index info if present, otherwise loads it from preferences; returns null
        // when neither has it.
        if (indexVo != null) {
            return indexVo.person;
        }
        getIndexInfo();
        if (indexVo != null) {
            return indexVo.person;
        }
        return null;
    }

    /**
     * 设置医生信息
     */
    public void setDocInfo(DocInfoVo docInfoVo) {
        // Works like setUserInfo but for the doctor part, and likewise does nothing when no index
        // info is stored.
        this.indexVo = getIndexInfo();
        if (indexVo == null) {
            return;
        }
        indexVo.doctor = docInfoVo;
        setIndexInfo(indexVo);
    }

    /**
     * 获取医生信息
     */
    public DocInfoVo getDocInfo() {
        if (indexVo != null) {
            return indexVo.doctor;
        }
        getIndexInfo();
        if (indexVo != null) {
            return indexVo.doctor;
        }
        return null;
    }

    /**
     * 设置个人首页信息
     */
    public void setIndexInfo(IndexVo indexVo) {
        this.indexVo = indexVo;
        // A non-null value records a login with the recorder and refreshes the IM user. The
        // recorder receives whatever getLoginUser returns at this moment, so setting the login
        // user first gives it the current user. Null records a logout and logs out of IM.
        if (indexVo != null) {
            TPreferences.getInstance().setStringData("indexInfo", JSON.toJSONString(indexVo));
            RecorderInit.getInstance().appLogin(RecorderUtil.getUserInfo(getLoginUser()));
            IMKit.refreshUserInfo();
        } else {
            TPreferences.getInstance().setStringData("indexInfo", null);
            RecorderInit.getInstance().appLoginOut();
            IMKit.logout();
        }
    }

    /**
     * 获取个人首页信息
     */
    public IndexVo getIndexInfo() {
        return getIndexInfo(false);
    }

    /**
     * 获取个人首页信息
     */
    public IndexVo getIndexInfo(boolean force) {
        // With force true, the preference is always reread and replaces the cached value. If the
        // stored text is empty, null is returned but the cached field is left as it was.
        if (indexVo != null && !force) {
            return indexVo;
        } else {
            String indexInfoVo = TPreferences.getInstance().getStringData("indexInfo");
            if (StringUtil.isEmpty(indexInfoVo)) {
                return null;
            } else {
                this.indexVo = JSON.parseObject(indexInfoVo, IndexVo.class);
                return indexVo;
            }
        }
    }

    /**
     * 设置 登陆成功后返回的AccessToken
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        if (this.accessToken != null) {
            TPreferences.getInstance().setStringData("accessToken", accessToken);
        } else {
            TPreferences.getInstance().setStringData("accessToken", null);
        }
    }

    /**
     * 获取 登陆成功后返回的AccessToken
     */
    public String getAccessToken() {
        // The field is returned whenever it is non-null, even if empty. Only a value reloaded from
        // preferences is checked for emptiness before being cached.
        if (accessToken != null) {
            return accessToken;
        } else {
            String accessToken = TPreferences.getInstance().getStringData("accessToken");
            if (StringUtil.isEmpty(accessToken)) {
                return null;
            } else {
                this.accessToken = accessToken;
                return accessToken;
            }
        }
    }

    /**
     * 设置 登陆用户的手机号
     */
    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        if (this.userPhone != null) {
            TPreferences.getInstance().setStringData("user_phone", userPhone);
        } else {
            TPreferences.getInstance().setStringData("user_phone", null);
        }
    }

    /**
     * 获取 登陆用户的手机号
     */
    public String getUserPhone() {
        // Follows the same lazy pattern as getAccessToken: a value read back from preferences is
        // cached only when it is not empty.
        if (userPhone != null) {
            return userPhone;
        } else {
            String userPhone = TPreferences.getInstance().getStringData("user_phone");
            if (StringUtil.isEmpty(userPhone)) {
                return null;
            } else {
                this.userPhone = userPhone;
                return userPhone;
            }
        }
    }

    /**
     * 签名
     *
     * @param mParams 请求参数
     * @param jsonObj 要签名的对象
     */
    public void setSign(ArrayMap<String, String> mParams, Object jsonObj) {
        String accessToken = this.getAccessToken();
        // Without a token of at least 8 characters, no X-Signature is added. The salt is the four
        // characters at indexes 4 to 7.
        if (TextUtils.isEmpty(accessToken) || accessToken.length() < 8) {
            return;
        }
        String salt = accessToken.substring(4, 8);
        String data = JSON.toJSONString(jsonObj);
        String[] array = {data, salt};
        // Sorting makes the concatenation order depend only on the two strings. For data {"a":1}
        // and salt abcd, 'a' sorts before '{', so the MD5 input is abcd{"a":1}; the lowercased
        // result goes into mParams.
        Arrays.sort(array);
        String to_encrypt = array[0] + array[1];
        String my_sign = MD5.getMD5(to_encrypt).toLowerCase();
        mParams.put("X-Signature", my_sign);
    }

    /**
     * 弹出确认对话框
     */
    public void showDialog(String title, String msg, String confirmText, String cancelText, final View.OnClickListener confirmListener, final View.OnClickListener cancellistener) {
        // These overloads use appApplication as the context and pass isHint as false, so their
        // dialogs cannot be closed with the back key or an outside touch.
        showDialog(appApplication, title, msg, null, confirmText, cancelText, confirmListener, cancellistener, false);
    }

    /**
     * 弹出确认对话框
     */
    public void showDialog(String title, String msg, final View.OnClickListener confirmListener, final View.OnClickListener cancellistener) {
        showDialog(appApplication, title, msg, null, "确认", "取消", confirmListener, cancellistener, false);
    }

    /**
     * 弹出确认对话框
     */
    public void showDialog(String title, String msg, final View.OnClickListener confirmListener) {
        showDialog(appApplication, title, msg, null, "确认", "取消", confirmListener, null, false);
    }

    /**
     * 弹出确认对话框
     */
    public void showDialog(String title, String msg, final View.OnClickListener confirmListener, boolean canCancel) {
        // When canCancel is false, the cancel text is empty, which hides the cancel button and
        // leaves the divider unshown by showDialog.
        showDialog(appApplication, title, msg, null, "确认", canCancel ? "取消" : "", confirmListener, null, false);
    }

    /**
     * 弹出确认对话框
     */
    public void showDialog(String title, String msg, String info, final View.OnClickListener confirmListener, boolean canCancel) {
        showDialog(appApplication, title, msg, info, "确认", canCancel ? "取消" : "", confirmListener, null, false);
    }

    /**
     * 弹出确认对话框
     */
    public void showDialog(final Context mContext, String title, String msg, String info, String confirmText, String cancelText, final View.OnClickListener confirmListener, final View.OnClickListener cancellistener, boolean isHint) {
        // Only one dialog shows at a time: while one is visible, further calls are ignored,
        // listeners included.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new Dialog(mContext, R.style.alertDialogTheme);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null);
        // The width is 85% of getWidthPixels(), e.g. 918 pixels when it returns 1080; the height
        // wraps the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        // isHint controls both back-key cancelling and cancelling on an outside touch.
        alertDialog.setCancelable(isHint);
        alertDialog.setCanceledOnTouchOutside(isHint);
        alertDialog.setContentView(dialogView, params);
        TextView mConfirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        TextView mCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        EffectUtil.addClickEffect(mConfirm);
        EffectUtil.addClickEffect(mCancel);
        if (!TextUtils.isEmpty(confirmText) && !TextUtils.isEmpty(cancelText)) {
            dialogView.findViewById(R.id.tv_divider).setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            mConfirm.setText(confirmText);
        }
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed after the listener runs, whether or not a listener was
                // given; the cancel button behaves the same way.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                    dismissAlertDialog();
                } else {
                    dismissAlertDialog();
                }
            }
        });
        if (!TextUtils.isEmpty(cancelText)) {
            mCancel.setVisibility(View.VISIBLE);
            mCancel.setText(cancelText);
        } else {
            mCancel.setVisibility(View.GONE);
        }
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancellistener != null) {
                    cancellistener.onClick(v);
                    dismissAlertDialog();
                } else {
                    dismissAlertDialog();
                }
            }
        });
        TextView mMsg = (TextView) alertDialog.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) alertDialog.findViewById(R.id.tv_title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(info)){
            TextView tvInfo = (TextView) alertDialog.findViewById(R.id.tv_info);
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(info);
        }
        if (!TextUtils.isEmpty(msg)) {
            mMsg.setText(msg);
        }
        // The system-alert window type lets the dialog appear without an activity window, as the
        // short overloads need when they pass the application context.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }

    /**
     * 手动关闭对话框
     */
    public void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * 是否为游客
     */
    public boolean isVisitor() {
        // Always returns false, so no user is treated as a visitor.
        return false;
    }
}

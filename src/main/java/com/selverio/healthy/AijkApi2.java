/*
 * Static entry point for opening the health detection pages and for starting or stopping step
 * counting. Each launching method first reloads openId and openKey from string resources through
 * registerApi. It then rejects a null user through validateParams and caches the user and its data
 * id in CacheManager. Only after that does it start an activity or StepService, passing the user
 * and the keys as extras. The open id, the key, the listener and the two link flags are static, so
 * every caller in the process shares them.
 */
package com.selverio.healthy;

import android.content.Context;
import android.content.Intent;

import com.ralvomex.jkjc.R;
import com.base.step.service.StepService;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.bluetoothpic.http.utils.StringUtil;
import com.selverio.healthy.bean.ExtraItemBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.JKJCLogUtil;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.DetectingGridActivity;
import com.selverio.healthy.view.index.detect.RecentRecordActivity;
import com.selverio.healthy.view.index.detect.XDTListActivity;
import com.selverio.healthy.view.run.RunDayActivity;
import com.selverio.healthy.view.run.RunDayDoctorActivity;

import java.util.ArrayList;

/**
 * 对外api
 */
public class AijkApi2 {
    /**
     * These are error code strings for AijkApiException2, and PARAMS_ERROR_CODE is the only one
     * this class raises, from validateParams.
     */
    public final static String INVALID_APP_ERROR_CODE = "-1";
    /** 参数校验错误 */
    public final static String PARAMS_ERROR_CODE = "500";

    public final static String OTHER_ERROR_CODE = "9001";

    /**
     * The click and news groups overlap in value: 3 is both EXTRA_CLICK_STEP and
     * EXTRA_NEWS_BLOOD_SUGAR, so a bare int does not tell which group it came from.
     * openGasstationIndex and setExtraNews read the EXTRA_NEWS_* values.
     */
    public final static int EXTRA_CLICK_NEWS_ITEM = 0;
    public final static int EXTRA_CLICK_DETECT = 1;
    public final static int EXTRA_CLICK_NEWS_HEAD = 2;
    public final static int EXTRA_CLICK_STEP = 3;
    public final static int EXTRA_NEWS_BLOOD_SUGAR = 3;
    public final static int EXTRA_NEWS_BLOOD_PRESSURE = 4;
    public final static int EXTRA_NEWS_BUSHU = 6;

    private final static String TAG = "AijkApi2";
    /**
     * registerApi sets these on each of its calls, so they stay null and getOpenId and getOpenKey
     * return null until it has run once.
     */
    private static String openId;
    private static String openKey;

    /**
     * These flags only go one way: the setters below set them to true and nothing here sets them
     * back to false.
     */
    private static boolean needLinkStep;
    private static boolean needLinkStore;

    private static OnDetectOepnExtraListener mOnDetectOpenExtraListener;

    /**
     * api初始化，从资源中读取openId和openKey。
     * 
     * @param context
     * @return openId和openKey均已配置返回true，否则返回false
     * @throws AijkApiException2
     */
    public static boolean registerApi(Context context) throws AijkApiException2 {
        // The keys are read from resources again on every call, so each launch carries the values
        // currently configured.
        openId = context.getResources().getString(R.string.jkjc_open_id);
        openKey = context.getResources().getString(R.string.jkjc_open_key);
        // 注册前的参数校验
        if (StringUtils.isEmpty(openId) || StringUtil.isEmpty(openKey)) {
            JKJCLogUtil.log(TAG, "openId或openKey未配置");
            return false;
        }
        return true;
    }

    /**
     * 设置开发测试模式
     * 
     * @param isDebug
     */
    public static void setDebug(boolean isDebug) {
        // Turns on debug mode for the shared log helper and the HTTP client together, so both
        // follow one switch.
        LogCat.setDebug(isDebug);
        ALDBaseHttpClient.setDebug(isDebug);
    }

    /**
     * 打开监测相关页面。</br>
     * openId和openKey为空则不跳转。
     * 
     * @param user
     * @param type
     *            6步数页，3 XDTListActivity，-1监测宫格，-2最近记录，其余值作为tab传给血压页
     * @throws AijkApiException2
     *             user为空时抛出此异常
     */
    public static void openGasstationIndex(Context context, UpdateBean user, int type, boolean[] info)
            throws AijkApiException2 {
        // If openId or openKey is not configured, the call returns quietly instead of raising an
        // error.
        if (!registerApi(context)) {
            return;
        }

        // validateParams either returns true or throws, so a null user comes out as
        // AijkApiException2 with PARAMS_ERROR_CODE rather than as a quiet return.
        if (!validateParams(user)) {
            return;
        }

        // When the user has no data id, the cached id is reset instead of being left alone, so a
        // previous user's id does not carry over.
        if (!StringUtil.isEmpty(user.dataId)) {
            CacheManager.getInstance().setDataId(user.dataId);
        } else {
            CacheManager.getInstance().setDataId("");
        }
        CacheManager.getInstance().setUpdateBean(user);

        Intent intent = new Intent();
        // Routing by type: 6 opens the step page, in its doctor or regular form according to
        // jkjc_is_doctor. 3 opens XDTListActivity, and -1 and -2 open the grid and recent record
        // pages with the info flags. Any other value opens BloodPressureActivity with the type as
        // its tab, so type 4 gives key4 = 4.
        if (type == EXTRA_NEWS_BUSHU) {
            intent.putExtra("key5", true);
            if (context.getResources().getBoolean(R.bool.jkjc_is_doctor)) {
                intent.setClass(context, RunDayDoctorActivity.class);
            } else {
                intent.setClass(context, RunDayActivity.class);
            }
        } else {
            if (type == EXTRA_NEWS_BLOOD_SUGAR) {
                intent.putExtra("key5", true);
                intent.setClass(context, XDTListActivity.class);
            } else if (type == -1) {
                // key4 holds the boolean array on this branch and the one below, but an int on the
                // blood pressure branch, so each page must read it with the matching type.
                intent.putExtra("key4", info);
                intent.setClass(context, DetectingGridActivity.class);
            } else if (type == -2) {
                intent.putExtra("key4", info);
                intent.setClass(context, RecentRecordActivity.class);
            } else {
                intent.putExtra("key5", true);
                intent.putExtra("key4", type);
                intent.setClass(context, BloodPressureActivity.class);
            }
        }
        // Every route attaches the user and the keys that registerApi has just loaded.
        intent.putExtra("key1", user);
        intent.putExtra("openId", openId);
        intent.putExtra("openKey", openKey);
        context.startActivity(intent);
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getOpenKey() {
        return openKey;
    }

    /**
     * 参数校验，通过时返回true，否则抛出异常
     * 
     * @throws AijkApiException2
     */
    private static boolean validateParams(UpdateBean user) throws AijkApiException2 {
        // Only null is rejected here, so an empty or partly filled bean passes.
        if (user == null) {
            throw new AijkApiException2(PARAMS_ERROR_CODE, "用户信息不能为空");
        }
        return true;
    }

    public static OnDetectOepnExtraListener getOnDetectOpenExtraListener() {
        return mOnDetectOpenExtraListener;
    }

    public static void setOnDetectOpenExtraListener(OnDetectOepnExtraListener listener) {
        mOnDetectOpenExtraListener = listener;
    }

    /**
     * Inserts bean at index 0 of the caller's own list, then caches the whole list as sugar news
     * for type 3 or as blood pressure news for type 4. For any other type the list is still
     * changed but nothing is cached. If bean or list is null, nothing changes.
     */
    public static void setExtraNews(ExtraItemBean bean, ArrayList<ExtraItemBean> list, int type) {
        if (bean == null || list == null) {
            return;
        }

        list.add(0, bean);
        switch (type) {
            case EXTRA_NEWS_BLOOD_SUGAR:
                CacheManager.getInstance().setSugarNews(list);
                break;
            case EXTRA_NEWS_BLOOD_PRESSURE:
                CacheManager.getInstance().setBloodNews(list);
                break;
            default:
                break;
        }
    }

    public static boolean isNeedLinkStep() {
        return needLinkStep;
    }

    public static void setExtraSupportLinkSetp() {
        AijkApi2.needLinkStep = true;
    }

    public static boolean isNeedLinkStore() {
        return needLinkStore;
    }

    public static void setExtraSupportLinkStore() {
        AijkApi2.needLinkStore = true;
    }

    /**
     * Reuses the user that openGasstationIndex or initStep last cached, and if the cache returns
     * null, validateParams throws.
     */
    public static void initStep(Context ctx) throws AijkApiException2 {
        initStep(ctx, CacheManager.getInstance().getUpdateBean());
    }

    public static void initStep(Context ctx, UpdateBean user) throws AijkApiException2 {
        if (!registerApi(ctx)) {
            return;
        }

        if (!validateParams(user)) {
            return;
        }

        if (!StringUtil.isEmpty(user.dataId)) {
            CacheManager.getInstance().setDataId(user.dataId);
        } else {
            CacheManager.getInstance().setDataId("");
        }
        CacheManager.getInstance().setUpdateBean(user);
        // Marks step counting as enabled through StandardValueUtils, then starts StepService with
        // the user as key1.
        if (ctx != null) {
            StandardValueUtils.setBUSHUEnabled(ctx, true);
            Intent intent = new Intent(ctx, StepService.class);
            intent.putExtra("key1", user);
            ctx.startService(intent);
        }

    }

    /**
     * Stopping also goes through startService, with bushu_stop_order set, so StepService gets the
     * order as a start command and acting on the flag is left to it. Nothing is validated or
     * cached on this path.
     */
    public static void stopStep(Context ctx) {
        Intent intent = new Intent(ctx, StepService.class);
        intent.putExtra("bushu_stop_order", true);
        ctx.startService(intent);
    }
    
    public static void setMemberList(ArrayList<UpdateBean> list) {
    	CacheManager.getInstance().setMemberList(list);
    }
}

/*
 * A single-method callback that hands the host the click type, the current Activity, the clicked
 * View and the item's data.
 */
package com.selverio.healthy;

import android.app.Activity;
import android.view.View;

import com.selverio.healthy.bean.ExtraItemBean;

/**
 * 宿主应用接收监测页扩展点击（如设备使用指南）；type 见 AijkApi2.EXTRA_CLICK_*
 */
public interface OnDetectOepnExtraListener {
    void OnExtraClick(int type, Activity activity, View view, ExtraItemBean bean);
}

/*
 * A direct pass-through to AnimationUtils.loadAnimation that adds no caching or error handling of
 * its own.
 */
package com.selverio.bluetoothpic.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class OptAnimationLoader {

    /**
     * 读取 res/anim 下的动画；根节点为 set 时得到 AnimationSet。
     */
    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}

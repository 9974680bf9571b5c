/*
 * Singleton list of Activities kept in the order added; callers add and remove them, and the
 * lookups use isInstance, so subclasses of the given class match too.
 */
package com.ralvomex.xlibs.core.cache;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已创建的 Activity（按创建顺序保存）
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final ArrayList<Activity> activityList = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void add(Activity activity) {
        // Duplicates are not checked, so adding the same Activity twice lists it twice, and remove
        // takes out only the first.
        activityList.add(activity);
    }

    public void remove(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 返回当前所有 Activity 的副本，遍历时可以安全地 finish
     */
    public ArrayList<Activity> getAllActivity() {
        return new ArrayList<>(activityList);
    }

    /**
     * 按创建顺序返回该类的所有 Activity，没有时返回空列表
     */
    public List<Activity> findActivities(Class<?> cls) {
        List<Activity> list = new ArrayList<>();
        for (Activity activity : activityList) {
            if (cls.isInstance(activity)) {
                list.add(activity);
            }
        }
        return list;
    }

    /**
     * 关闭位于最上面一个 cls 实例之上的所有 Activity；没有该类的 Activity 时不做任何事
     */
    public void popToActivity(Context context, Class<?> cls) {
        int index = -1;
        // Searching from the end finds the most recently added instance.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            if (cls.isInstance(activityList.get(i))) {
                index = i;
                break;
            }
        }
        if (index < 0) return;
        // The range is copied first, so finishing an Activity can change activityList without
        // disturbing this loop. Example: [A, B, C, B, D] with cls B gives index 3, and only D is
        // finished.
        for (Activity activity : new ArrayList<>(activityList.subList(index + 1, activityList.size()))) {
            activity.finish();
        }
    }
}

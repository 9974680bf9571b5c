/*
 * Shows one fragment at a time in a container by hiding the current one and showing or adding the
 * next, and records the shown one in contentFragment.
 */
package com.selverio.healthy.view.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * 在一个容器中切换碎片的页面
 */
public class BaseFragmentActivity extends BaseActivity {
    /** 当前显示的碎片 */
    public Fragment contentFragment;

    /**
     * 隐藏 current，显示 next（第一次时加入 containerId 容器）
     */
    public void addFragmentContainer(Fragment current, Fragment next, int containerId) {
        if (current == next) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (next.isAdded()) {
            transaction.show(next);
        } else {
            transaction.add(containerId, next);
        }
        // Commits immediately, so isAdded is already true on the next call; the commit is allowed
        // even after the activity's state is saved.
        transaction.commitNowAllowingStateLoss();
        contentFragment = next;
    }
}

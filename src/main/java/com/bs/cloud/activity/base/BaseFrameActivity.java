/*
 * Adds pull-to-refresh on a PtrFrameLayout with id frame, plus page counters, to BaseActivity.
 * Subclasses must report whether they hold data and define what a refresh or retry does.
 */
package com.bs.cloud.activity.base;

import android.view.View;

import com.bs.cloud.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 带下拉刷新（布局中id为frame的PtrFrameLayout）和分页参数的Activity
 */
public abstract class BaseFrameActivity extends BaseActivity {
    public PtrFrameLayout frame;
    public int pageNo = 1;
    public int pageSize = 10;
    private boolean enable = true;

    @Override
    public abstract boolean isEmpty();

    /**
     * 下拉刷新或错误页重试
     */
    @Override
    public abstract void onRefresh();

    public void initPtrFrameLayout() {
        frame = (PtrFrameLayout) findViewById(R.id.frame);
        // A layout without frame gets no pull-to-refresh, and later calls to refreshComplete and
        // setEnable do nothing.
        if (frame != null) {
            frame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    onRefresh();
                }
            });
            frame.setEnabled(enable);
        }
        // Creates the load helper now, bound to frame when present, so placeholders replace the
        // refreshable area.
        getViewHelper();
    }

    /**
     * 是否允许下拉刷新；可在initPtrFrameLayout之前调用
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (frame != null) {
            frame.setEnabled(enable);
        }
    }

    public void refreshComplete() {
        if (frame != null) {
            frame.refreshComplete();
        }
    }

    public boolean isFirstPage() {
        // pageNo starts at 1 and changes only in subclasses, so this reflects their own paging.
        return pageNo == 1;
    }

    /**
     * 标题栏背景色（颜色资源id）
     */
    public int getActionBarBg() {
        return R.color.actionbar_bg;
    }
}

/*
 * Base for page logic bound to either an activity or a fragment: subclasses dispatch on a task
 * number in Execute and report back through IWorkResult, and mContext comes from whichever host
 * was given.
 */
package com.selverio.healthy.view.base;

import android.content.Context;

/**
 * 页面的业务逻辑：按任务编号执行，结果经 IWorkResult 回调。依附于一个页面或一个碎片。
 */
public abstract class IWork {
    protected Context mContext;
    private BaseFragment mFragment;
    private BaseActivity mActivity;

    public IWork(BaseFragment fragment) {
        mFragment = fragment;
        mContext = fragment.getActivity();
    }

    public IWork(BaseActivity activity) {
        mActivity = activity;
        mContext = activity;
    }

    public abstract <T> T Execute(int taskId, IWorkResult workResult, Object... params);

    public BaseFragment getFragment() {
        return mFragment;
    }

    public BaseActivity getActivity() {
        return mActivity != null ? mActivity : (BaseActivity) mFragment.getActivity();
    }
}

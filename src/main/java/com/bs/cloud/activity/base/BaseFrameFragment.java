/*
 * Fragment base that holds page counters, starting at page 1 with 10 items per page.
 */
package com.bs.cloud.activity.base;

import com.bs.cloud.activity.home.fragment.BaseFragment;

/**
 * 带分页参数的Fragment
 */
public abstract class BaseFrameFragment extends BaseFragment {
    public int pageNo = 1;
    public int pageSize = 10;
}

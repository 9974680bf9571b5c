/*
 * Draws one line chart for a time range. create stores the range in the arguments under key1. Once
 * the view exists, a GraphWork is built for that range and for the monitoring type read from the
 * hosting activity, and it runs at once. reloadGraph reruns the same request later; the parent
 * fragments call it when the user switches to this graph.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.index.detect.BloodListActivity;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;

/**
 * 一张折线图：参数 key1 为范围（GraphWork 的 SHOW_DAY_GRAPH、SHOW_WEEK_GRAPH、SHOW_MONTH_GRAPH、
 * SHOW_NEARBY），监测类型取自所在页面
 */
public class GraphFragment extends BaseFragment {
    private GraphWork mWork;
    private int range;

    /**
     * 范围为 range 的折线图
     */
    static GraphFragment create(int range) {
        GraphFragment fragment = new GraphFragment();
        Bundle args = new Bundle();
        args.putInt("key1", range);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.jkjc_fragment_graph, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, the day range is used.
        range = getArguments() == null ? GraphWork.SHOW_DAY_GRAPH : getArguments().getInt("key1");
        // A new GraphWork, tied to this fragment, is made each time the view is created.
        mWork = new GraphWork(this, category());
        mWork.Execute(range, null);
    }

    /**
     * 重新请求并绘制；视图还没建立时不做
     */
    public void reloadGraph() {
        // mWork is null before the first onViewCreated, so a reload request made then does
        // nothing.
        if (mWork != null && mainView != null) {
            mWork.Execute(range, null);
        }
    }

    private int category() {
        Activity activity = getActivity();
        if (activity instanceof BloodPressureActivity) {
            return ((BloodPressureActivity) activity).type;
        }
        if (activity instanceof BloodListActivity) {
            return ((BloodListActivity) activity).type;
        }
        // Any other host activity, or no activity, gives type 0.
        return 0;
    }
}

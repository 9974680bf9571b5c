/*
 * Shows blood-pressure compliance for the last week or month, with a record list below. Two child
 * GraphFragment instances share one container and only one is visible at a time. The week and
 * month buttons swap which graph is shown and ask it to reload. currentRange records the choice
 * and filters the statistics pushed into setGraph, so only numbers for the visible range reach the
 * counters. On recreation the graphs are found again by their tags, and the selection is rebuilt
 * from which one is hidden.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.base.BaseFragment;

/**
 * 血压记录：近一周 / 近一月的达标统计和曲线，下面是血压记录列表
 */
public class FragmentBPRecord extends BaseFragment implements View.OnClickListener {
    private GraphFragment weekGraph;
    private GraphFragment monthGraph;
    /**
     * Range of the visible graph; setGraph drops any report whose range differs from it.
     */
    private int currentRange = GraphWork.SHOW_WEEK_GRAPH;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.jkjc_fragment_bp_record, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        $(R.id.jkjc_bp_week).setOnClickListener(this);
        $(R.id.jkjc_bp_month).setOnClickListener(this);
        // 页面重建时沿用已恢复的子碎片
        weekGraph = (GraphFragment) getChildFragmentManager().findFragmentByTag("week");
        monthGraph = (GraphFragment) getChildFragmentManager().findFragmentByTag("month");
        // Nothing was restored, so this is the first creation: both graphs go into the same
        // container and the month one is hidden at once, which makes week the default.
        if (weekGraph == null) {
            weekGraph = GraphFragment.create(GraphWork.SHOW_WEEK_GRAPH);
            monthGraph = GraphFragment.create(GraphWork.SHOW_MONTH_GRAPH);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.jkjc_bp_graph, weekGraph, "week")
                    .add(R.id.jkjc_bp_graph, monthGraph, "month")
                    .hide(monthGraph)
                    .add(R.id.jkjc_bp_list, new BloodPressureListFragment())
                    .commitNow();
        }
        // The hidden state survives recreation, so it decides the range: a hidden month graph
        // means week is showing.
        boolean week = monthGraph.isHidden();
        currentRange = week ? GraphWork.SHOW_WEEK_GRAPH : GraphWork.SHOW_MONTH_GRAPH;
        $(R.id.jkjc_bp_week).setSelected(week);
        $(R.id.jkjc_bp_month).setSelected(!week);
    }

    @Override
    public void onClick(View v) {
        // Any click not from the week button is handled as the month button.
        boolean week = v.getId() == R.id.jkjc_bp_week;
        currentRange = week ? GraphWork.SHOW_WEEK_GRAPH : GraphWork.SHOW_MONTH_GRAPH;
        $(R.id.jkjc_bp_week).setSelected(week);
        $(R.id.jkjc_bp_month).setSelected(!week);
        // commitNow applies the swap before the reload, so the graph being reloaded is already the
        // visible one.
        getChildFragmentManager().beginTransaction()
                .show(week ? weekGraph : monthGraph)
                .hide(week ? monthGraph : weekGraph)
                .commitNow();
        (week ? weekGraph : monthGraph).reloadGraph();
    }

    /**
     * 曲线数据的统计：达标次数、未达标次数和达标率（%），只显示当前所选范围的
     */
    public void setGraph(int range, int inRange, int outRange, int rate, boolean show) {
        // For example, with week selected a month report returns here without touching any view;
        // mainView is null before onCreateView, so early reports are dropped too.
        if (range != currentRange || mainView == null) {
            return;
        }
        ((TextView) $(R.id.jkjc_bp_in_range)).setText(String.valueOf(inRange));
        ((TextView) $(R.id.jkjc_bp_out_range)).setText(String.valueOf(outRange));
        ((TextView) $(R.id.jkjc_bp_rate)).setText(rate + "%");
        $(R.id.jkjc_bp_stat).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

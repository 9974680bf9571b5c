/*
 * Shows the blood-sugar trend for the last week or month and counts how many fasting and
 * after-meal readings are high, normal or low. Two GraphFragment children sit in one container
 * with only one visible; the buttons swap them and reload the visible one. currentRange marks the
 * selection and also filters which loaded data dataLoadOK counts. On recreation the restored
 * graphs are reused, and the range is rebuilt from whether the month graph is hidden.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseFragment;

import java.util.Date;
import java.util.List;

/**
 * 血糖趋势：近一周 / 近一月的曲线，以及空腹和餐后各有几次偏高、正常、偏低
 */
public class FragmentSugarGraphList extends BaseFragment implements View.OnClickListener {
    private GraphFragment weekGraph;
    private GraphFragment monthGraph;
    /**
     * Starts at week, which matches the graphs added on first creation with month hidden.
     */
    private int currentRange = GraphWork.SHOW_WEEK_GRAPH;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.jkjc_fragment_sugar_graph_list, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        $(R.id.jkjc_sugar_week).setOnClickListener(this);
        $(R.id.jkjc_sugar_month).setOnClickListener(this);
        // 页面重建时沿用已恢复的子碎片
        weekGraph = (GraphFragment) getChildFragmentManager().findFragmentByTag("week");
        monthGraph = (GraphFragment) getChildFragmentManager().findFragmentByTag("month");
        // First creation: both graphs share the container and month is hidden, so currentRange
        // keeps its week default.
        if (weekGraph == null) {
            weekGraph = GraphFragment.create(GraphWork.SHOW_WEEK_GRAPH);
            monthGraph = GraphFragment.create(GraphWork.SHOW_MONTH_GRAPH);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.jkjc_sugar_graph, weekGraph, "week")
                    .add(R.id.jkjc_sugar_graph, monthGraph, "month")
                    .hide(monthGraph)
                    .commitNow();
        } else if (monthGraph != null) {
            // Restored graphs: if the month graph is hidden, week was showing before recreation.
            currentRange = monthGraph.isHidden() ? GraphWork.SHOW_WEEK_GRAPH : GraphWork.SHOW_MONTH_GRAPH;
        }
        boolean week = currentRange == GraphWork.SHOW_WEEK_GRAPH;
        $(R.id.jkjc_sugar_week).setSelected(week);
        $(R.id.jkjc_sugar_month).setSelected(!week);
    }

    @Override
    public void onClick(View v) {
        boolean week = v.getId() == R.id.jkjc_sugar_week;
        currentRange = week ? GraphWork.SHOW_WEEK_GRAPH : GraphWork.SHOW_MONTH_GRAPH;
        $(R.id.jkjc_sugar_week).setSelected(week);
        $(R.id.jkjc_sugar_month).setSelected(!week);
        getChildFragmentManager().beginTransaction()
                .show(week ? weekGraph : monthGraph)
                .hide(week ? monthGraph : weekGraph)
                .commitNow();
        (week ? weekGraph : monthGraph).reloadGraph();
    }

    /**
     * 曲线数据已加载：统计当前所选范围内空腹、餐后读数的偏高、正常、偏低次数
     */
    public void dataLoadOK(List<MonitorDataBean> list, Date endDate, int dayCount, int range) {
        // Data for the range not on screen, or data arriving before the view exists, is ignored,
        // so the counters always describe the visible graph.
        if (range != currentRange || mainView == null) {
            return;
        }
        // Index 0 counts high, 1 normal and 2 low, matching what level returns.
        int[] fasting = new int[3];
        int[] meal = new int[3];
        for (MonitorDataBean bean : list) {
            // A reading missing on a record is skipped, so each array counts only readings that
            // are present; for example, records with fasting statuses high and normal and no
            // after-meal values give fasting [1, 1, 0] and meal [0, 0, 0].
            if (bean.fastingXT != null) {
                fasting[level(StandardValueUtils.getFastingBloodStatus(context, bean.fastingXT))]++;
            }
            if (bean.postprandialXT != null) {
                meal[level(StandardValueUtils.getPostprandialBloodStatus(context, bean.postprandialXT))]++;
            }
        }
        ((TextView) $(R.id.jkjc_sugar_fasting)).setText(getString(R.string.jkjc_sugar_stat_fasting, fasting[0], fasting[1], fasting[2]));
        ((TextView) $(R.id.jkjc_sugar_meal)).setText(getString(R.string.jkjc_sugar_stat_meal, meal[0], meal[1], meal[2]));
    }

    /** high 0，normal 1，low 2 */
    private static int level(String status) {
        // Anything other than high or low, including null, counts as normal, so the index is
        // always 0 to 2 and stays inside the three-slot arrays.
        return "high".equals(status) ? 0 : "low".equals(status) ? 2 : 1;
    }
}

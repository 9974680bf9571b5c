/*
 * A line chart view that puts in LevelLineChartRenderer, passing itself as both chart and data
 * provider. It accepts this package's data and zoom types by converting them to the hellocharts
 * ones.
 */
package com.selverio.healthy.widget.chart.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selverio.healthy.widget.chart.gesture.ZoomType;
import com.selverio.healthy.widget.chart.model.LineChartData;
import com.selverio.healthy.widget.chart.renderer.LevelLineChartRenderer;

/**
 * 带正常范围着色的折线图
 */
public class LineChartView extends lecho.lib.hellocharts.view.LineChartView {

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor also reaches this, so every instance uses the level
        // renderer.
        setChartRenderer(new LevelLineChartRenderer(context, this, this));
    }

    public void setLineChartData(LineChartData data) {
        // Each call builds a fresh hellocharts data object from the current lines and axes.
        setLineChartData(data.toChartData());
    }

    public void setZoomType(ZoomType zoomType) {
        setZoomType(zoomType.chartType);
    }
}

/*
 * Wraps the hellocharts zoom type so callers can pick a direction without the library enum; only
 * horizontal is offered.
 */
package com.selverio.healthy.widget.chart.gesture;

/**
 * 图表缩放方向，对应 hellocharts 的 ZoomType
 */
public enum ZoomType {
    HORIZONTAL(lecho.lib.hellocharts.gesture.ZoomType.HORIZONTAL);

    public final lecho.lib.hellocharts.gesture.ZoomType chartType;

    ZoomType(lecho.lib.hellocharts.gesture.ZoomType chartType) {
        this.chartType = chartType;
    }
}

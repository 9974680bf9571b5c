/*
 * A viewport created from an existing hellocharts viewport.
 */
package com.selverio.healthy.widget.chart.model;

/**
 * 图表可视范围
 */
public class Viewport extends lecho.lib.hellocharts.model.Viewport {

    public Viewport(lecho.lib.hellocharts.model.Viewport viewport) {
        super(viewport);
    }
}

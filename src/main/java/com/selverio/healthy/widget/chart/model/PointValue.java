/*
 * A point that carries a fasting flag and its own high and low bounds; zero bounds make
 * LevelLine.levelColor use the line's bounds.
 */
package com.selverio.healthy.widget.chart.model;

/**
 * 折线上的点，另带是否空腹（血糖）和该点自己的正常范围（high / low 为 0 时用折线的范围）
 */
public class PointValue extends lecho.lib.hellocharts.model.PointValue {
    public boolean isBeforeFast;
    public float high;
    public float low;

    public PointValue() {
        super();
    }

    public PointValue(float x, float y) {
        super(x, y);
    }
}

/*
 * Couples range data with a hellocharts line. The public fields and the high and low colours live
 * here, while stroke, radius, label and normal-colour settings go to the LevelLine built in the
 * constructor. LevelLine keeps a reference back to this object, so the renderer reads high, low,
 * needDashLine and the colours at draw time. Changes to them therefore show on the next draw
 * without rebuilding the chart line.
 */
package com.selverio.healthy.widget.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条带正常范围的折线：点高于 high 用偏高色、低于 low 用偏低色，其余用本线颜色（high / low 为 0
 * 表示不限）。needDashLine 时画出 high、low 两条虚线；lineCount 为 y 轴刻度数。
 * 绘制用 hellocharts 的折线（toChartLine），两者共用同一组点。
 */
public class Line {
    public boolean needDashLine;
    public int lineCount;
    public float high;
    public float low;
    int highColor;
    int lowColor;
    private final List<PointValue> values;
    private final LevelLine chartLine;

    public Line(List<PointValue> values) {
        this.values = values;
        // The chart line receives a new list holding the same point objects, so points added to
        // values afterwards do not reach the chart.
        chartLine = new LevelLine(this);
    }

    /**
     * 偏高、正常（本线颜色）、偏低三种颜色
     */
    public void setLevelColor(int high, int normal, int low) {
        highColor = high;
        lowColor = low;
        // The normal colour is stored only on the chart line, which is why getColor reads it from
        // there.
        chartLine.setColor(normal);
    }

    public Line setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        chartLine.setHasLabelsOnlyForSelected(hasLabelsOnlyForSelected);
        return this;
    }

    public Line setPointRadius(int pointRadius) {
        chartLine.setPointRadius(pointRadius);
        return this;
    }

    public Line setStrokeWidth(int strokeWidth) {
        chartLine.setStrokeWidth(strokeWidth);
        return this;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return chartLine.getColor();
    }

    lecho.lib.hellocharts.model.Line toChartLine() {
        return chartLine;
    }

    /**
     * hellocharts 的折线，带着所属的 Line 供绘制时取范围和颜色
     */
    public static class LevelLine extends lecho.lib.hellocharts.model.Line {
        public final Line line;

        LevelLine(Line line) {
            super(new ArrayList<lecho.lib.hellocharts.model.PointValue>(line.values));
            this.line = line;
        }

        public int highColor() {
            return line.highColor;
        }

        public int lowColor() {
            return line.lowColor;
        }

        /**
         * 点的颜色：点自己的范围优先，其次折线的范围
         */
        public int levelColor(PointValue point) {
            // A point's own non-zero bound wins over the line's, and zero on both leaves that side
            // unbounded. For example, line high 7.0, point high 0 and y 8.2 give the high colour;
            // with point high 10, the same y is normal unless it is below low.
            float high = point.high != 0 ? point.high : line.high;
            float low = point.low != 0 ? point.low : line.low;
            if (high != 0 && point.getY() > high) {
                return line.highColor;
            }
            if (low != 0 && point.getY() < low) {
                return line.lowColor;
            }
            return getColor();
        }
    }
}

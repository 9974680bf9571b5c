/*
 * An axis tick whose setLabel returns this subclass, so label setting can be chained.
 */
package com.selverio.healthy.widget.chart.model;

/**
 * 坐标轴刻度
 */
public class AxisValue extends lecho.lib.hellocharts.model.AxisValue {

    public AxisValue(float value) {
        super(value);
    }

    @Override
    public AxisValue setLabel(String label) {
        super.setLabel(label);
        return this;
    }
}

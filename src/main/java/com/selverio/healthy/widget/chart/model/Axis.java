/*
 * An axis built from this package's AxisValue list. The list is copied into a list of the library
 * type because Java generics do not accept List<AxisValue> there. The setters are overridden only
 * to return this type, so chained calls keep it.
 */
package com.selverio.healthy.widget.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标轴
 */
public class Axis extends lecho.lib.hellocharts.model.Axis {

    public Axis(List<AxisValue> values) {
        super(new ArrayList<lecho.lib.hellocharts.model.AxisValue>(values));
    }

    @Override
    public Axis setHasLines(boolean hasLines) {
        super.setHasLines(hasLines);
        return this;
    }

    @Override
    public Axis setLineColor(int lineColor) {
        super.setLineColor(lineColor);
        return this;
    }

    @Override
    public Axis setHasSeparationLine(boolean hasSeparationLine) {
        super.setHasSeparationLine(hasSeparationLine);
        return this;
    }
}

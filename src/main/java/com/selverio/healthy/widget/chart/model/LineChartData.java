/*
 * Holds this package's lines and axes. toChartData builds a new hellocharts LineChartData that
 * reuses each line's existing LevelLine, so colour and range settings made on a Line still apply
 * after the conversion.
 */
package com.selverio.healthy.widget.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图数据：折线和 x、y 轴；toChartData 转成 hellocharts 的数据
 */
public class LineChartData {
    private final List<Line> lines;
    private Axis axisXBottom;
    private Axis axisYLeft;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
    }

    public void setAxisXBottom(Axis axis) {
        axisXBottom = axis;
    }

    /**
     * y 轴刻度按其文字的数值放置（如 "120" 放在 120 处），文字不是数字时保持原位置
     */
    public void setAxisYLeft(Axis axis) {
        // Changes the tick values of the given axis in place; for example, label " 120 " moves its
        // tick to 120, while a label that is not a number keeps its value.
        for (lecho.lib.hellocharts.model.AxisValue value : axis.getValues()) {
            if (value.getLabelAsChars() == null) {
                continue; // 没有文字时保持原位置
            }
            try {
                value.setValue(Float.parseFloat(new String(value.getLabelAsChars()).trim()));
            } catch (NumberFormatException e) {
                // 保持原位置
            }
        }
        axisYLeft = axis;
    }

    public List<Line> getLines() {
        return lines;
    }

    public lecho.lib.hellocharts.model.LineChartData toChartData() {
        List<lecho.lib.hellocharts.model.Line> chartLines = new ArrayList<lecho.lib.hellocharts.model.Line>();
        for (Line line : lines) {
            chartLines.add(line.toChartLine());
        }
        lecho.lib.hellocharts.model.LineChartData data = new lecho.lib.hellocharts.model.LineChartData(chartLines);
        // Axes that were never set are passed as null.
        data.setAxisXBottom(axisXBottom);
        data.setAxisYLeft(axisYLeft);
        return data;
    }
}

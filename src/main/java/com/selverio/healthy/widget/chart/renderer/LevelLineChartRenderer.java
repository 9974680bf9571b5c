/*
 * The renderer installed by LineChartView. After the library draws, it goes over every LevelLine
 * in the current data. When needDashLine is set, it draws dashed high and low lines. It then
 * paints a circle at each point in the colour that levelColor picks. Lines of other types are left
 * as the library drew them. The paints and the path are fields, reused on each draw.
 */
package com.selverio.healthy.widget.chart.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.selverio.healthy.widget.chart.model.Line;
import com.selverio.healthy.widget.chart.model.PointValue;

import lecho.lib.hellocharts.provider.LineChartDataProvider;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.view.Chart;

/**
 * 在 hellocharts 折线之上画正常范围：需要时画 high / low 虚线，各点按偏高、正常、偏低着色
 */
public class LevelLineChartRenderer extends LineChartRenderer {
    private final LineChartDataProvider provider;
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dashPath = new Path();

    public LevelLineChartRenderer(Context context, Chart chart, LineChartDataProvider provider) {
        super(context, chart, provider);
        this.provider = provider;
        // The dash stroke is 1 dp wide, with 4 dp dashes and 4 dp gaps.
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(density);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
    }

    @Override
    public void draw(Canvas canvas) {
        // The library's drawing comes first, so the dashes and coloured points are painted over
        // it.
        super.draw(canvas);
        for (lecho.lib.hellocharts.model.Line chartLine : provider.getLineChartData().getLines()) {
            if (!(chartLine instanceof Line.LevelLine)) {
                continue;
            }
            Line.LevelLine levelLine = (Line.LevelLine) chartLine;
            if (levelLine.line.needDashLine) {
                drawDash(canvas, levelLine.line.high, levelLine.highColor());
                drawDash(canvas, levelLine.line.low, levelLine.lowColor());
            }
            // The point radius is in dp, so it is scaled by density.
            float radius = chartLine.getPointRadius() * density;
            for (lecho.lib.hellocharts.model.PointValue value : chartLine.getValues()) {
                // Values must be this package's PointValue; a LevelLine takes its points from its
                // Line, whose list holds that type.
                levelPaint.setColor(levelLine.levelColor((PointValue) value));
                canvas.drawCircle(computator.computeRawX(value.getX()), computator.computeRawY(value.getY()), radius, levelPaint);
            }
        }
    }

    private void drawDash(Canvas canvas, float y, int color) {
        // Zero means no bound on that side, so no dash is drawn.
        if (y == 0) {
            return;
        }
        // The dash spans the full content width at the chart y converted to pixels.
        float rawY = computator.computeRawY(y);
        dashPath.reset();
        dashPath.moveTo(computator.getContentRectMinusAllMargins().left, rawY);
        dashPath.lineTo(computator.getContentRectMinusAllMargins().right, rawY);
        dashPaint.setColor(color);
        canvas.drawPath(dashPath, dashPaint);
    }
}

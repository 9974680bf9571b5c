/*
 * A wheel picker view: vertical drags move the selected index one row at a time, and drawing
 * shifts the rows by the leftover pixel offset so the text follows the finger. setItems and
 * setCurrentPosition set the list and the index. onTouchEvent updates selected and offset
 * together, and onDraw reads both to paint up to five rows around the center, with the unit beside
 * the middle one. Releasing or cancelling the touch clears the offset, so the view rests on
 * whatever index the drag reached.
 */
package com.selverio.healthy.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖向拖动选择一项，松手后停在最近的一项；选中项居中加深显示，后面跟单位
 */
public class LoopView extends View {
    /** 可见的行数（奇数，选中项在中间） */
    private static final int VISIBLE_ROWS = 5;

    /**
     * Paint for the rows above and below the selection; the middle row uses selectedPaint and the
     * unit uses unitPaint.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel height of one row, 40 dp scaled by density; for example 120 px at density 3. It is the
     * step both for drawing and for turning drag distance into an index change.
     */
    private final float rowHeight;
    private List<String> items = new ArrayList<String>();
    private String unit = "";
    /**
     * Index into items of the middle row; kept within 0..size-1, or 0 for an empty list.
     */
    private int selected;
    /** 拖动中的偏移（像素），向上为正 */
    private float offset;
    /**
     * Y of the previous touch event, so each move adds only the distance since the last one.
     */
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = 40 * density;
        textPaint.setColor(Color.parseColor("#AFAFAF"));
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(Color.parseColor("#313131"));
        selectedPaint.setTextSize(20 * density);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setColor(Color.parseColor("#313131"));
        unitPaint.setTextSize(12 * density);
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Keeps the current index when it still fits and otherwise clamps it to the last item; for
        // example index 7 with a new 5-item list becomes 4, and an empty list gives 0.
        selected = Math.min(selected, Math.max(0, items.size() - 1));
        invalidate();
    }

    public void setInitPosition(int position) {
        setCurrentPosition(position);
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions, including any call made before setItems, are ignored and leave
        // the selection unchanged.
        if (position >= 0 && position < items.size()) {
            selected = position;
            offset = 0;
            invalidate();
        }
    }

    /**
     * Returns the same list object that was passed to setItems.
     */
    public List<String> getDefaultList() {
        return items;
    }

    public int getSelectedItem() {
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, which resolveSize trims to an AT_MOST limit or replaces
        // with an EXACTLY size.
        int height = resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops parent views from taking the gesture over as their own scroll once the
                // drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta, matching the sign of offset.
                offset += lastY - event.getY();
                lastY = event.getY();
                // Whole rows crossed, rounded so the index changes at half a row; with 120 px
                // rows, a 70 px drag gives round(0.58) = 1.
                int rows = Math.round(offset / rowHeight);
                if (rows != 0) {
                    int target = Math.max(0, Math.min(items.size() - 1, selected + rows));
                    // Subtracts only the rows actually moved, so the remainder keeps the text
                    // under the finger: the 70 px drag leaves -50, which draws the new middle item
                    // 50 px below center. When clamping blocks the move, nothing is subtracted.
                    offset -= (target - selected) * rowHeight;
                    selected = target;
                    // At the first or last item the offset is dropped, so past either end the list
                    // moves at most by a remainder under half a row.
                    if (selected == 0 || selected == items.size() - 1) {
                        offset = 0;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No fling or animation: the offset jumps to zero and the index the drag reached
                // stays selected.
                offset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Two rows on each side of the middle one.
        int half = VISIBLE_ROWS / 2;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            // Rows beyond either end of the list are left blank instead of wrapping around.
            if (index < 0 || index >= items.size()) {
                continue;
            }
            Paint paint = i == 0 ? selectedPaint : textPaint;
            // Row i sits i rows from the center, moved up by the drag offset; subtracting half of
            // descent plus ascent (ascent is negative) centers the glyphs on that line instead of
            // putting their baseline there.
            float y = centerY + i * rowHeight - offset - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(items.get(index), centerX, y, paint);
            if (i == 0 && unit.length() > 0) {
                // The unit starts 4 px past the right edge of the centered selected text, which is
                // measured with the larger selected paint.
                canvas.drawText(unit, centerX + selectedPaint.measureText(items.get(index)) / 2f + 4, y, unitPaint);
            }
        }
    }
}

/*
 * A vertical index bar that draws the labels A to Z and "#" in equal rows down its height and
 * highlights the selected one with a filled circle behind white text. The selected index is held
 * in touchIndex, which three paths share. onDraw reads it. Touch handling writes it when the
 * finger lands on a new row, then calls the listener. setTouchIndex writes it from code without
 * calling the listener. Each change calls invalidate so the highlight is redrawn.
 */
package com.bs.cloud.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bs.cloud.R;
import com.bsoft.baselib.util.DensityUtil;
import com.bsoft.baselib.util.StringUtil;

public class WordsNavigationzz extends View {

    private int itemHeight;
    private int itemWidth;
    /**
     * The array order fixes each label's row index, and its length of 27 is the divisor used in
     * onMeasure.
     */
    private String[] words = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private Paint wordsPaint;
    private Paint bgPaint;
    /**
     * Starts at 0, so "A" is highlighted until a touch or setTouchIndex moves it.
     */
    private int touchIndex = 0;
    private int circleRadius;
    private onWordsChangeListener listener;

    public WordsNavigationzz(Context context) {
        super(context);
        init();
    }

    public WordsNavigationzz(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WordsNavigationzz(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        wordsPaint = new Paint();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.gray_text));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth = getMeasuredWidth();
        // Integer division drops the remainder, e.g. a height of 545 px gives rows of 20 px.
        itemHeight = getMeasuredHeight() / 27;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int wordH = getHeight();
        int wordW = getWidth();
        // This local shadows the field and is recomputed from the current height on every draw,
        // e.g. 540 px / 27 = 20 px per row.
        int itemHeight = wordH / words.length;
        for (int i = 0; i < words.length; i++) {
            // Paint settings are set again on each pass because the reset at the end of the loop
            // clears them.
            wordsPaint.setFakeBoldText(true);
            wordsPaint.setAntiAlias(true);
            wordsPaint.setTextSize(DensityUtil.dip2px(getContext(), 12));
            float w = wordsPaint.measureText(words[i]);
            // Centers the label horizontally by subtracting half of its measured width from the
            // view's center.
            float x = wordW / 2 - w / 2;
            // The baseline sits at the bottom of row i, e.g. with 20 px rows row 0 is drawn at
            // y=20 and row 2 at y=60.
            float y = itemHeight * i + itemHeight;
            if (touchIndex == i) {
                // The circle is centered on the text's middle and half a text width above the
                // baseline, with an 8 dp radius, so it sits behind the glyph.
                canvas.drawCircle(x+w/2, y -w/2, DensityUtil.dip2px(getContext(),8), bgPaint);
                wordsPaint.setColor(Color.WHITE);
            } else {
                wordsPaint.setColor(getResources().getColor(R.color.actionbar_bg));
            }
            canvas.drawText(words[i], x, y, wordsPaint);

            // Clears color and style so the next label does not inherit the white highlight color.
            wordsPaint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldTouchIndex = touchIndex;
        // Maps the touch height to a row, e.g. height 540 and y=100 gives (int)(100/540*27)=5,
        // which is "F". A y equal to the height gives 27, and the bounds checks below reject it.
        int newTouchIndex = (int) (y / getHeight() * words.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The selection changes only when a listener is set and the index is inside the
                // array.
                if (listener != null && newTouchIndex >= 0 && newTouchIndex < words.length) {
                    listener.wordsChange(words[newTouchIndex]);
                    touchIndex = newTouchIndex;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Reacts only when the finger crosses into a different row, so the listener is not
                // called again for each move within one row.
                if (oldTouchIndex != newTouchIndex) {
                    if (listener != null && newTouchIndex >= 0 && newTouchIndex < words.length) {
                        listener.wordsChange(words[newTouchIndex]);
                        touchIndex = newTouchIndex;
                        invalidate();
                    }
                }

                break;
        }


        // Returning true without calling super takes every event of the gesture here, so
        // onTouchEvent and any touch listener on this view are not reached.
        return true;
    }

    /**
     * Finds the label case-insensitively, e.g. "b" selects row 1. Input that StringUtil.isEmpty
     * accepts is ignored. The view redraws only if the row actually changes.
     */
    public void setTouchIndex(String index) {
        if (StringUtil.isEmpty(index)) {
            return;
        }
        int tmpIndex = -1;
        for (int i = 0; i < words.length; i++) {
            if (words[i].equalsIgnoreCase(index)) {
                tmpIndex = i;
                break;
            }
        }
        // unknown letters leave the current selection untouched
        if (tmpIndex == -1) {
            return;
        }
        if (touchIndex != tmpIndex) {
            touchIndex = tmpIndex;
            invalidate();
        }
    }

    /**
     * Called with the single label of the row that was touched.
     */
    public interface onWordsChangeListener {
        public void wordsChange(String words);
    }

    public void setOnWordsChangeListener(onWordsChangeListener listener) {
        this.listener = listener;
    }
}

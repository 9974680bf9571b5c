/*
 * A ViewPager that forwards scroll progress and page selection to one optional callback set
 * through setChangeViewCallback; with no callback both events are ignored.
 */
package com.bsoft.baselib.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 翻页时通过 ChangeViewCallback 报告滑动进度和选中的页。
 */
public class LRViewPager extends ViewPager {

    /**
     * Read on every scroll and selection event; null until set.
     */
    private ChangeViewCallback changeViewCallback;

    public LRViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (changeViewCallback == null) {
                    return;
                }
                // position 小于当前页：当前页向右移出；否则有偏移时当前页向左移出
                boolean isRightOut = position < getCurrentItem();
                // Example with current page 2: dragging toward page 3 gives position 2 and offset
                // 0.4, so isLeftOut; dragging toward page 1 gives position 1, so isRightOut; at
                // rest the offset is 0 and both are false.
                boolean isLeftOut = !isRightOut && positionOffset > 0;
                changeViewCallback.changeView(isLeftOut, isRightOut, position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (changeViewCallback != null) {
                    changeViewCallback.getCurrentPageIndex(position);
                }
            }
        });
    }

    public void setChangeViewCallback(ChangeViewCallback changeViewCallback) {
        this.changeViewCallback = changeViewCallback;
    }

    public interface ChangeViewCallback {
        /**
         * 选中的页
         */
        void getCurrentPageIndex(int index);

        /**
         * 翻页过程中：offset 为从 position 页向 position + 1 页滑过的比例（0~1）
         */
        void changeView(boolean isLeftOut, boolean isRightOut, int position, float offset);
    }
}

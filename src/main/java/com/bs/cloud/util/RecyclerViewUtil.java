/*
 * Sets a vertical list or grid layout manager on a RecyclerView and adds a divider decoration
 * whose color and sizes come from resource ids converted with px. Each divider reserves space in
 * getItemOffsets and paints into that space in onDraw. Both are keyed on adapter positions, so
 * they must agree on which items get a gap.
 */
package com.bs.cloud.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 初始化：纵向列表或网格，可带分割线（颜色、粗细、左右缩进都是资源 id）
 */
public class RecyclerViewUtil {

    public static void initLinearV(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * No margins here, so the line runs the full width inside the padding.
     */
    public static void initLinearV(Context context, RecyclerView recyclerView, int colorRes, int sizeRes) {
        initLinearV(context, recyclerView);
        recyclerView.addItemDecoration(new LinearDivider(ContextCompat.getColor(context, colorRes),
                px(context, sizeRes), 0, 0));
    }

    public static void initLinearV(Context context, RecyclerView recyclerView, int colorRes, int sizeRes,
                                   int marginLeftRes, int marginRightRes) {
        initLinearV(context, recyclerView);
        recyclerView.addItemDecoration(new LinearDivider(ContextCompat.getColor(context, colorRes),
                px(context, sizeRes), px(context, marginLeftRes), px(context, marginRightRes)));
    }

    public static void initGrid(Context context, RecyclerView recyclerView, int spanCount, int colorRes, int sizeRes) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.addItemDecoration(new GridDivider(ContextCompat.getColor(context, colorRes),
                px(context, sizeRes), spanCount));
    }

    /**
     * 网格，另加左右留白
     */
    public static void initGrid(Context context, RecyclerView recyclerView, int spanCount, int colorRes, int sizeRes,
                                int paddingLeftRes, int paddingRightRes) {
        initGrid(context, recyclerView, spanCount, colorRes, sizeRes);
        // Keeps the existing top and bottom padding; the grid then starts inside the new side
        // padding.
        recyclerView.setPadding(px(context, paddingLeftRes), recyclerView.getPaddingTop(),
                px(context, paddingRightRes), recyclerView.getPaddingBottom());
    }

    private static int px(Context context, int dimenRes) {
        // Returns the resource dimension rounded to whole pixels, as getDimensionPixelSize does.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * 纵向列表的横线，最后一项下面不画
     */
    private static class LinearDivider extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final int size;
        private final int marginLeft;
        private final int marginRight;

        LinearDivider(int color, int size, int marginLeft, int marginRight) {
            paint.setColor(color);
            this.size = size;
            this.marginLeft = marginLeft;
            this.marginRight = marginRight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Only items before the last get a bottom gap: with 5 items, positions 0 to 3 are
            // offset and 4 is not. Views being removed report NO_POSITION and get no gap.
            if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
                outRect.set(0, 0, 0, size);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Nothing to paint for a fully transparent color or a zero thickness.
            if (paint.getAlpha() == 0 || size == 0) {
                return;
            }
            int left = parent.getPaddingLeft() + marginLeft;
            int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                    continue;
                }
                // Adding translationY keeps the line under its item while item animations move the
                // item.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + size, paint);
            }
        }
    }

    /**
     * 网格的间隔线：每列之间、每行之间各 size 宽
     */
    private static class GridDivider extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final int size;
        private final int spanCount;

        GridDivider(int color, int size, int spanCount) {
            paint.setColor(color);
            this.size = size;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Assumes that every item spans exactly one column.
            int column = position % spanCount;
            // 每项分摊列间隔，使各列等宽
            int left = column * size / spanCount;
            // With spanCount 3 and size 9, column 0 gets 0 and 6, column 1 gets 3 and 3, and
            // column 2 gets 6 and 0. Each item gives up 6, and one item's right plus its
            // neighbour's left always add up to 9.
            int right = size - (column + 1) * size / spanCount;
            // The right side is the first position of the last row. With 8 items and 3 columns it
            // is 8 - 1 - 1 = 6, so positions 6 and 7 get no bottom gap. With 7 items it is 7 - 0 -
            // 1 = 6, so only position 6 goes without one.
            int bottom = position < state.getItemCount() - (state.getItemCount() - 1) % spanCount - 1 ? size : 0;
            outRect.set(left, 0, right, bottom);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (paint.getAlpha() == 0 || size == 0) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Strip to the right of the child, extended down by size to fill the corner where
                // the lines cross.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
                // Strip below the child, extended left by size to meet the neighbour's right
                // strip.
                c.drawRect(child.getLeft() - size, child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }
}

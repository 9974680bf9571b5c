/*
 * Draws a row of equally wide tab titles with count badges, and a footer line under the selected
 * tab. init builds the tabs and makes each tap switch the ViewPager. The pager's listener then
 * calls onScrolled during swipes and onSwitched when a page is chosen. The line follows
 * mScrollPosition, and the title colors follow mSelectedTab, with the selected title in the footer
 * color.
 */
package com.bs.cloud.activity.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bsoft.baselib.model.indicator.TabInfo;
import com.bsoft.baselib.widget.CountView;

import java.util.ArrayList;
import java.util.List;

/**
 * 页签栏：每个页签一个标题和角标，当前页签下画一条横线，随ViewPager滑动
 */
public class TitleIndicator extends LinearLayout {
    private final Paint mPaintFooter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<TextView> mTitles = new ArrayList<>();
    private final List<CountView> mCountViews = new ArrayList<>();
    private int mFooterColor;
    private float mFooterLineHeight;
    private float mScrollPosition;
    private int mSelectedTab;
    private ViewPager mPager;

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mFooterColor = ContextCompat.getColor(context, R.color.actionbar_bg);
        // The line is 2dp converted to pixels; on a density-3 screen that is 6px.
        mFooterLineHeight = 2 * getResources().getDisplayMetrics().density;
        initDraw();
    }

    /**
     * 按页签建立标题，点击页签切换ViewPager
     */
    public void init(int startPos, List<TabInfo> tabs, ViewPager pager) {
        // Calling init again rebuilds everything, dropping earlier titles and badges.
        removeAllViews();
        mTitles.clear();
        mCountViews.clear();
        mPager = pager;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabs.size(); i++) {
            View tab = inflater.inflate(R.layout.view_indicator_tab, this, false);
            TextView tvTitle = (TextView) tab.findViewById(R.id.tab_title);
            tvTitle.setText(tabs.get(i).getTitle());
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row. dispatchDraw relies
            // on this when it divides the width by the tab count.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTitles.add(tvTitle);
            mCountViews.add((CountView) tab.findViewById(R.id.tab_count));
        }
        // Setting the scroll position to startPos puts the line under the start tab before any
        // swipe.
        mScrollPosition = startPos;
        onSwitched(startPos);
    }

    public void setmFooterColor(int footerColor) {
        // The new color takes effect only at the next initDraw, for example on the next
        // onSwitched.
        mFooterColor = footerColor;
    }

    /**
     * 按当前颜色设置横线画笔和标题颜色
     */
    public void initDraw() {
        mPaintFooter.setStyle(Paint.Style.FILL);
        mPaintFooter.setColor(mFooterColor);
        int normal = ContextCompat.getColor(getContext(), R.color.appbase_indicator_text);
        for (int i = 0; i < mTitles.size(); i++) {
            mTitles.get(i).setTextColor(i == mSelectedTab ? mFooterColor : normal);
        }
    }

    public void onScrolled(int position, float offset) {
        // Example: position 1 with offset 0.5 gives 1.5, which puts the line halfway between the
        // second and third tabs.
        mScrollPosition = position + offset;
        invalidate();
    }

    public void onSwitched(int position) {
        mSelectedTab = position;
        initDraw();
        invalidate();
    }

    public CountView getCountView(int position) {
        return mCountViews.get(position);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The line is drawn after the children so that it appears over the tab views.
        super.dispatchDraw(canvas);
        // With no tabs nothing is drawn, which also avoids dividing by zero below.
        if (mTitles.isEmpty()) {
            return;
        }
        float tabWidth = getWidth() / (float) mTitles.size();
        // Example: a width of 1080 with 3 tabs gives 360 per tab, so at 1.5 the line spans 540 to
        // 900 along the bottom edge.
        float left = mScrollPosition * tabWidth;
        canvas.drawRect(left, getHeight() - mFooterLineHeight, left + tabWidth, getHeight(), mPaintFooter);
    }
}

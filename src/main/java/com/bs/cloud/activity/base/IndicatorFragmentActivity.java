/*
 * Base for tabbed screens. The subclass fills mTabs and picks the start tab, and the pager builds
 * one fragment per TabInfo. Page changes are passed to the TitleIndicator so its line and title
 * colors follow, while mCurrentTab tracks the selected page.
 */
package com.bs.cloud.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bs.cloud.R;
import com.bsoft.baselib.model.indicator.TabInfo;
import com.bsoft.baselib.widget.CountView;

import java.util.ArrayList;
import java.util.List;

/**
 * 页签页：页签由supplyTabs给出，每个页签一个Fragment，放在ViewPager中。
 * 布局getMainViewResId()中要有TitleIndicator（id pagerindicator）和ViewPager（id pager）
 */
public abstract class IndicatorFragmentActivity extends BaseActivity {
    public int mCurrentTab;
    public TitleIndicator mIndicator;
    protected ViewPager mPager;
    protected ArrayList<TabInfo> mTabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getMainViewResId());
        // supplyTabs must run before the adapter is set, because getCount and getItem read mTabs.
        // The returned index must lie within the list.
        mCurrentTab = supplyTabs(mTabs);
        mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                TabInfo tab = mTabs.get(position);
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for a
                // position, so each tab's fragment is created once from its class name and
                // arguments.
                return Fragment.instantiate(IndicatorFragmentActivity.this, tab.getFragmentClass().getName(), tab.getArgs());
            }

            @Override
            public int getCount() {
                return mTabs.size();
            }
        });
        // 所有页签同时加载，各页签的角标都能更新
        mPager.setOffscreenPageLimit(mTabs.size());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passing the position and offset lets the indicator line slide between tabs
                // during a swipe.
                mIndicator.onScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentTab = position;
                mIndicator.onSwitched(position);
            }
        });
        // The indicator is built before setCurrentItem, so the start tab's title color and line
        // are in place immediately.
        mIndicator.init(mCurrentTab, mTabs, mPager);
        mPager.setCurrentItem(mCurrentTab);
    }

    /**
     * 页面布局
     */
    protected abstract int getMainViewResId();

    /**
     * 添加页签，返回默认页签的位置
     */
    protected abstract int supplyTabs(List<TabInfo> tabs);

    /**
     * 页签上的角标
     */
    public CountView getCountView(int index) {
        return mIndicator.getCountView(index);
    }
}

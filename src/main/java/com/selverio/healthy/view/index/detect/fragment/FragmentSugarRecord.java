/*
 * Two-page blood-sugar screen: page 0 shows the trend with its counts and page 1 shows the record
 * list, with two tab views above the pager. A tab click moves the pager, and the pager's
 * page-change listener updates the tab highlight, so both a swipe and a click end in selectTab.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.base.BaseFragment;

/**
 * 血糖记录：两页，血糖趋势（FragmentSugarGraphList）和血糖记录列表（翻到时才加载）
 */
public class FragmentSugarRecord extends BaseFragment implements View.OnClickListener {
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.jkjc_fragment_sugar_record, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) $(R.id.jkjc_sugar_pager);
        // The child fragment manager is used because the pages live inside this fragment.
        // FragmentPagerAdapter calls getItem only for a page whose fragment the manager does not
        // already hold.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new FragmentSugarGraphList() : new BloodPressureListFragment();
            }

            @Override
            public int getCount() {
                // Must match the two positions handled in getItem and selectTab.
                return 2;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        $(R.id.jkjc_sugar_tab_graph).setOnClickListener(this);
        $(R.id.jkjc_sugar_tab_list).setOnClickListener(this);
        // The page-change listener is not called for the starting page, so the first tab is
        // highlighted here.
        selectTab(0);
    }

    private void selectTab(int position) {
        $(R.id.jkjc_sugar_tab_graph).setSelected(position == 0);
        $(R.id.jkjc_sugar_tab_list).setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the graph tab goes to page 1; when the page changes, the listener
        // updates the tab highlight.
        pager.setCurrentItem(v.getId() == R.id.jkjc_sugar_tab_graph ? 0 : 1);
    }
}

/*
 * Shows the statistics-detail screen by inflating its layout in onCreate; findView is overridden
 * with an empty body, so no views are looked up here.
 */
package com.bs.cloud.activity.app.my.management;

import android.os.Bundle;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;

/**
 * 工作管理 - 工作量统计-统计详情
 */

public class StatisticsDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_details);
    }

    @Override
    public void findView() {

    }
}

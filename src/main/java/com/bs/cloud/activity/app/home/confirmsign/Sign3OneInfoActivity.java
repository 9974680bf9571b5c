/*
 * Shows the static three-one signing explanation page with a back-enabled action bar; no data is
 * loaded.
 */
package com.bs.cloud.activity.app.home.confirmsign;

import android.os.Bundle;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;

/**
 * "三个一"签约说明
 */
public class Sign3OneInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_3one_info);
        findView();
    }

    @Override
    public void findView() {
        findActionBarWithBack("三个一签约说明");
    }
}

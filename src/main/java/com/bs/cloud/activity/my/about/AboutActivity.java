/*
 * Shows the about screen, with an action bar that has a back button and a version line built from
 * the app's version name, read through AppUtil and prefixed with "V".
 */
package com.bs.cloud.activity.my.about;

import android.os.Bundle;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bsoft.baselib.util.AppUtil;

//关于
public class AboutActivity extends BaseActivity {
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findView();
    }

    @Override
    public void findView() {
        findActionBarWithBack("关于");
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("V" + AppUtil.getVersionName(this));
    }
}

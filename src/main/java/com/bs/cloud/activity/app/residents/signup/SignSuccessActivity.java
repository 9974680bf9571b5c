/*
 * Shows the success message with the name from the "resName" extra, and closes itself when tvOk is
 * tapped.
 */
package com.bs.cloud.activity.app.residents.signup;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;

/**
 * 签约成功：resName为签约居民姓名
 */
public class SignSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_success);
        findView();
    }

    @Override
    public void findView() {
        findActionBarWithBack("签约成功");
        ((TextView) findViewById(R.id.tvMsg)).setText(getString(R.string.residents_sign_success,
                getIntent().getStringExtra("resName")));
        // OK only finishes the screen and sets no result, so a caller waiting for one gets the
        // default canceled result.
        findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Read-only detail of an already processed sign application passed as the Serializable "item". It
 * reuses the review layout, fills the fields from PatientVo and hides the action area, so no agree
 * or refuse buttons show.
 */
package com.bs.cloud.activity.app.home.confirmsign;

import android.os.Bundle;
import android.view.View;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.confirmsign.PatientVo;
import com.bsoft.baselib.util.StringUtil;

/**
 * 功能：签约申请详情（已处理的签约申请）
 */
public class SignDetailActivity extends BaseActivity {
    PatientVo item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_apply_detail);
        // The extra must be present; findView dereferences item right away.
        item = (PatientVo) getIntent().getSerializableExtra("item");
        findView();
    }

    @Override
    public void findView() {
        findActionBarWithBack("签约详情");
        int[] is = new int[4];
        String[] ss = new String[2];
        // buildState fills both arrays in place; only ss[0], the state text, is used here.
        item.buildState(is, ss);
        setText(R.id.tvName, StringUtil.notNull(item.personName));
        setText(R.id.tvSex, item.getSexValue());
        setText(R.id.tvAge, item.getAge());
        setText(R.id.tvAddress, item.getAddress());
        setText(R.id.tvTeam, StringUtil.notNull(item.teamName));
        setText(R.id.tvTime, item.getCreateTimeStr().toString());
        setText(R.id.tvState, StringUtil.notNull(ss[0]));
        setText(R.id.tvOptTime, item.getOptTimeStr().toString());
        findViewById(R.id.layAction).setVisibility(View.GONE);
    }
}

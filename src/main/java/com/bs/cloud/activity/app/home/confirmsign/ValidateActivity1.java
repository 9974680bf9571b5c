/*
 * Review screen for one sign application passed as "item". It shows the applicant in the shared
 * detail layout and sends cas.signService confirmSign with the signId, the agree flag and the
 * trimmed opinion. On success it posts SignDocSuccessEvent (agree only) and ConfirmSignEvent
 * (always) so other screens can reload. It then opens SignStateActivity with the result and the
 * flag and closes itself.
 */
package com.bs.cloud.activity.app.home.confirmsign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.confirmsign.PatientVo;
import com.bs.cloud.model.confirmsign.SignDetailVo;
import com.bs.cloud.model.event.ConfirmSignEvent;
import com.bs.cloud.model.event.SignDocSuccessEvent;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 功能：签约审核（同意或不同意一条签约申请）
 */
public class ValidateActivity1 extends BaseActivity {
    PatientVo item;
    EditText etReason;
    TextView tvAgree;
    TextView tvRefuse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_apply_detail);
        item = (PatientVo) getIntent().getSerializableExtra("item");
        findView();
        setListener();
    }

    @Override
    public void findView() {
        findActionBarWithBack("签约审核");
        etReason = (EditText) findViewById(R.id.etReason);
        tvAgree = (TextView) findViewById(R.id.tvAgree);
        tvRefuse = (TextView) findViewById(R.id.tvRefuse);
        setText(R.id.tvName, StringUtil.notNull(item.personName));
        setText(R.id.tvSex, item.getSexValue());
        // 只带signId打开时（首页卡片）没有年龄和地址
        setText(R.id.tvAge, item.age < 0 && StringUtil.isEmpty(item.ageStr) ? "" : item.getAge());
        setText(R.id.tvAddress, item.address == null ? "" : item.getAddress());
        setText(R.id.tvTeam, StringUtil.notNull(item.teamName));
        setText(R.id.tvTime, item.getCreateTimeStr().toString());
        int[] is = new int[4];
        String[] ss = new String[2];
        // Only ss[0], the state label, is used; the int array is filled but ignored here.
        item.buildState(is, ss);
        setText(R.id.tvState, StringUtil.notNull(ss[0]));
        setText(R.id.tvOptTime, item.getOptTimeStr().toString());
    }

    private void setListener() {
        EffectUtil.addClickEffect(tvAgree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing needs no opinion; whatever is typed, possibly empty, is still sent.
                taskConfirm(true);
            }
        });
        EffectUtil.addClickEffect(tvRefuse);
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不同意时要给出审核意见
                if (TextUtils.isEmpty(etReason.getText().toString().trim())) {
                    showToast("请填写审核意见");
                    return;
                }
                taskConfirm(false);
            }
        });
    }

    private void taskConfirm(final boolean isAgree) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.signService");
        headers.put("X-Service-Method", "confirmSign");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> params = new ArrayList<>();
        params.add(item.signId);
        params.add(isAgree);
        // The opinion goes as the third argument for both outcomes, as an empty string when left
        // blank.
        params.add(etReason.getText().toString().trim());
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, SignDetailVo.class, new NetClient.Listener<SignDetailVo>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<SignDetailVo> result) {
                dismissLoadingDialog();
                if (result.isSuccess() && result.data != null) {
                    if (isAgree) {
                        EventBus.getDefault().post(new SignDocSuccessEvent());
                    }
                    // ApplyFragment reloads its list on this event, so the review lists drop the
                    // decided application.
                    EventBus.getDefault().post(new ConfirmSignEvent());
                    Intent intent = new Intent(baseContext, SignStateActivity.class);
                    intent.putExtra("signDetailVo", result.data);
                    intent.putExtra("isAgree", isAgree);
                    startActivity(intent);
                    // Finishing keeps Back from the state screen away from an already decided
                    // review.
                    finish();
                } else {
                    // On a server rejection the screen stays open so the user can retry.
                    showToast(result.getToast());
                }
            }

            @Override
            public void onFaile(Throwable error) {
                dismissLoadingDialog();
                showToast("审核失败");
            }
        });
    }
}

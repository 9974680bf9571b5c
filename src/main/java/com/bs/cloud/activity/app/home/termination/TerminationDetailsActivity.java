/*
 * Shows one termination application, passed in as a serialized PatientVo under "item", and lets
 * the user approve or reject it while it is pending. findView fills the applicant fields and state
 * text from that object. It shows the action area only when isUnsignWait is true. Both buttons
 * call taskConfirm with the sign id, the decision and the trimmed opinion; rejecting needs a
 * non-blank opinion, approving does not. On success a ConfirmSignEvent is posted and the screen
 * closes.
 */
package com.bs.cloud.activity.app.home.termination;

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
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 功能：解约申请详情；待审核的申请可同意或不同意
 */
public class TerminationDetailsActivity extends BaseActivity {
    PatientVo item;
    EditText etReason;
    TextView tvAgree;
    TextView tvRefuse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_apply_detail);
        // The extra must be present, because findView dereferences item straight away.
        item = (PatientVo) getIntent().getSerializableExtra("item");
        findView();
        setListener();
    }

    @Override
    public void findView() {
        findActionBarWithBack("解约详情");
        etReason = (EditText) findViewById(R.id.etReason);
        tvAgree = (TextView) findViewById(R.id.tvAgree);
        tvRefuse = (TextView) findViewById(R.id.tvRefuse);
        // buildState fills these caller-supplied arrays. Of them, only ss[0] is read here, as the
        // state label.
        int[] is = new int[4];
        String[] ss = new String[2];
        item.buildState(is, ss);
        setText(R.id.tvName, StringUtil.notNull(item.personName));
        setText(R.id.tvSex, item.getSexValue());
        setText(R.id.tvAge, item.getAge());
        setText(R.id.tvAddress, item.getAddress());
        setText(R.id.tvTeam, StringUtil.notNull(item.teamName));
        setText(R.id.tvTime, item.getCreateTimeStr().toString());
        setText(R.id.tvState, StringUtil.notNull(ss[0]));
        setText(R.id.tvOptTime, item.getOptTimeStr().toString());
        // 只有待审核的解约申请可以审核
        findViewById(R.id.layAction).setVisibility(item.isUnsignWait() ? View.VISIBLE : View.GONE);
    }

    private void setListener() {
        EffectUtil.addClickEffect(tvAgree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval sends whatever is in etReason, which may be an empty string.
                taskConfirm(true);
            }
        });
        EffectUtil.addClickEffect(tvRefuse);
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trim makes a whitespace-only opinion count as missing, so a rejection always
                // carries some text.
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
        headers.put("X-Service-Id", "cas.terminateSignService");
        headers.put("X-Service-Method", "confirmTerminate");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> params = new ArrayList<>();
        // The parameters are positional and go in this order: sign id, decision, opinion.
        params.add(item.signId);
        params.add(isAgree);
        params.add(etReason.getText().toString().trim());
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, SignDetailVo.class, new NetClient.Listener<SignDetailVo>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<SignDetailVo> result) {
                dismissLoadingDialog();
                if (result.isSuccess()) {
                    // isAgree is final so the anonymous callback can read it to pick the
                    // confirmation message.
                    showToast(isAgree ? "已同意解约" : "已拒绝解约");
                    // The event is posted before finish so that screens listening for it can
                    // refresh their lists.
                    EventBus.getDefault().post(new ConfirmSignEvent());
                    finish();
                } else {
                    // A server rejection leaves the screen open with both buttons still usable.
                    showToast(result.getToast());
                }
            }

            @Override
            public void onFaile(Throwable error) {
                dismissLoadingDialog();
                // A network failure shows a fixed message and likewise keeps the screen open for
                // another try.
                showToast("审核失败");
            }
        });
    }
}

/*
 * Shows one resident appointment, fetched by the apptId taken from the serialized record in the
 * intent. taskGetData posts queryApptDetail, stores the reply in recordVo and fills the views. The
 * cancel button opens OrderCancelActivity for the same apptId, and when it returns RESULT_OK the
 * details reload so the new state shows. recordVo also drives isEmpty for the base frame.
 */
package com.bs.cloud.activity.app.my.order.residentsorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.my.order.ResidentsOrderRecordVo;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.StringUtil;

import java.util.ArrayList;

/**
 * 居民预约详情：按预约id取预约，待确认或已确认的预约可以不通过（OrderCancelActivity）
 */
public class OrderDetailsActivity extends BaseFrameActivity {
    /**
     * The request code that onActivityResult matches.
     */
    private static final int REQUEST_CANCEL = 1;

    private String apptId;
    private ResidentsOrderRecordVo recordVo;
    private TextView tvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        ResidentsOrderRecordVo vo = (ResidentsOrderRecordVo) getIntent().getSerializableExtra("ResidentsOrderRecordVo");
        // A missing extra leaves apptId null, and the request is then sent with a null id.
        apptId = vo == null ? null : vo.apptId;
        findView();
        taskGetData();
    }

    @Override
    public void findView() {
        findActionBarWithBack("预约详情");
        initPtrFrameLayout();
        tvCancel = (TextView) findViewById(R.id.tv_cancel_order);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, OrderCancelActivity.class);
                intent.putExtra("apptId", apptId);
                // Started for a result so that a completed cancellation can trigger a reload.
                startActivityForResult(intent, REQUEST_CANCEL);
            }
        });
    }

    private void taskGetData() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.signOrderService");
        headers.put("X-Service-Method", "queryApptDetail");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> body = new ArrayList<>();
        body.add(apptId);
        NetClient.post(baseActivity, "*.jsonRequest", headers, body, ResidentsOrderRecordVo.class, new NetClient.Listener<ResidentsOrderRecordVo>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ResidentsOrderRecordVo> result) {
                refreshComplete();
                // An empty body counts as a failure here, because setOrderView dereferences
                // recordVo.
                if (result.isSuccess() && !result.isEmpty()) {
                    restoreView();
                    // recordVo is only replaced on success, so a failed refresh keeps the last
                    // loaded appointment and isEmpty stays false.
                    recordVo = result.data;
                    setOrderView();
                } else {
                    showToast(result.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                refreshComplete();
                showErrorView();
            }
        });
    }

    private void setOrderView() {
        setText(R.id.tv_name, StringUtil.notNull(recordVo.personName));
        setText(R.id.tv_age, StringUtil.notNull(recordVo.giveAge()));
        setText(R.id.tv_team, StringUtil.notNull(recordVo.teamName));
        setText(R.id.tv_pack, StringUtil.notNull(recordVo.packName));
        setText(R.id.tv_service, StringUtil.notNull(recordVo.serviceName));
        setText(R.id.tv_appt_date, recordVo.giveApptDt());
        setText(R.id.tv_service_date, recordVo.giveServceDate());
        setText(R.id.tv_remark, StringUtil.notNull(recordVo.remark));
        // giveState pairs a color resource with a label. When it is null, the label is blank and
        // the text color is left as it was.
        Pair<Integer, String> state = recordVo.giveState();
        TextView tvState = (TextView) findViewById(R.id.tv_state);
        tvState.setText(state == null ? "" : state.second);
        if (state != null) {
            tvState.setTextColor(ContextCompat.getColor(baseContext, state.first));
        }
        // The cancel button shows only while the appointment is waiting for confirmation or
        // already confirmed. For example, a reload after a cancellation that moves it to another
        // state hides the button.
        tvCancel.setVisibility(recordVo.isWaitConfirm() || recordVo.isAlreadyConfirm() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the cancel screen reloads; backing out leaves the page as it is.
        if (requestCode == REQUEST_CANCEL && resultCode == RESULT_OK) {
            taskGetData();
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty until the first successful load.
        return recordVo == null;
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }
}

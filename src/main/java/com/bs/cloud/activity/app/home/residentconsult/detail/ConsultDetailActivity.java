/*
 * Shows a single consultation. The record id arrives as the "consultServiceRecordId" extra and is
 * the only element of the request body. onCreate and pull-to-refresh both go through taskGetData.
 * A successful reply is kept in recordVo, and its fields are written straight into the layout's
 * text views.
 */
package com.bs.cloud.activity.app.home.residentconsult.detail;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Pair;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.consult.ConsultRecordVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.StringUtil;

import java.util.ArrayList;

/**
 * 居民咨询详情：按consultServiceRecordId取一条咨询
 */
public class ConsultDetailActivity extends BaseFrameActivity {

    private String consultServiceRecordId;
    private ConsultRecordVo recordVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_consult_detail);
        // The id is read before taskGetData; if the extra is missing, null is sent.
        consultServiceRecordId = getIntent().getStringExtra("consultServiceRecordId");
        findView();
        taskGetData();
    }

    @Override
    public void findView() {
        findActionBarWithBack("咨询详情");
        initPtrFrameLayout();
    }

    private void taskGetData() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.appConsultService");
        headers.put("X-Service-Method", "getConsultRecord");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> body = new ArrayList<>();
        body.add(consultServiceRecordId);
        NetClient.post(baseActivity, "*.jsonRequest", headers, body, ConsultRecordVo.class, new NetClient.Listener<ConsultRecordVo>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ConsultRecordVo> result) {
                refreshComplete();
                // An empty successful reply is treated like a failure: it takes the
                // toast-and-error-view branch instead of showing an empty view.
                if (result.isSuccess() && !result.isEmpty()) {
                    restoreView();
                    // recordVo is assigned only here. isEmpty therefore stays true until the first
                    // successful load, and a later failed refresh keeps the last good record.
                    recordVo = result.data;
                    setText(R.id.tv_name, StringUtil.notNull(recordVo.personName));
                    setText(R.id.tv_time, recordVo.startTime == null ? "" : DateUtil.getDateTime("yyyy-MM-dd HH:mm", recordVo.startTime));
                    Pair<Integer, String> state = recordVo.giveState();
                    // With no state, the state text is set to an empty string; the label stays in
                    // the layout rather than being hidden.
                    setText(R.id.tv_state, state == null ? "" : state.second);
                    setText(R.id.tv_content, StringUtil.notNull(recordVo.content));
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

    @Override
    public boolean isEmpty() {
        return recordVo == null;
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }
}

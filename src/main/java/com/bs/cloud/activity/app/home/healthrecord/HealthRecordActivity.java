/*
 * Loads one resident's health record and shows it as label/value rows. onCreate reads the identity
 * document number and type from the intent, builds the views, then calls taskGetRecord. onRefresh
 * calls the same request again. The body is a positional list with the document number first and
 * the type second. A successful, non-empty reply goes to setView, which appends one inflated row
 * per record field into layRecord.
 */
package com.bs.cloud.activity.app.home.healthrecord;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.resident.HealthRecordVo;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.StringUtil;

import java.util.ArrayList;

/**
 * 居民健康档案：按证件（idCard、idCardType）查档案，personName为标题
 */
public class HealthRecordActivity extends BaseActivity {
    /**
     * Container that addRow appends rows to; the code here adds rows and never removes them.
     */
    private LinearLayout layRecord;
    private String idCard;
    private String idCardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record);
        // Both extras are read before taskGetRecord runs because they make up the request body; a
        // missing extra leaves null in its position.
        idCard = getIntent().getStringExtra("idCard");
        idCardType = getIntent().getStringExtra("idCardType");
        findView();
        taskGetRecord();
    }

    @Override
    public void findView() {
        findActionBarWithBack(StringUtil.notNull(getIntent().getStringExtra("personName")) + "的健康档案");
        layRecord = (LinearLayout) findViewById(R.id.layRecord);
    }

    @Override
    public void onRefresh() {
        taskGetRecord();
    }

    private void taskGetRecord() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.healthRecordService");
        headers.put("X-Service-Method", "getHealthRecord");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> body = new ArrayList<>();
        body.add(idCard);
        body.add(idCardType);
        NetClient.post(baseActivity, "*.jsonRequest", headers, body, HealthRecordVo.class,
                new NetClient.Listener<HealthRecordVo>() {
                    @Override
                    public void onPrepare() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ResultModel<HealthRecordVo> result) {
                        // There are three outcomes: success with data builds the rows, success
                        // with nothing shows the empty view, and a server-side failure shows the
                        // server's message. A server-side failure then calls onFaile(null), so it
                        // ends in the same error view as a network failure.
                        if (result.isSuccess()) {
                            if (result.isEmpty()) {
                                showEmptyView();
                            } else {
                                restoreView();
                                setView(result.data);
                            }
                        } else {
                            showToast(result.getToast());
                            onFaile(null);
                        }
                    }

                    @Override
                    public void onFaile(Throwable throwable) {
                        showErrorView();
                    }
                });
    }

    /**
     * The seven rows are always added in this order, from the record number down to the
     * record-keeping organization.
     */
    private void setView(HealthRecordVo vo) {
        addRow("档案编号", vo.recordNo);
        addRow("血型", vo.bloodType);
        addRow("过敏史", vo.allergy);
        addRow("既往史", vo.pastHistory);
        addRow("家族史", vo.familyHistory);
        addRow("慢病", vo.chronicDisease);
        addRow("建档机构", vo.recordOrgName);
    }

    /**
     * Each value is passed to StringUtil.notNull with "无" as the fallback argument, so every field
     * gets a row even when its value is missing.
     */
    private void addRow(String name, String value) {
        // The row is inflated with attachToRoot set to false, so it takes its layout params from
        // layRecord but is not yet attached; addView below attaches it.
        View row = getLayoutInflater().inflate(R.layout.item_residents_text, layRecord, false);
        ((TextView) row.findViewById(R.id.tvName)).setText(name);
        ((TextView) row.findViewById(R.id.tvInfo)).setText(StringUtil.notNull(value, "无"));
        layRecord.addView(row);
    }
}

/*
 * Records that a planned service was carried out. The plan id comes from the "exePlanId" extra.
 * The user picks an execution date (today by default), types an address and a description, and
 * taps submit. A non-blank description is required before one map is sent with the plan id, date
 * in milliseconds, trimmed address and trimmed description. On success a ServiceRecordEvent is
 * posted so that ServiceRecordActivity can reload, and the screen closes.
 */
package com.bs.cloud.activity.app.home.service.add;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.event.ServiceRecordEvent;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.EffectUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 记录一次服务计划的执行（extra "exePlanId"：执行计划id）
 */
public class AddService2Activity extends BaseActivity {
    int exePlanId;
    TextView tvDate;
    EditText etAddr;
    EditText etDesc;
    TextView tvSubmit;
    /**
     * Starts at the current date and time. The picker changes only year, month and day, so the
     * submitted millisecond value keeps the time of day at which the screen opened.
     */
    Calendar exeDate = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service2);
        // A missing extra yields 0, which is then sent unchanged as the plan id.
        exePlanId = getIntent().getIntExtra("exePlanId", 0);
        findView();
        setListener();
    }

    @Override
    public void findView() {
        findActionBarWithBack("记录服务");
        tvDate = (TextView) findViewById(R.id.tvDate);
        etAddr = (EditText) findViewById(R.id.etAddr);
        etDesc = (EditText) findViewById(R.id.etDesc);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvDate.setText(DateUtil.getDateTime("yyyy-MM-dd", exeDate.getTimeInMillis()));
    }

    private void setListener() {
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date currently held in exeDate, so reopening it shows
                // the last choice.
                new DatePickerDialog(baseContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based like Calendar.MONTH, so the value
                        // passes through unchanged; for example, picking March gives month 2.
                        exeDate.set(year, month, day);
                        tvDate.setText(DateUtil.getDateTime("yyyy-MM-dd", exeDate.getTimeInMillis()));
                    }
                }, exeDate.get(Calendar.YEAR), exeDate.get(Calendar.MONTH), exeDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        EffectUtil.addClickEffect(tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the description is mandatory; the trim makes a whitespace-only entry count
                // as empty. A blank address is sent as an empty string.
                if (TextUtils.isEmpty(etDesc.getText().toString().trim())) {
                    showToast("请填写服务内容");
                    return;
                }
                taskSubmit();
            }
        });
    }

    private void taskSubmit() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.signOrderService");
        headers.put("X-Service-Method", "execServicePlan");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayMap<String, Object> body = new ArrayMap<>();
        // The plan id is sent under the key "execPlanId".
        body.put("execPlanId", exePlanId);
        body.put("exeDt", exeDate.getTimeInMillis());
        body.put("exeAddr", etAddr.getText().toString().trim());
        body.put("exeDesc", etDesc.getText().toString().trim());
        ArrayList<Object> params = new ArrayList<>();
        // The whole map is wrapped as the single positional parameter of the call.
        params.add(body);
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, Integer.class, new NetClient.Listener<Integer>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<Integer> result) {
                dismissLoadingDialog();
                if (result.isSuccess()) {
                    showToast("服务已记录");
                    // The event is posted before finish, so listening screens can start reloading
                    // as this one closes.
                    EventBus.getDefault().post(new ServiceRecordEvent());
                    finish();
                } else {
                    // A server rejection shows the server's message and leaves the screen open
                    // with the inputs intact.
                    showToast(result.getToast());
                }
            }

            @Override
            public void onFaile(Throwable error) {
                // After a network failure the screen also stays open, so the user can submit again
                // without retyping.
                dismissLoadingDialog();
                showToast("提交失败");
            }
        });
    }
}

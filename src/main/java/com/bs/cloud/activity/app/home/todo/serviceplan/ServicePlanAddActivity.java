/*
 * Schedules one service from a signed package for a resident. onCreate reads the sign id and the
 * serialized service item and package from the intent. findView shows the package and service
 * names and today's date, and tapping the date opens a picker that updates planDate. Submit sends
 * the sign id, package id, service id and plan date in milliseconds as positional parameters.
 * Success posts ServicePlanAddEvent and closes the screen; failures show a toast and keep it open.
 */
package com.bs.cloud.activity.app.home.todo.serviceplan;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.event.ServicePlanAddEvent;
import com.bs.cloud.model.todo.serviceplan.ServicePlanItemVo;
import com.bs.cloud.model.todo.serviceplan.ServicePlanPackageVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.EffectUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 为一个签约居民安排一项服务计划（extras "signId"、"item"、"package"）
 */
public class ServicePlanAddActivity extends BaseActivity {
    String signId;
    ServicePlanItemVo servicePlanItemVo;
    ServicePlanPackageVo servicePlanPackageVo;
    TextView tvDate;
    TextView tvSubmit;
    /**
     * Starts at the current date and time. The picker changes only the date, so the time of day
     * when the screen opened is kept in the submitted value.
     */
    Calendar planDate = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_plan_add);
        signId = getIntent().getStringExtra("signId");
        // Both serializable extras must be present, since findView and taskAddPlan dereference
        // them without checks.
        servicePlanItemVo = (ServicePlanItemVo) getIntent().getSerializableExtra("item");
        servicePlanPackageVo = (ServicePlanPackageVo) getIntent().getSerializableExtra("package");
        findView();
        setListener();
    }

    @Override
    public void findView() {
        findActionBarWithBack("安排服务");
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        setText(R.id.tvPack, servicePlanPackageVo.spPackName);
        setText(R.id.tvService, servicePlanItemVo.spName);
        tvDate.setText(DateUtil.getDateTime("yyyy-MM-dd", planDate.getTimeInMillis()));
    }

    private void setListener() {
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(baseContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The month from the picker is zero-based, the same as Calendar, so it is
                        // stored unchanged.
                        planDate.set(year, month, day);
                        tvDate.setText(DateUtil.getDateTime("yyyy-MM-dd", planDate.getTimeInMillis()));
                    }
                }, planDate.get(Calendar.YEAR), planDate.get(Calendar.MONTH), planDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        EffectUtil.addClickEffect(tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no input check before submitting, because the only input, the date,
                // always holds a value.
                taskAddPlan();
            }
        });
    }

    private void taskAddPlan() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.signedPackService");
        headers.put("X-Service-Method", "addServicePlan");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> params = new ArrayList<>();
        params.add(signId);
        params.add(servicePlanPackageVo.spPackId);
        params.add(servicePlanItemVo.spServiceId);
        // The parameter order is sign id, package id, service id, then the plan date in
        // milliseconds.
        params.add(planDate.getTimeInMillis());
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, Integer.class, new NetClient.Listener<Integer>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<Integer> result) {
                dismissLoadingDialog();
                if (result.isSuccess()) {
                    showToast("服务已安排");
                    // The event is posted before finish so that listening screens can reload while
                    // this one closes.
                    EventBus.getDefault().post(new ServicePlanAddEvent());
                    finish();
                } else {
                    // A server rejection shows the server's message and keeps the screen open.
                    showToast(result.getToast());
                }
            }

            @Override
            public void onFaile(Throwable error) {
                dismissLoadingDialog();
                // A network failure shows a fixed message and keeps the screen open, so the user
                // can resubmit.
                showToast("提交失败");
            }
        });
    }
}

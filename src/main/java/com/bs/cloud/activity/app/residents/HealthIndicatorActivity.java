/*
 * Lists the latest value of each health indicator for one resident. onCreate reads the resident's
 * mpiId and builds the title from the personName extra, then posts one request whose list reply
 * fills the adapter. The request callbacks switch the base frame's loading, empty, error and
 * restored views, and onRefresh repeats the same request. Both result callbacks call
 * refreshComplete first, so refreshing stops whatever the outcome.
 */
package com.bs.cloud.activity.app.residents;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.resident.HealthIndicatorVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.StringUtil;

import java.util.ArrayList;

/**
 * 居民健康指标：mpiId居民的各项指标最近一次的测量值，personName为标题
 */
public class HealthIndicatorActivity extends BaseFrameActivity {
    private RecyclerView recyclerview;
    private ItemAdapter adapter;
    private String mpiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        mpiId = getIntent().getStringExtra("mpiId");
        findView();
        taskGetData();
    }

    @Override
    public void findView() {
        // StringUtil.notNull wraps the personName extra before "的健康指标" is appended.
        findActionBarWithBack(StringUtil.notNull(getIntent().getStringExtra("personName")) + "的健康指标");
        initPtrFrameLayout();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dip_1);
        adapter = new ItemAdapter();
        recyclerview.setAdapter(adapter);
    }

    private void taskGetData() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.healthIndicatorService");
        headers.put("X-Service-Method", "getLatestIndicators");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> body = new ArrayList<>();
        // The mpiId read in onCreate is the only positional parameter.
        body.add(mpiId);
        // HealthIndicatorVo.class names the element type, while the listener receives a list of
        // them.
        NetClient.post(baseActivity, "*.jsonRequest", headers, body, HealthIndicatorVo.class,
                new NetClient.Listener<ArrayList<HealthIndicatorVo>>() {
                    @Override
                    public void onPrepare() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ResultModel<ArrayList<HealthIndicatorVo>> result) {
                        refreshComplete();
                        if (result.isSuccess()) {
                            // An empty successful reply clears the adapter, so rows from an
                            // earlier refresh do not remain under the empty view.
                            if (result.isEmpty()) {
                                adapter.clear();
                                showEmptyView();
                            } else {
                                restoreView();
                                adapter.setDatas(result.data);
                            }
                        } else {
                            // A service-side failure shows its toast, then reuses onFaile with
                            // null to stop refreshing and show the error view.
                            showToast(result.getToast());
                            onFaile(null);
                        }
                    }

                    @Override
                    public void onFaile(Throwable throwable) {
                        refreshComplete();
                        showErrorView();
                    }
                });
    }

    @Override
    public boolean isEmpty() {
        // Reads the adapter created in findView, which onCreate runs before any request is made.
        return adapter.isEmpty();
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }

    static class ItemAdapter extends CommonAdapter<HealthIndicatorVo> {
        ItemAdapter() {
            super(R.layout.item_residents_text);
        }

        @Override
        protected void convert(ViewHolder holder, HealthIndicatorVo item, int position) {
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvInfo = holder.getView(R.id.tvInfo);
            tvName.setText(StringUtil.notNull(item.indicatorName));
            // The info line joins value, unit and measured time with one space and then four
            // spaces. For example, value 120 and unit mmHg give "120 mmHg    " followed by
            // giveMeasureDt().
            tvInfo.setText(StringUtil.notNull(item.value) + " " + StringUtil.notNull(item.unit) + "    " + item.giveMeasureDt());
        }
    }
}

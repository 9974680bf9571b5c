/*
 * Shows one resident's service execution history within a team. The "mpiId" and "teamId" extras
 * become a two-element request body in that order; the "objectName" extra only feeds the title.
 * Each reply replaces the ItemAdapter's data. The adapter reuses the two-text row layout: service
 * and package on the first line, then date, executor and way on the second. Pull-to-refresh calls
 * taskGetData again.
 */
package com.bs.cloud.activity.app.home.service.add;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.service.ServiceRecordVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.StringUtil;

import java.util.ArrayList;

/**
 * 居民的服务记录：mpiId居民在teamId团队的服务执行记录，objectName为居民姓名
 */
public class ChoiceServiceRecordActivity extends BaseFrameActivity {
    private RecyclerView recyclerview;
    private ItemAdapter adapter;
    private String mpiId;
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        // Both extras are read before findView and taskGetData run; missing extras are sent as
        // null.
        mpiId = getIntent().getStringExtra("mpiId");
        teamId = getIntent().getStringExtra("teamId");
        findView();
        taskGetData();
    }

    @Override
    public void findView() {
        findActionBarWithBack(StringUtil.notNull(getIntent().getStringExtra("objectName")) + "的服务记录");
        initPtrFrameLayout();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dip_1);
        adapter = new ItemAdapter();
        recyclerview.setAdapter(adapter);
    }

    private void taskGetData() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.signOrderService");
        headers.put("X-Service-Method", "queryResidentServiceExecList");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> body = new ArrayList<>();
        body.add(mpiId);
        body.add(teamId);
        NetClient.post(baseActivity, "*.jsonRequest", headers, body, ServiceRecordVo.class,
                new NetClient.Listener<ArrayList<ServiceRecordVo>>() {
                    @Override
                    public void onPrepare() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ResultModel<ArrayList<ServiceRecordVo>> result) {
                        // refreshComplete comes first in both callbacks, so the refresh indicator
                        // stops on every outcome.
                        refreshComplete();
                        if (result.isSuccess()) {
                            if (result.isEmpty()) {
                                // Clearing matters on refresh: without it, rows from the previous
                                // load would stay under the empty view.
                                adapter.clear();
                                showEmptyView();
                            } else {
                                restoreView();
                                adapter.setDatas(result.data);
                            }
                        } else {
                            // A non-success reply shows the server's message, then reuses
                            // onFaile(null) to end in the same error view as a network failure.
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
        // There is no null check; this relies on findView having created the adapter during
        // onCreate.
        return adapter.isEmpty();
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }

    static class ItemAdapter extends CommonAdapter<ServiceRecordVo> {
        ItemAdapter() {
            super(R.layout.item_residents_text);
        }

        @Override
        protected void convert(ViewHolder holder, ServiceRecordVo item, int position) {
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvInfo = holder.getView(R.id.tvInfo);
            // The two parts are joined with two spaces, e.g. service name, two spaces, package
            // name; a missing part becomes whatever notNull returns.
            tvName.setText(StringUtil.notNull(item.serviceName) + "  " + StringUtil.notNull(item.spPackName));
            // The second line uses four-space separators between date, executor name and way text.
            tvInfo.setText(item.giveExeDate() + "    " + StringUtil.notNull(item.exeUserName) + "    " + StringUtil.notNull(item.exeWayText));
        }
    }
}

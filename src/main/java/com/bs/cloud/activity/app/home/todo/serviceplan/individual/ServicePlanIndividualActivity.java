/*
 * Shows one resident's service plan items for the serialized ResidentInfoVo in the "vo" extra;
 * that object supplies the screen title and the mpiId. The load posts findResidentServicePlanList
 * with the mpiId as the only body parameter and fills the adapter, and pull-to-refresh repeats the
 * load. Each row shows the service and package names, then the date and whether the item has been
 * executed.
 */
package com.bs.cloud.activity.app.home.todo.serviceplan.individual;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.resident.ResidentInfoVo;
import com.bs.cloud.model.todo.serviceplan.ServicePlanRecordVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.StringUtil;

import java.util.ArrayList;

/**
 * 居民个人服务计划：vo（ResidentInfoVo）居民的各项计划服务，按计划日期排列
 */
public class ServicePlanIndividualActivity extends BaseFrameActivity {
    private RecyclerView recyclerview;
    private ItemAdapter adapter;
    private ResidentInfoVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        // Read before findView and taskGetData, which use its personName for the title and its
        // mpiId for the request.
        vo = (ResidentInfoVo) getIntent().getSerializableExtra("vo");
        findView();
        taskGetData();
    }

    @Override
    public void findView() {
        findActionBarWithBack(StringUtil.notNull(vo.personName) + "的服务计划");
        initPtrFrameLayout();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dip_1);
        adapter = new ItemAdapter();
        recyclerview.setAdapter(adapter);
    }

    private void taskGetData() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.signedPackService");
        headers.put("X-Service-Method", "findResidentServicePlanList");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> body = new ArrayList<>();
        body.add(vo.mpiId);
        NetClient.post(baseActivity, "*.jsonRequest", headers, body, ServicePlanRecordVo.class,
                new NetClient.Listener<ArrayList<ServicePlanRecordVo>>() {
                    @Override
                    public void onPrepare() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ResultModel<ArrayList<ServicePlanRecordVo>> result) {
                        refreshComplete();
                        if (result.isSuccess()) {
                            // Branches on the result's own emptiness. An empty reply clears the
                            // old rows, so a refresh does not keep stale items on screen.
                            if (result.isEmpty()) {
                                adapter.clear();
                                showEmptyView();
                            } else {
                                // The content view is restored before the new data is set.
                                restoreView();
                                adapter.setDatas(result.data);
                            }
                        } else {
                            showToast(result.getToast());
                            // Server-side failures share the network-failure path and end in the
                            // error view.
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
        // Calls the adapter directly, so it relies on findView having already run.
        return adapter.isEmpty();
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }

    static class ItemAdapter extends CommonAdapter<ServicePlanRecordVo> {
        ItemAdapter() {
            super(R.layout.item_residents_text);
        }

        @Override
        protected void convert(ViewHolder holder, ServicePlanRecordVo item, int position) {
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvInfo = holder.getView(R.id.tvInfo);
            tvName.setText(item.giveServiceName() + "  " + item.giveSpPackName());
            // An execFlag of "1" shows 已执行, and any other value, including null, shows 待执行.
            // Comparing from the literal keeps a null flag from throwing.
            tvInfo.setText(item.giveDate() + "    " + ("1".equals(item.execFlag) ? "已执行" : "待执行"));
        }
    }
}

/*
 * Lists service packages, each with its service items built as child rows, and leaves the request,
 * the count display and the tap target to subclasses. onCreate fills teamIdbody and teamName
 * before findView and the first load, so initNetParam can already read them. Each load hands empty
 * header and parameter containers to initNetParam, posts them, and shows the empty, content or
 * error view depending on the reply. Pull-to-refresh repeats the same load.
 */
package com.bs.cloud.activity.app.home.todo.serviceplan;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.todo.serviceplan.ServicePlanItemVo;
import com.bs.cloud.model.todo.serviceplan.ServicePlanPackageVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.EffectUtil;

import java.util.ArrayList;

/**
 * 未安排的服务：按服务包列出服务计划项，点击一项去安排。
 * 子类给出请求（initNetParam）、是否显示居民数（isShowNum）和点击后的去向（jumpActivity）
 */
public abstract class ServiceUnPlannedActivity extends BaseFrameActivity {
    /**
     * Protected so subclasses can put these ids into their request. It defaults to every team of
     * the doctor, or to an empty list when index info is not loaded.
     */
    protected ArrayList<Integer> teamIdbody;//团队id集合
    protected String teamName;//团队名称
    private RecyclerView recyclerview;
    private PackageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_unplanned);
        // 医生所在的全部团队
        teamIdbody = application.getIndexInfo() == null ? new ArrayList<Integer>() : application.getIndexInfo().getTeamIds();
        // This default label goes with the all-teams id list. Both fields are protected, so
        // subclasses can change them together.
        teamName = "全部团队";
        findView();
        // Runs after findView because the reply callbacks write to the adapter created there.
        taskGetData();
    }

    @Override
    public void findView() {
        findActionBarWithBack("未安排服务");
        initPtrFrameLayout();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp10);
        adapter = new PackageAdapter();
        recyclerview.setAdapter(adapter);
    }

    /**
     * 是否显示每项未安排的居民数
     */
    protected abstract boolean isShowNum();

    /**
     * 填写请求头和参数
     */
    protected abstract void initNetParam(ArrayMap<String, String> headMap, ArrayList params);

    /**
     * 点击服务计划项
     */
    protected abstract void jumpActivity(ServicePlanPackageVo servicePlanPackageVo, ServicePlanItemVo servicePlanItemVo);

    /**
     * An adapter not yet created by findView counts as empty.
     */
    @Override
    public boolean isEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }

    private void taskGetData() {
        ArrayMap<String, String> headMap = new ArrayMap<>();
        ArrayList<Object> params = new ArrayList<>();
        // The subclass fills both containers. If it adds nothing, empty headers and an empty body
        // are sent.
        initNetParam(headMap, params);
        // The reply is parsed as a list of packages.
        NetClient.post(baseActivity, "*.jsonRequest", headMap, params, ServicePlanPackageVo.class, new NetClient.Listener<ArrayList<ServicePlanPackageVo>>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ArrayList<ServicePlanPackageVo>> result) {
                refreshComplete();
                if (result.isSuccess()) {
                    adapter.setDatas(result.data);
                    if (adapter.isEmpty()) {
                        showEmptyView();
                    } else {
                        restoreView();
                    }
                } else {
                    showToast(result.getToast());
                    // Server-side failures end in the same error view as network failures.
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable error) {
                refreshComplete();
                showErrorView();
            }
        });
    }

    /**
     * Declared as an inner, non-static class because each row calls the activity's isShowNum and
     * jumpActivity.
     */
    class PackageAdapter extends CommonAdapter<ServicePlanPackageVo> {

        public PackageAdapter() {
            super(R.layout.item_service_unplanned_pack);
        }

        @Override
        protected void convert(ViewHolder holder, final ServicePlanPackageVo pack, int position) {
            ((TextView) holder.getView(R.id.tvPackName)).setText(pack.spPackName);
            LinearLayout layItems = holder.getView(R.id.layItems);
            // Rows are recycled, so the child views left from the previous package are removed
            // first. Without this, item views would pile up across binds.
            layItems.removeAllViews();
            // A package without a service list shows only its name.
            if (pack.serviceList == null) {
                return;
            }
            for (final ServicePlanItemVo item : pack.serviceList) {
                View view = LayoutInflater.from(baseContext).inflate(R.layout.item_service_unplanned_item, layItems, false);
                ((TextView) view.findViewById(R.id.tvName)).setText(item.spName);
                TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
                // The count text is always set, and only its visibility depends on isShowNum. For
                // example, residentCount 3 reads 3人.
                tvNum.setText(item.residentCount + "人");
                tvNum.setVisibility(isShowNum() ? View.VISIBLE : View.GONE);
                EffectUtil.addClickEffect(view);
                // pack and item are final, so each listener passes its own row's package and item
                // to jumpActivity.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpActivity(pack, item);
                    }
                });
                layItems.addView(view);
            }
        }
    }
}

/*
 * Shows the to-do services for the doctor's teams as a list, and a tap on a row opens
 * AddService2Activity with that row's execPlanId. The starting tab comes from the "tab" extra.
 * Switching the radio group changes the tab, clears the list and reloads; pull-to-refresh and a
 * ServiceRecordEvent also reload with the current tab. Each load posts findServicePlanRecordList
 * with the team ids and the tab as the two body parameters, and the reply decides between the
 * empty, content and error views.
 */
package com.bs.cloud.activity.app.home.todo.serviceplan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.service.add.AddService2Activity;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.event.ServiceRecordEvent;
import com.bs.cloud.model.todo.serviceplan.ServicePlanRecordVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办服务：团队居民待执行的服务，页签0为居民预约的，页签1为医生安排的计划（extra "tab"）。
 * 点击一条去记录服务
 */
public class ServicePlanRecordActivity extends BaseFrameActivity {
    /**
     * 0 for the appointment tab and 1 for the plan tab. It is sent as the second request
     * parameter, so it must be updated before taskGetData runs.
     */
    private int tab;
    private RadioGroup rgTab;
    private RecyclerView recyclerview;
    private PlanAdapter adapter;

    /**
     * Opens the service-recording screen for the tapped record. datas is the adapter's current
     * list, so position indexes the row that was tapped.
     */
    MultiItemTypeAdapter.OnItemClickListener<ServicePlanRecordVo> itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<ServicePlanRecordVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ServicePlanRecordVo> datas, int position) {
            Intent intent = new Intent(baseContext, AddService2Activity.class);
            // The extra key is spelled exePlanId, which differs from the field name execPlanId.
            intent.putExtra("exePlanId", datas.get(position).execPlanId);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ServicePlanRecordVo> datas, int position) {
            // Returning false leaves long presses unhandled.
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ServicePlanRecordVo item, int position, int viewPosition) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_plan_record);
        // Any value other than 1 falls back to the appointment tab, matching the check below.
        tab = getIntent().getIntExtra("tab", 0);
        findView();
        // The button is checked before the listener is attached, so this initial selection does
        // not start a second load on top of the one at the end of onCreate.
        rgTab.check(tab == 1 ? R.id.rbPlan : R.id.rbAppoint);
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked button other than rbPlan maps to tab 0.
                tab = checkedId == R.id.rbPlan ? 1 : 0;
                // Clearing first keeps the previous tab's rows off the screen while the new
                // request runs.
                adapter.clear();
                taskGetData();
            }
        });
        taskGetData();
    }

    @Override
    public void findView() {
        findActionBarWithBack("待办服务");
        rgTab = (RadioGroup) findViewById(R.id.rgTab);
        initPtrFrameLayout();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dip_1);
        adapter = new PlanAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public boolean isEmpty() {
        // An adapter not yet created by findView counts as empty.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }

    /**
     * 记录了服务后，已执行的计划不再是待办
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reload(ServiceRecordEvent event) {
        // The MAIN thread mode means the adapter is only touched from the UI thread; the reload
        // uses whatever tab is currently selected.
        taskGetData();
    }

    private void taskGetData() {
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", "cas.signedPackService");
        headMap.put("X-Service-Method", "findServicePlanRecordList");
        headMap.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> params = new ArrayList<>();
        // Without index info, an empty team-id list is sent rather than null, so the body always
        // holds two entries: the team ids, then the tab.
        params.add(application.getIndexInfo() == null ? new ArrayList<Integer>() : application.getIndexInfo().getTeamIds());
        params.add(tab);
        // The reply is parsed as a list of ServicePlanRecordVo.
        NetClient.post(baseActivity, "*.jsonRequest", headMap, params, ServicePlanRecordVo.class, new NetClient.Listener<ArrayList<ServicePlanRecordVo>>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ArrayList<ServicePlanRecordVo>> result) {
                // Ends the pull-to-refresh animation on every reply; the failure path below ends
                // it as well.
                refreshComplete();
                if (result.isSuccess()) {
                    // Replaces the whole list. If the reply has no rows, the empty view is shown
                    // instead of the list.
                    adapter.setDatas(result.data);
                    if (adapter.isEmpty()) {
                        showEmptyView();
                    } else {
                        restoreView();
                    }
                } else {
                    showToast(result.getToast());
                    // A server-side failure goes through onFaile, so it ends in the same error
                    // view as a network failure.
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
     * Binds one row per record showing name, age, service, package and time. The give* getters on
     * the value object supply the formatted text, and name and age go through StringUtil.notNull.
     */
    static class PlanAdapter extends CommonAdapter<ServicePlanRecordVo> {

        public PlanAdapter() {
            super(R.layout.item_service_plan_record);
        }

        @Override
        protected void convert(ViewHolder holder, ServicePlanRecordVo item, int position) {
            ((TextView) holder.getView(R.id.tvName)).setText(StringUtil.notNull(item.personName));
            ((TextView) holder.getView(R.id.tvAge)).setText(StringUtil.notNull(item.giveAge()));
            ((TextView) holder.getView(R.id.tvService)).setText(item.giveServiceName());
            ((TextView) holder.getView(R.id.tvPack)).setText(item.giveSpPackName());
            ((TextView) holder.getView(R.id.tvDate)).setText(item.giveTime());
            // Adds the press effect to the whole row, because the whole row is the item click
            // target.
            EffectUtil.addClickEffect(holder.getConvertView());
        }
    }
}

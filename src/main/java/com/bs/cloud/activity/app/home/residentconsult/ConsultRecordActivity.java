/*
 * Lists consultations addressed to the current user and opens a detail screen for the tapped one.
 * findView sets up the pull-to-refresh frame, the RecyclerView and its adapter, then onCreate
 * calls taskGetData. Pull-down refresh reaches the same method through onRefresh. Each reply
 * replaces the adapter's contents. The click listener passes the tapped record's
 * consultServiceRecordId to ConsultDetailActivity.
 */
package com.bs.cloud.activity.app.home.residentconsult;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.residentconsult.detail.ConsultDetailActivity;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.consult.ConsultRecordVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.DateUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 居民咨询记录：居民向当前医生发起的咨询，点开看详情
 */
public class ConsultRecordActivity extends BaseFrameActivity {

    private RecyclerView recyclerview;
    private ConsultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        findView();
        taskGetData();
    }

    @Override
    public void findView() {
        findActionBarWithBack("居民咨询");
        initPtrFrameLayout();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.line, R.dimen.dip_05);
        // The adapter is created here, before onCreate calls taskGetData, so the network callbacks
        // always find it.
        adapter = new ConsultAdapter();
        // itemClickListener is a field initializer, so it already exists by the time onCreate runs
        // findView.
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
    }

    private void taskGetData() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.appConsultService");
        headers.put("X-Service-Method", "queryConsultRecordList");
        headers.put("X-Access-Token", application.getAccessToken());
        // No positional parameters are sent; apart from the service headers, the only
        // caller-specific value is the access token.
        NetClient.post(baseActivity, "*.jsonRequest", headers, new ArrayList<Object>(), ConsultRecordVo.class, new NetClient.Listener<ArrayList<ConsultRecordVo>>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ArrayList<ConsultRecordVo>> result) {
                // refreshComplete is called first in both callbacks, so the pull-to-refresh
                // indicator stops whatever the outcome.
                refreshComplete();
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        restoreView();
                        adapter.setDatas(result.data);
                    } else {
                        // Clearing on an empty reply drops rows from an earlier load, so a refresh
                        // that returns nothing does not keep showing old consultations.
                        adapter.clear();
                        showEmptyView();
                    }
                } else {
                    // A non-success reply shows the server's message. It then reuses
                    // onFaile(null), so it ends in the same error view as a network failure.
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
        // The null check makes the method return true even if it is called before findView has
        // created the adapter.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }

    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<ConsultRecordVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultRecordVo> list, int position) {
            Intent intent = new Intent(baseContext, ConsultDetailActivity.class);
            // position indexes the list the adapter is currently showing, so the id is that of the
            // row the user tapped.
            intent.putExtra("consultServiceRecordId", list.get(position).consultServiceRecordId);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultRecordVo> list, int position) {
            // Returning false leaves long presses unhandled.
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ConsultRecordVo item, int position, int viewType) {
        }
    };

    static class ConsultAdapter extends CommonAdapter<ConsultRecordVo> {
        public ConsultAdapter() {
            super(R.layout.item_resident_consult);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultRecordVo item, int position) {
            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvState = holder.getView(R.id.tv_state);
            TextView tvContent = holder.getView(R.id.tv_content);
            TextView tvTime = holder.getView(R.id.tv_time);
            tvName.setText(StringUtil.notNull(item.personName));
            // A null state hides the label. Otherwise the pair's first value is used as the
            // background resource and its second as the text.
            Pair<Integer, String> state = item.giveState();
            tvState.setVisibility(state == null ? View.GONE : View.VISIBLE);
            if (state != null) {
                tvState.setText(state.second);
                tvState.setBackgroundResource(state.first);
            }
            tvContent.setText(StringUtil.notNull(item.content));
            // A null startTime shows empty text instead of being formatted; otherwise the time is
            // shown as year-month-day hour:minute.
            tvTime.setText(item.startTime == null ? "" : DateUtil.getDateTime("yyyy-MM-dd HH:mm", item.startTime));
        }
    }
}

/*
 * Lists notification templates fetched by one request. Tapping a template opens
 * InfoResidentChoiceActivity with that template so recipients can be chosen. This page closes
 * itself when an InformResidentSuccessEvent is delivered on the main thread. Loading, empty and
 * error views follow the request callbacks, and onRefresh repeats the same request.
 */
package com.bs.cloud.activity.app.residents.inform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.event.InformResidentSuccessEvent;
import com.bs.cloud.model.resident.inform.InformTempVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知居民：选择通知模板，再去选择居民发送
 */
public class InfoTempTypeActivity extends BaseFrameActivity {
    private RecyclerView recyclerview;
    private TempAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        findView();
        // findView has already created the adapter before taskTemp runs, because the success
        // callback writes into it.
        initPtrFrameLayout();
        taskTemp();
    }

    @Override
    public void findView() {
        findActionBarWithBack("通知模板");
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dip_1);
        adapter = new TempAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
    }

    private void taskTemp() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.residentNoticeService");
        headers.put("X-Service-Method", "getNotificationDefineList");
        headers.put("X-Access-Token", application.getAccessToken());
        List<Object> params = new ArrayList<>();
        // A fixed tenant string is the only positional parameter.
        params.add("hcn.chaoyang");
        // InformTempVo.class names the element type of the list reply.
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, InformTempVo.class, new NetClient.Listener<List<InformTempVo>>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<List<InformTempVo>> result) {
                refreshComplete();
                if (result.isSuccess()) {
                    restoreView();
                    // restoreView runs first. Then either the list fills the adapter or the empty
                    // view is shown.
                    if (!result.isEmpty()) {
                        adapter.setDatas(result.data);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showToast(result.getToast());
                    // A service-side failure shows its toast, then reuses onFaile with null to
                    // stop refreshing and show the error view.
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
    public void onRefresh() {
        taskTemp();
    }

    @Override
    public boolean isEmpty() {
        // The null check covers any call made before findView has created the adapter.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * 通知发送成功后模板页也关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendSuccess(InformResidentSuccessEvent event) {
        back();
    }

    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<InformTempVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<InformTempVo> datas, int position) {
            Intent intent = new Intent(baseContext, InfoResidentChoiceActivity.class);
            // datas is the adapter's list, so position picks the tapped template. It is passed
            // whole under the key InfoResidentChoiceActivity defines.
            intent.putExtra(InfoResidentChoiceActivity.INFORMTEMPVO, datas.get(position));
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<InformTempVo> datas, int position) {
            // Returning false leaves long presses unhandled.
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, InformTempVo item, int position, int viewPosition) {
        }
    };

    static class TempAdapter extends CommonAdapter<InformTempVo> {
        public TempAdapter() {
            super(R.layout.item_info_temp);
        }

        @Override
        protected void convert(ViewHolder holder, InformTempVo item, int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_type = holder.getView(R.id.tv_type);
            TextView tv_content = holder.getView(R.id.tv_content);
            // Name, business type text and content are shown as given, with no null guards.
            tv_name.setText(item.notificationName);
            tv_type.setText(item.businessTypeText);
            tv_content.setText(item.content);
        }
    }
}

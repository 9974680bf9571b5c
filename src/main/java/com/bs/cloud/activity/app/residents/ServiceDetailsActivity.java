/*
 * Shows how one service item has been carried out: the item's name, a count, its description and a
 * list of execution records. The item is found by the signServiceId extra, the same key
 * ResidentServiceBagActivity writes. The request runs on create and again on every new intent,
 * after the stored intent is replaced so the new id is read. ServiceDetailsAdapter draws each
 * execution record and passes 无 as the fallback text for its fields.
 */
package com.bs.cloud.activity.app.residents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.service.ServiceExeDetailVo;
import com.bs.cloud.model.service.ServiceExeVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;

import java.util.ArrayList;

public class ServiceDetailsActivity extends BaseFrameActivity {
    private RecyclerView recyclerview;
    private TextView tv_projects, tv_number, tv_prompting;
    private ServiceDetailsAdapter adapter;
    private String signServiceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        getIntentData();
        findView();
        // findView must run before the request because onPrepare immediately clears the adapter it
        // creates.
        taskServiceDetails();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent and the request would
        // reload the old item.
        setIntent(intent);
        getIntentData();
        taskServiceDetails();
    }

    private void getIntentData() {
        signServiceId = getIntent().getStringExtra("signServiceId");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("服务详情");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public String getText() {
                return null;
            }
        });
        initPtrFrameLayout();
        // Pull-to-refresh is disabled here and onRefresh is empty, so loads come only from
        // onCreate and onNewIntent.
        setEnable(false);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview);
        tv_projects = (TextView) findViewById(R.id.tv_projects);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_prompting = (TextView) findViewById(R.id.tv_prompting);
        adapter = new ServiceDetailsAdapter();
        recyclerview.setAdapter(adapter);
        // Lets a long description scroll inside its TextView.
        tv_prompting.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public boolean isEmpty() {
        // Reports empty before findView has built the adapter and whenever the adapter has no
        // rows.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 服务执行详情
     */
    private void taskServiceDetails() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        // The headers choose the remote service and method; the body is a one-element list holding
        // only signServiceId.
        headers.put("X-Service-Id", "cas.signOrderService");
        headers.put("X-Service-Method", "queryServiceExecInfo");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<String> list = new ArrayList<>();
        list.add(signServiceId);
        NetClient.post(baseActivity, "*.jsonRequest", headers, list, ServiceExeDetailVo.class, new NetClient.Listener<ServiceExeDetailVo>() {
            @Override
            public void onPrepare() {
                // Clearing first keeps rows from an earlier item out of the list when a new intent
                // triggers a reload.
                adapter.clear();
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ServiceExeDetailVo> result) {
                // refreshComplete comes first so the refresh state ends whichever branch follows.
                refreshComplete();
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        restoreView();
                        // The header texts are set before the list check, so they are filled even
                        // when the execution list is empty and the empty view is shown.
                        tv_projects.setText(StringUtil.notNull(result.data.serviceName));
                        tv_number.setText(result.data.giveNumber());
                        tv_prompting.setText(StringUtil.notNull(result.data.serviceDesc));
                        if(!result.data.serviceExecPlBeanList.isEmpty()){
                            adapter.addDatas(result.data.serviceExecPlBeanList);
                        }else {
                            showEmptyView();
                        }
                    }else{
                        showEmptyView();
                    }
                } else {
                    // A failed result shows the server's message, then uses onFaile for the same
                    // error view as a network failure.
                    showToast(result.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                showErrorView();
            }
        });
    }

    /**
     * Static, so it holds no activity reference; the execution time comes from the model's
     * giveExeDt helper, and the executor, method, place and description are given 无 as fallback
     * text.
     */
    static class ServiceDetailsAdapter extends CommonAdapter<ServiceExeVo> {
        public ServiceDetailsAdapter() {
            super(R.layout.item_service_details);
        }

        @Override
        protected void convert(ViewHolder holder, ServiceExeVo data, int position) {
            TextView tv_serviceTime = holder.getView(R.id.tv_serviceTime);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_mode = holder.getView(R.id.tv_mode);
            TextView tv_place = holder.getView(R.id.tv_place);
            TextView tv_instructions = holder.getView(R.id.tv_instructions);

            tv_serviceTime.setText(data.giveExeDt());
            tv_name.setText(StringUtil.notNull(data.exeUserName,"无"));
            tv_mode.setText(StringUtil.notNull(data.exeWayText,"无"));
            tv_place.setText(StringUtil.notNull(data.exeAddr,"无"));
            tv_instructions.setText(StringUtil.notNull(data.exeDesc,"无"));
        }
    }
}

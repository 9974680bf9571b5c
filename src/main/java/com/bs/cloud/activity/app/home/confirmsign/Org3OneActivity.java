/*
 * Lists hospitals for three-one signing and returns the tapped one to the caller. The list comes
 * from cas.orgService findRegionOrgList, called with orgId and regionLevel from the start intent.
 * Results fill OrgAdapter, and pull-to-refresh reruns the same request. The loading, empty, error
 * or content view is chosen from the response. Tapping a row sets RESULT_OK with that OrgBaseVo
 * under "data" and finishes.
 */
package com.bs.cloud.activity.app.home.confirmsign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.OrgBaseVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * "三个一"签约选医院：regionLevel为"2"时选区级医院，为"3"时选市级医院；orgId为签约团队所在机构。
 * 选中的机构放在"data"里返回
 */
public class Org3OneActivity extends BaseFrameActivity {
    private RecyclerView recyclerview;
    private OrgAdapter adapter;
    private String orgId;
    private String regionLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        orgId = getIntent().getStringExtra("orgId");
        // Read before findView so the title can depend on it; any value other than "3" gets the
        // district-level title.
        regionLevel = getIntent().getStringExtra("regionLevel");
        findView();
        taskGetOrgs();
    }

    @Override
    public void findView() {
        findActionBarWithBack("3".equals(regionLevel) ? "选择市级医院" : "选择区级医院");
        initPtrFrameLayout();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dip_1);
        adapter = new OrgAdapter();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<OrgBaseVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<OrgBaseVo> datas, int position) {
                Intent intent = new Intent();
                // Passed through putExtra, so OrgBaseVo must be Serializable or Parcelable.
                intent.putExtra("data", datas.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<OrgBaseVo> datas, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, OrgBaseVo item, int position, int clickId) {
            }
        });
        recyclerview.setAdapter(adapter);
    }

    private void taskGetOrgs() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.orgService");
        headers.put("X-Service-Method", "findRegionOrgList");
        headers.put("X-Access-Token", application.getAccessToken());
        // Arguments go as an ordered list, so their order is part of the call.
        ArrayList<Object> body = new ArrayList<>();
        body.add(orgId);
        body.add(regionLevel);
        // NetClient gets the element class while the listener is typed for a list, so the response
        // data arrives as ArrayList<OrgBaseVo>.
        NetClient.post(baseActivity, "*.jsonRequest", headers, body, OrgBaseVo.class,
                new NetClient.Listener<ArrayList<OrgBaseVo>>() {
                    @Override
                    public void onPrepare() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ResultModel<ArrayList<OrgBaseVo>> result) {
                        // Ends the pull-to-refresh indicator on every outcome, before the view is
                        // switched.
                        refreshComplete();
                        if (result.isSuccess()) {
                            if (result.isEmpty()) {
                                // An empty result shows the empty view and leaves the adapter's
                                // earlier rows in place.
                                showEmptyView();
                            } else {
                                restoreView();
                                adapter.setDatas(result.data);
                            }
                        } else {
                            showToast(result.getToast());
                            // A server-side failure reuses onFaile(null) to show the error view
                            // after the toast; onFaile ignores its argument.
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
        // Answers from the adapter's current rows, not from the last response.
        return adapter.isEmpty();
    }

    @Override
    public void onRefresh() {
        taskGetOrgs();
    }

    /**
     * Row adapter showing each organization's full name and address, with notNull guarding null
     * fields.
     */
    static class OrgAdapter extends CommonAdapter<OrgBaseVo> {
        OrgAdapter() {
            super(R.layout.item_residents_text);
        }

        @Override
        protected void convert(ViewHolder holder, OrgBaseVo item, int position) {
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvInfo = holder.getView(R.id.tvInfo);
            tvName.setText(StringUtil.notNull(item.orgFullName));
            tvInfo.setText(StringUtil.notNull(item.orgAddress));
        }
    }
}

/*
 * Lets the user pick resident groups. One request loads the default groups and each team's custom
 * groups, and these are merged into a single flat list. Groups whose groupCode matches one passed
 * in under "data" start checked. Selection lives in each ResidentLabelVo's state flag: item clicks
 * toggle it, and the adapter renders it as the check icon. The confirm action collects every item
 * whose state is true, puts that list back on the launching intent under "data" and finishes with
 * RESULT_OK.
 */
package com.bs.cloud.activity.app.residents.inform;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.resident.label.LabelNumberVo;
import com.bs.cloud.model.resident.label.ResidentLabelAllVo;
import com.bs.cloud.model.resident.label.ResidentLabelVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.widget.BsoftActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知居民：选择群组（默认人群和团队自定义人群），选中的群组在 "data" 中返回
 */
public class InfoResidentGroupActivity extends BaseFrameActivity {
    private RecyclerView recyclerview;
    private GroupAdapter adapter;
    private ArrayList<ResidentLabelVo> selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        // The passed-in selection may be absent. It then stays null and no group starts checked.
        selectedList = (ArrayList<ResidentLabelVo>) getIntent().getSerializableExtra("data");
        findView();
        initPtrFrameLayout();
        taskGroups();
    }

    @Override
    public void findView() {
        findActionBarWithBack("选择群组");
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public String getText() {
                return getString(R.string.ok);
            }

            @Override
            public void performAction(View view) {
                // A new list is built on each confirm, so confirming with nothing checked returns
                // an empty list rather than null.
                ArrayList<ResidentLabelVo> list = new ArrayList<>();
                for (ResidentLabelVo vo : adapter.getDatas()) {
                    if (vo.state) {
                        list.add(vo);
                    }
                }
                // The launching intent is reused as the result, and its original "data" extra is
                // replaced by the new selection.
                getIntent().putExtra("data", list);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dip_1);
        adapter = new GroupAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
    }

    private void taskGroups() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.residentService");
        headers.put("X-Service-Method", "findGroupNameCount");
        headers.put("X-Access-Token", application.getAccessToken());
        List<Object> params = new ArrayList<>();
        // There are two positional parameters: a fixed tenant string, then the current user's team
        // ids from the index info.
        params.add("hcn.chaoyang");
        params.add(application.getIndexInfo().getTeamIds());
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, LabelNumberVo.class, new NetClient.Listener<LabelNumberVo>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<LabelNumberVo> result) {
                refreshComplete();
                if (result.isSuccess()) {
                    restoreView();
                    // Default groups come first, then each custom team's groups in reply order.
                    // Null parts of the reply are skipped.
                    List<ResidentLabelVo> list = new ArrayList<>();
                    if (!result.isEmpty()) {
                        if (result.data.default1 != null) {
                            list.addAll(result.data.default1);
                        }
                        if (result.data.custom != null) {
                            for (ResidentLabelAllVo team : result.data.custom) {
                                if (team.mapData != null) {
                                    list.addAll(team.mapData);
                                }
                            }
                        }
                    }
                    // 带入的群组保持选中（默认人群按code，自定义人群的code即其id）
                    for (ResidentLabelVo vo : list) {
                        // Matching compares groupCode only. An item is checked if any passed-in
                        // group has an equal non-null code, e.g. passing groups coded A and C
                        // checks those two items and leaves B unchecked.
                        if (selectedList != null) {
                            for (ResidentLabelVo selected : selectedList) {
                                if (vo.groupCode != null && vo.groupCode.equals(selected.groupCode)) {
                                    vo.state = true;
                                }
                            }
                        }
                    }
                    // The list is set even when empty, which clears old rows before the empty view
                    // is shown.
                    adapter.setDatas(list);
                    if (list.isEmpty()) {
                        showEmptyView();
                    }
                } else {
                    showToast(result.getToast());
                    // A service-side failure reuses onFaile with null to stop refreshing and show
                    // the error view.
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
        taskGroups();
    }

    @Override
    public boolean isEmpty() {
        // The null check covers any call made before findView has created the adapter.
        return adapter == null || adapter.isEmpty();
    }

    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<ResidentLabelVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentLabelVo> datas, int position) {
            ResidentLabelVo vo = datas.get(position);
            // Toggling changes the shared item object itself, so the state survives rebinding and
            // is exactly what the confirm action reads.
            vo.state = !vo.state;
            adapter.notifyItemChanged(position);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentLabelVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ResidentLabelVo item, int position, int viewPosition) {
        }
    };

    static class GroupAdapter extends CommonAdapter<ResidentLabelVo> {
        public GroupAdapter() {
            super(R.layout.item_resident_label);
        }

        @Override
        protected void convert(ViewHolder holder, ResidentLabelVo item, int position) {
            TextView tv_label = holder.getView(R.id.tv_label);
            ImageView iv_state = holder.getView(R.id.iv_state);
            // 自定义人群前面带上团队名
            String name = item.teamName == null ? item.groupName : item.teamName + " " + item.groupName;
            // giveNum() is appended directly after the name, with no separator.
            tv_label.setText(name + item.giveNum());
            // The icon is set from state on every bind, because recycled views would otherwise
            // keep another item's icon.
            iv_state.setBackgroundResource(item.state ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
        }
    }
}

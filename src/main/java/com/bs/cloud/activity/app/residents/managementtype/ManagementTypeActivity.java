/*
 * Shows the resident label page: a fixed default group of eleven labels plus custom groups from
 * the server, each drawn as a card of count chips. taskTypeNumber posts findGroupNameCount to
 * cas.residentService, rebuilds the list with the default group first, merges server counts into
 * it by groupCode, appends custom groups and hands the list to the adapter. Creation,
 * pull-to-refresh and the four classify events all rerun that same request. For groups with a
 * team, the adapter also fetches that team's resident records on each bind to fill a leading 全部
 * chip. Chip and button clicks go to itemClickListener, which opens the search, team-wide or
 * single-label screen.
 */
package com.bs.cloud.activity.app.residents.managementtype;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.cloud.AppApplication;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.event.ClassifyAddEvent;
import com.bs.cloud.model.event.ClassifyAddPersonEvent;
import com.bs.cloud.model.event.ClassifyDelEvent;
import com.bs.cloud.model.event.ClassifyModificationEvent;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.model.resident.label.LabelNumberVo;
import com.bs.cloud.model.resident.label.ResidentLabelAllVo;
import com.bs.cloud.model.resident.label.ResidentLabelVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bs.cloud.util.ResidentRecordUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.bsoft.baselib.widget.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 标签管理界面（即标签分类页）
 */
public class ManagementTypeActivity extends BaseFrameActivity {

    private RecyclerView recyclerview;
    private ManagementTypeAdapter adapter;
    /**
     * Points at the list built by the latest request; onPrepare swaps in a fresh list each time.
     */
    private List<ResidentLabelAllVo> residentLabelAllVos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);

        // findView must run before taskTypeNumber, because onPrepare uses adapter at once.
        findView();
        initPtrFrameLayout();

        residentLabelAllVos = new ArrayList<>();
        taskTypeNumber();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads everything through the same request; refreshComplete in each
        // callback ends the indicator.
        taskTypeNumber();
    }

    /**
     * @return 没有Data就返回true
     */
    @Override
    public boolean isEmpty() {
        // A null adapter counts as empty, which covers calls made before findView has run.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("管理类型");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        setEnable(false);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp5);
        adapter = new ManagementTypeAdapter(baseActivity);
        // itemClickListener is a field initializer, so it is already set when findView runs from
        // onCreate.
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
    }

    /**
     * 填充显示默认的分类
     */
    private List<ResidentLabelVo> giveList() {
        // Codes 01 to 11 are what onSuccess matches against the server's default1 entries; a code
        // the server omits keeps the values it is built with here.
        List<ResidentLabelVo> list = new ArrayList<>();
        list.add(new ResidentLabelVo("01", "孕产妇", 1));
        list.add(new ResidentLabelVo("02", "0-6岁儿童", 1));
        list.add(new ResidentLabelVo("03", "65岁以上老年人", 1));
        list.add(new ResidentLabelVo("04", "高血压人群", 1));
        list.add(new ResidentLabelVo("05", "糖尿病人", 1));
        list.add(new ResidentLabelVo("06", "重性精神疾病患者", 1));
        list.add(new ResidentLabelVo("07", "肺结核患者", 1));
        list.add(new ResidentLabelVo("08", "残疾人", 1));
        list.add(new ResidentLabelVo("09", "计生特殊家庭", 1));
        list.add(new ResidentLabelVo("10", "一般健康人群", 1));
        list.add(new ResidentLabelVo("11", "贫困人口", 1));
        return list;
    }

    /**
     * 从后台获取数据分类type
     * cas.residentService
     */
    private void taskTypeNumber() {
        // Without a team list nothing is requested: only the refresh indicator is stopped and the
        // page keeps whatever it showed.
        if (application.getIndexInfo().teamList == null) {
            refreshComplete();
            return;
        }
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.residentService");
        headers.put("X-Service-Method", "findGroupNameCount");
        headers.put("X-Access-Token", application.getAccessToken());
        // Positional arguments: a fixed first string, then the team ids from the index info.
        ArrayList params = new ArrayList<>();
        params.add("hcn.chaoyang");
        params.add(application.getIndexInfo().getTeamIds());
        // Captured by all callbacks, so the merge and append in onSuccess write into the same list
        // that onPrepare seeded.
        final List<ResidentLabelAllVo> requestLabelAllVos = new ArrayList<>();
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, LabelNumberVo.class, new NetClient.Listener<LabelNumberVo>() {
            @Override
            public void onPrepare() {
                // Every request starts from scratch: a new list is started and the fixed default
                // group is put back first, so repeated refreshes never stack duplicate groups and
                // custom groups always follow it.
                residentLabelAllVos = requestLabelAllVos;
                adapter.clear();
                ResidentLabelAllVo residentLabelAllVo = new ResidentLabelAllVo();
                residentLabelAllVo.teamName = "默认";
                residentLabelAllVo.mapData = giveList();
                residentLabelAllVos.add(residentLabelAllVo);
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<LabelNumberVo> result) {
                refreshComplete();
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        restoreView();
                        if (result.data.default1 != null) {
                            // Relies on onPrepare having put the default group at index 0. Each
                            // default label takes num from a response entry with an equal
                            // groupCode, e.g. a response entry 04 with num 12 sets 高血压人群 to 12;
                            // with duplicate codes the last one wins, and unmatched labels are
                            // left untouched.
                            for (ResidentLabelVo vo : requestLabelAllVos.get(0).mapData) {
                                for (ResidentLabelVo resultVo : result.data.default1) {
                                    if (vo.groupCode.equals(resultVo.groupCode)) {
                                        vo.num = resultVo.num;
                                    }
                                }
                            }
                        }
                        // Custom groups follow the default group in the order the server sent
                        // them.
                        if (result.data.custom != null) {
                            for (ResidentLabelAllVo residentLabelAllVo : result.data.custom) {
                                requestLabelAllVos.add(residentLabelAllVo);
                            }
                        }
                        adapter.setDatas(requestLabelAllVos);
                    } else {
                        // A successful but empty result shows the empty view; the default group
                        // added in onPrepare never reaches the adapter, which onPrepare already
                        // cleared.
                        showEmptyView();
                    }
                } else {
                    showToast(result.getToast());
                    // A server-side failure reuses the network-failure path, so both end in the
                    // error view, this one after a toast.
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

    /**
     * Deleting, adding or editing a classification and adding a person each reload the whole list
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reflash(ClassifyDelEvent event) {
        taskTypeNumber();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reflash(ClassifyAddEvent event) {
        taskTypeNumber();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reflash(ClassifyModificationEvent event) {
        taskTypeNumber();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reflash(ClassifyAddPersonEvent event) {
        // Goes through onRefresh, which makes the same request as the other handlers.
        onRefresh();
    }

    /**
     * Binds one group per row: a title, an optional add button and a wrap layout of count chips
     * built in code on every bind.
     */
    static class ManagementTypeAdapter extends CommonAdapter<ResidentLabelAllVo> {

        private Activity activity;

        public ManagementTypeAdapter(Activity activity) {
            super(R.layout.item_resident_label_all);
            this.activity = activity;
        }

        @Override
        protected void convert(final ViewHolder holder, final ResidentLabelAllVo item, final int position) {
            RelativeLayout rl_label = holder.getView(R.id.rl_label);
            TextView tv_label = holder.getView(R.id.tv_label);
            TextView tv_newLabel = holder.getView(R.id.tv_newLabel);
            final LinearLineWrapLayout layLabel = holder.getView(R.id.layLabel);
            tv_label.setText(item.teamName + "人群");
            // Chips are rebuilt from scratch on every bind, so old ones must go first or a
            // recycled row would show both sets.
            layLabel.removeAllViews();
            // A fresh token per bind; the async callbacks compare it with the layout's tag and
            // drop results meant for an earlier binding of this recycled row.
            final Object bindTag = new Object();
            layLabel.setTag(R.id.layLabel, bindTag);
            if (item.isHaveTeam()) {
                tv_newLabel.setVisibility(View.VISIBLE);

                // Team groups get a leading 全部 chip whose count is the number of resident records
                // returned for the team, followed by the group's non-default labels; these chips
                // appear only after the request returns.
                ResidentRecordUtil recordUtil = new ResidentRecordUtil((BaseActivity) activity, new ResidentRecordUtil.OnResidentRecordListener() {
                    @Override
                    public void onSuccess(ResultModel<List<ResidentRecordVo>> result) {
                        if (layLabel.getTag(R.id.layLabel) != bindTag) {
                            return;
                        }
                        if (result.isSuccess() && !result.isEmpty()) {
                            if (item.mapData == null) {
                                layLabel.addView(createLabel(holder, item, position, -1, R.color.white, R.color.white, R.drawable.bule_big_round_rect_n, String.valueOf(result.data.size())));
                            } else {
                                layLabel.addView(createLabel(holder, item, position, -1, R.color.white, R.color.white, R.drawable.bule_big_round_rect_n, String.valueOf(result.data.size())));
                                for (int i = 0; i < item.mapData.size(); i++) {
                                    if (!item.mapData.get(i).isDefault()) {
                                        layLabel.addView(createLabel(holder, item, position, i));
                                    }
                                }
                            }
                        } else {
                            // A failed or empty result falls through to onFaile, which shows 0 in
                            // the 全部 chip.
                            onFaile(null);
                        }
                    }

                    @Override
                    public void onFaile(Throwable e) {
                        if (layLabel.getTag(R.id.layLabel) != bindTag) {
                            return;
                        }
                        if (item.mapData == null) {
                            layLabel.addView(createLabel(holder, item, position, -1, R.color.white, R.color.white, R.drawable.bule_big_round_rect_n, String.valueOf(0)));
                        } else {
                            layLabel.addView(createLabel(holder, item, position, -1, R.color.white, R.color.white, R.drawable.bule_big_round_rect_n, String.valueOf(0)));
                            for (int i = 0; i < item.mapData.size(); i++) {
                                if (!item.mapData.get(i).isDefault()) {
                                    layLabel.addView(createLabel(holder, item, position, i));
                                }
                            }
                        }
                    }

                    @Override
                    public void onPrepare() {

                    }
                });
                List<String> teamList = new ArrayList<>();
                teamList.add(item.teamId + "");
                recordUtil.getResidentRecord(teamList, null);
            } else {
                tv_newLabel.setVisibility(View.GONE);
                // Groups without a team show every label and no 全部 chip; mapData must be non-null
                // here, since this branch has no null check.
                for (int i = 0; i < item.mapData.size(); i++) {
                    layLabel.addView(createLabel(holder, item, position, i));
                }
            }

            // The add button also reports labelPosition -1; itemClickListener tells it apart from
            // the 全部 chip by view id.
            EffectUtil.addClickEffect(tv_newLabel);
            tv_newLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener)
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                }
            });
        }

        /**
         * Plain chip for label i, in the gray style with no fallback count, since its number comes
         * from the label's own num.
         */
        private View createLabel(ViewHolder holder, ResidentLabelAllVo vo, int position, int i) {
            return createLabel(holder, vo, position, i, R.color.white, R.color.actionbar_bg1, R.drawable.gray_big_round_rect_ee, "");
        }

        private View createLabel(final ViewHolder holder, final ResidentLabelAllVo item, final int position, final int i, int nameColor, int numberColor, int roundRes, String defaultNumber) {
            // Each chip is half the screen width reported by AppApplication, e.g. 540 px on a 1080
            // px wide screen.
            int width = (int) (AppApplication.getWidthPixels() / 2);
            LinearLayout inflate = (LinearLayout) View.inflate(holder.getContext(), R.layout.item_resident_label_num, null);
            LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(width, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout rl_bg = (RelativeLayout) inflate.findViewById(R.id.rl_bg);
            TextView tvName = (TextView) inflate.findViewById(R.id.tvName);
            TextView tvNumber = (TextView) inflate.findViewById(R.id.tvNumber);
            rl_bg.setBackgroundResource(roundRes);
            tvName.setTextColor(ContextCompat.getColor(holder.getContext(), nameColor));
            tvNumber.setTextColor(ContextCompat.getColor(holder.getContext(), numberColor));

            // i == -1 marks the 全部 chip, which shows the count passed in; any other i indexes
            // mapData.
            if (i == -1) {
                tvName.setText("全部");
                tvNumber.setText(defaultNumber);
            } else {
                tvName.setText(item.mapData.get(i).groupName);
                tvNumber.setText(item.mapData.get(i).num + "");
            }

            // The clicked view is the chip root, and i is passed on as labelPosition.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener)
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, i);
                }
            });
            inflate.setLayoutParams(layoutParams);
            return inflate;
        }
    }

    /**
     * Routes clicks: the add button opens AddResidentSearchActivity with teamId and source 1; a
     * chip opens TeamAllLabelActivity for labelPosition -1, otherwise LabelDetailsActivity for
     * that label.
     */
    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<ResidentLabelAllVo>() {

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ResidentLabelAllVo residentLabelAllVo, int position, int labelPosition) {
            Intent intent = null;
            if (view.getId() == R.id.tv_newLabel) {
                intent = new Intent(baseContext, AddResidentSearchActivity.class);
                intent.putExtra("teamId", residentLabelAllVo.teamId);
                intent.putExtra("source", 1);
            } else if (view.getId() == R.id.ll_label) {
                if (labelPosition == -1) {
                    intent = new Intent(baseContext, TeamAllLabelActivity.class);
                    intent.putExtra("teamId", residentLabelAllVo.teamId);
                } else {
                    intent = new Intent(baseContext, LabelDetailsActivity.class);
                    // The label object itself goes into the extra, so ResidentLabelVo has to be
                    // Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("label", residentLabelAllVo.mapData.get(labelPosition));
                }
            }
            startActivity(intent);
        }

        // Whole-row clicks do nothing; only the add button and chips react.
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentLabelAllVo> residentLabelAllVo, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List residentLabelAllVo, int position) {
            // Returning false leaves long clicks unconsumed.
            return false;
        }
    };
}

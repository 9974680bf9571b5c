/*
 * Lets the user pick one or more resident management labels and hand them back to the calling
 * screen. The team id and any previously set labels are read from the intent. A default group of
 * fixed labels is built, with codes 01 to 11 and the first three filtered by the member extra.
 * Labels whose groupCode matches a history label start ticked. When a team id is present, further
 * team groups are fetched from the server and appended after the default group.
 * ResiderntLabelAdapter draws each group as a collapsible header over checkable labels and
 * forwards label taps to adapterListener, and the save action collects every ticked label into the
 * RESULT extra.
 */
package com.bs.cloud.activity.app.residents.managementtype;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.confirmsign.SignPersonVo;
import com.bs.cloud.model.resident.label.ResidentLabelAllVo;
import com.bs.cloud.model.resident.label.ResidentLabelVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.bsoft.baselib.widget.LinearLineWrapLayout;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResidentLabelActivity extends BaseFrameActivity {
    /**
     * Intent extra key for the team id; when it is absent getIntentData falls back to -1, which
     * makes onCreate show only the default group and skip the request.
     */
    public static final String TEAMID = "teamId";
    /**
     * Key under which the save action puts the selected labels, a List of ResidentLabelVo, on the
     * returned intent.
     */
    public static final String RESULT = "result";

    public static final String HIS_DATA = "hisData";//历史标签
    private RecyclerView recyclerview;
    private ResiderntLabelAdapter adapter;
    /**
     * Groups handed to the adapter; the locally built default group is always added first and
     * server groups follow it.
     */
    private List<ResidentLabelAllVo> labelAllLists;
    private List<ResidentLabelVo> hisLabelList;//设置的标签
    private int teamId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        labelAllLists = new ArrayList<>();
        // Intent data must be read before teamId is tested below, and findView must run before the
        // branch so that adapter exists.
        getIntentData();
        findView();
        if (teamId == -1) {
            ResidentLabelAllVo labelAllVo = new ResidentLabelAllVo();
            labelAllVo.teamName = "默认";
            List<ResidentLabelVo> listVo = giveList();
            if (hisLabelList != null) {
                // Any history label with the same groupCode ticks the label; for example history
                // codes 04 and 10 tick 高血压人群 and 一般健康人群, while history codes absent from the list
                // change nothing.
                for (ResidentLabelVo vo : listVo) {
                    for (ResidentLabelVo hisVo : hisLabelList) {
                        if (vo.groupCode.equals(hisVo.groupCode)) {
                            vo.state = true;
                        }
                    }
                }
            }
            labelAllVo.signPersonGroupBean = listVo;
            labelAllLists.add(labelAllVo);
            adapter.addDatas(labelAllLists);
        } else {
            taskLabelData();
        }
    }

    /**
     * Codes 01 to 03 are each added when there is no member, or when the member passes the
     * matching check (for 01 both isOutAge and hasFemale must hold); codes 04 to 11 are always
     * added. With no member the list holds 11 labels, and a member failing all three checks gets
     * 8.
     */
    private List<ResidentLabelVo> giveList() {
        SignPersonVo member = (SignPersonVo) getIntent().getSerializableExtra("member");
        List<ResidentLabelVo> list = new ArrayList<>();
        if (member == null || (member.isOutAge() && member.hasFemale())) {
            list.add(new ResidentLabelVo("01", "孕产妇", 1));
        }
        if (member == null || member.isBaby()) {
            list.add(new ResidentLabelVo("02", "0-6岁儿童", 1));
        }
        if (member == null || member.isOlder()) {
            list.add(new ResidentLabelVo("03", "65岁以上老年人", 1));
        }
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, including the one the save
        // action returns, see the new extras.
        setIntent(intent);
        getIntentData();
    }

    @Override
    public void onRefresh() {
        getIntentData();
    }
    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("管理类型");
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
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Walks every group, so a label ticked both in the default group and in a server
                // group is returned once from each.
                List<ResidentLabelVo> labelVos = new ArrayList<>();
                for (ResidentLabelAllVo vo : adapter.getDatas()) {
                    for (ResidentLabelVo lavelVo : vo.signPersonGroupBean) {
                        if (lavelVo.state) {
                            labelVos.add(lavelVo);
                        }
                    }
                }
                // An empty selection keeps the screen open with a toast instead of returning.
                if (labelVos.size() == 0) {
                    showToast("至少选择一个标签");
                    return;
                }
                // The result is put on the activity's own intent, so the caller also gets back the
                // original extras such as teamId and hisData.
                getIntent().putExtra(RESULT, (Serializable) labelVos);
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public String getText() {
                return "保存";
            }
        });
        initPtrFrameLayout();
        setEnable(false);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dip_1);
        adapter = new ResiderntLabelAdapter();
        recyclerview.setAdapter(adapter);
        // The adapter reports label taps through onItemViewClick, passing the group and the index
        // of the tapped label.
        adapter.setOnItemClickListener(adapterListener);
    }

    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<ResidentLabelAllVo>() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, ResidentLabelAllVo bean, int position, int childPosition) {
            // childPosition indexes the group's signPersonGroupBean, matching the order
            // createLabel used when building the label views.
            ResidentLabelVo vo = bean.signPersonGroupBean.get(childPosition);
            // For a label where isDefault holds, the group's setState first receives a flag from
            // the label chosen by its code: 01, 02, 03 and 10 each use their own field and every
            // other code uses others.
            if (vo.isDefault()) {
                if ("01".equals(vo.groupCode)) {
                    bean.setState(vo.pregnantWomans);
                } else if ("02".equals(vo.groupCode)) {
                    bean.setState(vo.childrens);
                } else if ("03".equals(vo.groupCode)) {
                    bean.setState(vo.oldMans);
                } else if ("10".equals(vo.groupCode)) {
                    bean.setState(vo.everymans);
                } else {
                    bean.setState(vo.others);
                }
            }
            // The tap then flips the label's own state, and notifyDataSetChanged rebinds every row
            // so the check icons are redrawn from state.
            vo.state = !vo.state;
            adapter.notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentLabelAllVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentLabelAllVo> datas, int position) {

        }
    };

    private void getIntentData() {
        // Missing extras leave hisLabelList null and teamId at -1.
        hisLabelList = (List<ResidentLabelVo>) getIntent().getSerializableExtra(HIS_DATA);
        teamId = getIntent().getIntExtra(TEAMID, -1);

    }

    /**
     * Builds the same default group as the teamId -1 path and adds it to labelAllLists before the
     * request, so it stays first whatever the server returns.
     */
    private void taskLabelData() {
        ResidentLabelAllVo labelAllVo = new ResidentLabelAllVo();
        labelAllVo.teamName = "默认";
        List<ResidentLabelVo> listVo = giveList();
        if (hisLabelList != null) {
            for (ResidentLabelVo vo : listVo) {
                for (ResidentLabelVo hisVo : hisLabelList) {
                    if (vo.groupCode.equals(hisVo.groupCode)) {
                        vo.state = true;
                    }
                }
            }
        }
        labelAllVo.signPersonGroupBean = listVo;
        labelAllLists.add(labelAllVo);
        ArrayMap<String, String> headers = new ArrayMap<>();
        // The service id, method name and current access token go in headers, while the params
        // list carries a fixed string followed by the team id, in that order.
        headers.put("X-Service-Id", "cas.residentService");
        headers.put("X-Service-Method", "getTeamPersonGroup");
        headers.put("X-Access-Token", application.getAccessToken());
        List<Object> params = new ArrayList<>();
        params.add("hcn.chaoyang");
        params.add(teamId);
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, ResidentLabelAllVo.class, new NetClient.Listener<List<ResidentLabelAllVo>>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<List<ResidentLabelAllVo>> resultModel) {
                refreshComplete();
                // Success with data shows the default group plus the returned groups; success with
                // no data shows only the default group; an unsuccessful result shows its toast and
                // then the error view through onFaile.
                if (resultModel.isSuccess()) {
                    if (!resultModel.isEmpty()) {
                        restoreView();
                        for (ResidentLabelAllVo vo:resultModel.data){
                            if (hisLabelList != null) {
                                for (ResidentLabelVo labelVo : vo.signPersonGroupBean) {
                                    for (int i = 0; i < hisLabelList.size(); i++) {
                                        // Only history labels where isDefault is false are matched
                                        // against server labels, whereas the default group is
                                        // matched against every history label.
                                        if (!hisLabelList.get(i).isDefault()) {
                                            if (labelVo.groupCode.equals(hisLabelList.get(i).groupCode)) {
                                                labelVo.state = true;
                                            }
                                        }
                                    }
                                }
                            }
                            labelAllLists.add(vo);
                            // Called on every pass of the loop; after the last pass the adapter
                            // holds the default group followed by every returned group.
                            adapter.setDatas(labelAllLists);
                        }
                    } else {
                        restoreView();
                        adapter.setDatas(labelAllLists);
                    }
                } else {
                    showToast(resultModel.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                showErrorView();
            }
        });
    }

    /**
     * Binds one ResidentLabelAllVo per row: a header showing teamName plus 人群, and a wrap layout
     * holding one checkable view per label.
     */
    static class ResiderntLabelAdapter extends CommonAdapter<ResidentLabelAllVo> {
        public ResiderntLabelAdapter() {
            super(R.layout.item_resident_label_save);
        }

        @Override
        protected void convert(final ViewHolder holder, final ResidentLabelAllVo bean, final int position) {
            final RelativeLayout rlLabel = (RelativeLayout) holder.getView(R.id.rl_label);
            final TextView tvName = (TextView) holder.getView(R.id.tv_label);
            final ImageView iv_arrow = (ImageView) holder.getView(R.id.iv_arrow);
            final LinearLineWrapLayout layLabel = (LinearLineWrapLayout) holder.getView(R.id.layLabel);
            tvName.setText(bean.teamName + "人群");
            // Rows are recycled, so the previous group's label views are cleared before this
            // group's are added.
            layLabel.removeAllViews();
            arrowAnim(true, iv_arrow);
            // bean.state decides whether the labels are expanded; it lives on the model, so it
            // survives the rebinds triggered by notifyDataSetChanged.
            if (bean.state) {
                layLabel.setVisibility(View.VISIBLE);
            } else {
                layLabel.setVisibility(View.GONE);
            }
            for (int i = 0; i < bean.signPersonGroupBean.size(); i++) {
                layLabel.addView(createLabel(holder, bean, position, i));
            }
            // A header tap toggles expansion directly on the bound views without notifying the
            // adapter.
            rlLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.state = !bean.state;
                    if (bean.state) {
                        layLabel.setVisibility(View.VISIBLE);
                        arrowAnim(true, iv_arrow);
                    } else {
                        layLabel.setVisibility(View.GONE);
                        arrowAnim(false, iv_arrow);
                    }
                }
            });
        }

        /**
         * Rotates the arrow from 0 to 180 degrees when opening and from 180 back to 0 when
         * closing, using the nineoldandroids animator on the rotation property.
         */
        public void arrowAnim(boolean isOpen, View view) {
            ObjectAnimator animator;
            if (isOpen) {
                animator = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
            } else {
                animator = ObjectAnimator.ofFloat(view, "rotation", 180, 0);
            }
            animator.start();
        }

        /**
         * Creates one full-width label view; its click passes the row position and childPosition
         * to the adapter's item listener so the activity can find the tapped label.
         */
        private View createLabel(final ViewHolder holder, final ResidentLabelAllVo bean, final int position, final int childPosition) {
            final LinearLayout layout = (LinearLayout) View.inflate(holder.getContext(), R.layout.item_resident_label, null);
            LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(
                    LinearLineWrapLayout.LayoutParams.MATCH_PARENT,
                    LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
            TextView tvLabelName = (TextView) layout.findViewById(R.id.tv_label);
            ImageView iv_state = (ImageView) layout.findViewById(R.id.iv_state);
            tvLabelName.setText(bean.signPersonGroupBean.get(childPosition).groupName);
            // A ticked label (state true) shows btn_checked_n and an unticked one shows
            // btn_checked_p.
            iv_state.setBackgroundResource(bean.signPersonGroupBean.get(childPosition).state ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemViewClick(v, holder, bean, position, childPosition);
                }
            });
            layout.setLayoutParams(layoutParams);
            return layout;
        }
    }
}

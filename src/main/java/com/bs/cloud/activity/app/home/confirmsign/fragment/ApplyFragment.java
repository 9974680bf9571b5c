/*
 * One tab of the sign review screen. type picks the list: signApplyList, terminateSignList on
 * cas.terminateSignService, or allSignList for everything else. The request body is a single map
 * holding the doctor id when doctor info is known. Data reloads on pull-to-refresh and on
 * ConfirmSignEvent, which ValidateActivity1 posts after a review. Each load of a non-all tab posts
 * ConfirmSignCountEvent with the tab position and row count. Tapping a row opens
 * ValidateActivity1, SignDetailActivity or TerminationDetailsActivity according to the item's kind
 * and state.
 */
package com.bs.cloud.activity.app.home.confirmsign.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.confirmsign.SignDetailActivity;
import com.bs.cloud.activity.app.home.confirmsign.SignTabActivity;
import com.bs.cloud.activity.app.home.confirmsign.ValidateActivity1;
import com.bs.cloud.activity.app.home.termination.TerminationDetailsActivity;
import com.bs.cloud.activity.base.BaseFrameFragment;
import com.bs.cloud.model.confirmsign.PatientVo;
import com.bs.cloud.model.event.ConfirmSignCountEvent;
import com.bs.cloud.model.event.ConfirmSignEvent;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 签约审核页签：签约待审核、解约待审核或全部申请（参数type为SignTabActivity.TYPE_*，position为页签位置）
 */
public class ApplyFragment extends BaseFrameFragment {
    /**
     * Both values come from the fragment arguments in onActivityCreated. position is only echoed
     * back in the count event.
     */
    private int type;
    private int position;
    private RecyclerView recyclerview;
    private ApplyAdapter adapter;

    /**
     * Inside this listener, position is the tapped row index; it shadows the field of the same
     * name.
     */
    MultiItemTypeAdapter.OnItemClickListener<PatientVo> itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<PatientVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<PatientVo> datas, int position) {
            PatientVo item = datas.get(position);
            Intent it = null;
            // A waiting sign application goes to review, any other sign application to its detail
            // and a termination application to termination details. Anything else opens nothing.
            if (item.isSignApply()) {
                // 待审核的签约申请去审核，其他的看详情
                it = new Intent(baseContext, item.isSignWait() ? ValidateActivity1.class : SignDetailActivity.class);
            } else if (item.isUnsignApply()) {
                it = new Intent(baseContext, TerminationDetailsActivity.class);
            }
            if (it != null) {
                // All three target screens read the PatientVo from the "item" extra.
                it.putExtra("item", item);
                startActivity(it);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<PatientVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, PatientVo item, int position, int viewPosition) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_confirmsign_apply, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so a missing type falls through to the
        // all-applications branch.
        type = getArguments().getInt("type");
        position = getArguments().getInt("position");
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp10);
        adapter = new ApplyAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
        initPtrFrameLayout(mainView);
        // First load happens here, once the views and adapter exist.
        taskGetData();
    }

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
    }

    @Override
    public boolean isEmpty() {
        // adapter is null until onActivityCreated; that state counts as empty.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }

    /**
     * 审核后重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reflash(ConfirmSignEvent event) {
        // Reloads regardless of the event's content, so this tab refreshes after any review.
        taskGetData();
    }

    private void taskGetData() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        if (type == SignTabActivity.TYPE_SIGN) {
            headers.put("X-Service-Id", "cas.signService");
            headers.put("X-Service-Method", "signApplyList");
        } else if (type == SignTabActivity.TYPE_CANCEL) {
            headers.put("X-Service-Id", "cas.terminateSignService");
            headers.put("X-Service-Method", "terminateSignList");
        } else {
            headers.put("X-Service-Id", "cas.signService");
            headers.put("X-Service-Method", "allSignList");
        }
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> params = new ArrayList<>();
        ArrayMap<String, Object> body = new ArrayMap<>();
        // Without doctor info the map stays empty and is still sent as the only argument.
        if (application.getDocInfo() != null) {
            body.put("doctorId", application.getDocInfo().doctorId);
        }
        params.add(body);
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, PatientVo.class, new NetClient.Listener<ArrayList<PatientVo>>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ArrayList<PatientVo>> result) {
                refreshComplete();
                if (result.isSuccess()) {
                    // Rows are set first because the count event and the empty check both read the
                    // adapter.
                    adapter.setDatas(result.data);
                    // 待审核的页签显示条数
                    if (type != SignTabActivity.TYPE_ALL) {
                        // Example: three pending applications on tab 1 post
                        // ConfirmSignCountEvent(1, 3). An empty result posts a count of 0.
                        EventBus.getDefault().post(new ConfirmSignCountEvent(position, adapter.getItemCount()));
                    }
                    if (adapter.isEmpty()) {
                        showEmptyView();
                    } else {
                        restoreView();
                    }
                } else {
                    showToast(result.getToast());
                    // Shows the error view through onFaile after the server's message.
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

    static class ApplyAdapter extends CommonAdapter<PatientVo> {

        public ApplyAdapter() {
            super(R.layout.item_comfirmsign_apply, null);
        }

        @Override
        protected void convert(ViewHolder holder, PatientVo item, int position) {
            SimpleDraweeView dvHeader = holder.getView(R.id.dvHeader);
            TextView tvState = holder.getView(R.id.tvState);
            // Avatar URL from the image base URL and personHeader, sized to the view's layout
            // width, with avatar_none as placeholder.
            String url = ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, item.personHeader), dvHeader.getLayoutParams().width);
            ImageUtil.showNetWorkImage(dvHeader, url, R.drawable.avatar_none);
            ((TextView) holder.getView(R.id.tvName)).setText(StringUtil.notNull(item.personName));
            ((TextView) holder.getView(R.id.tvAddress)).setText(StringUtil.notNull(item.getAddress()));
            ((TextView) holder.getView(R.id.tvAge)).setText(item.getAge());
            ((TextView) holder.getView(R.id.tvTeam)).setText(StringUtil.notNull(item.teamName));
            ((TextView) holder.getView(R.id.tvTime)).setText(item.getCreateTimeStr());

            // buildState fills is[0] with a text color resource, is[1] with a background resource,
            // ss[0] with the state label and ss[1] with the flag text.
            int[] is = new int[4];
            String[] ss = new String[2];
            item.buildState(is, ss);
            tvState.setTextColor(ContextCompat.getColor(holder.getContext(), is[0]));
            tvState.setBackgroundResource(is[1]);
            tvState.setText(ss[0]);
            ((TextView) holder.getView(R.id.tvFlag)).setText(ss[1]);

            // Adds the click effect to the whole row on every bind.
            EffectUtil.addClickEffect(holder.getConvertView());
        }
    }
}

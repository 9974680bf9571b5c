/*
 * Searches the doctor's sign and termination application records by keyword and lists them. The
 * state read from the "id" extra picks which service method taskGetData calls. Both doSearch and
 * pull-to-refresh feed the current keyword into taskGetData. Results go into MyAdapter, which
 * highlights the keyword in name and address. A tap routes each row, by its application kind and
 * status, to an audit, detail or termination screen, and any ConfirmSignEvent closes the screen.
 */
package com.bs.cloud.activity.app.home.confirmsign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.termination.TerminationDetailsActivity;
import com.bs.cloud.activity.base.BaseSearchActivity;
import com.bs.cloud.model.confirmsign.PatientVo;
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
import com.bsoft.baselib.util.SpanUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.LinearLineWrapLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：签约、解约申请搜索界面
 */
public class SignSearchActivity extends BaseSearchActivity {
    /**
     * These values match the tab index SignTabActivity sends as the "id" extra: tab 0 lists sign
     * applications, tab 1 termination applications and tab 2 all of them.
     */
    public static final int TYPE_SIGN = 0;
    public static final int TYPE_CANCEL = 1;
    public static final int TYPE_ALL = 2;
    // 待办类型 0：待签约审核，1：解约待审核，其他：全部
    private int state;
    MyAdapter adapter;
    /**
     * A sign application opens ValidateActivity1 while it still waits for review and
     * SignDetailActivity otherwise. A termination application opens TerminationDetailsActivity,
     * and a row that is neither does nothing. Each target receives the row as the "item" extra.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<PatientVo>() {

        @Override
        public void onItemClick(ViewGroup viewGroup, View view, ViewHolder holder, List<PatientVo> mDatas, int position) {
            PatientVo item = mDatas.get(position);
            if (item.isSignApply()) {
                if (item.isSignWait()) {
                    //去审核
                    Intent it = new Intent(baseContext, ValidateActivity1.class);
                    it.putExtra("item", item);
                    startActivity(it);
                } else {
                    Intent it = new Intent(baseContext, SignDetailActivity.class);
                    it.putExtra("item", item);
                    startActivity(it);
                }

            } else if (item.isUnsignApply()) {
                //解约申请
                Intent it = new Intent(baseContext, TerminationDetailsActivity.class);
                it.putExtra("item", item);
                startActivity(it);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup viewGroup, View view, ViewHolder holder, List<PatientVo> mDatas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, PatientVo item, int position, int viewId) {

        }
    };

    @Override
    protected boolean createHis(LinearLineWrapLayout linearLineWrapLayout) {
        return false;
    }

    @Override
    protected void clearHis() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which taskGetData handles the same way as TYPE_ALL.
        this.state = getIntent().getIntExtra("id", -1);
        findView();
    }

    @Override
    public void findView() {
        super.findView();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp10);
        setEnable(false);

        adapter = new MyAdapter();
        adapter.setOnItemClickListener(adapterListener);
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void doSearch(String key) {
        taskGetData(key);
    }

    @Override
    public void onRefresh() {
        // Refresh re-runs the query with the trimmed text now in the search box, so it sends the
        // same keyword a search would.
        taskGetData(etSearch.getText().toString().trim());
    }

    /**
     * Chooses the service headers from state; for example, state 1 selects
     * cas.terminateSignService and terminateSignList. It then posts one body map holding the
     * doctor id (left out when no doctor info is loaded), the keyword and the paging values.
     */
    private void taskGetData(final String key) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        if (state == TYPE_SIGN) {
            headers.put("X-Service-Id", "cas.signService");
            headers.put("X-Service-Method", "signApplyList");
        } else if (TYPE_CANCEL == state) {
            headers.put("X-Service-Id", "cas.terminateSignService");
            headers.put("X-Service-Method", "terminateSignList");
        } else {
            headers.put("X-Service-Id", "cas.signService");
            headers.put("X-Service-Method", "allSignList");
        }
        headers.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> params = new ArrayList<>();
        ArrayMap<String, Object> body1 = new ArrayMap<>();
        if (application.getDocInfo() != null) {
            body1.put("doctorId", application.getDocInfo().doctorId);
        }
        body1.put("keyWord", key);
        body1.put("pageNo", pageNo);
        // Asks for twice the base class page size per call; for example, a pageSize of 10 requests
        // 20 rows.
        body1.put("pageSize", pageSize * 2);
        params.add(body1);

        NetClient.post(baseActivity, "*.jsonRequest", headers, params, PatientVo.class, new NetClient.Listener<ArrayList<PatientVo>>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ArrayList<PatientVo>> result) {
                refreshComplete();
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        restoreView();
                        // The key is stored before the rows are set, so convert highlights the
                        // same keyword the rows were fetched with.
                        adapter.setKey(key);
                        adapter.setDatas(result.data);
                    } else {
                        // The adapter is cleared only when it still holds rows from an earlier
                        // search, so stale results do not remain behind the empty view.
                        if (!SignSearchActivity.this.isEmpty()) {
                            adapter.clear();
                        }
                        showEmptyView();
                    }
                } else {
                    // A server-side failure shows its message and then reuses the failure path to
                    // show the error view.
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
        // A null adapter counts as empty, so this returns true even before findView has created
        // the adapter.
        return this.adapter == null || this.adapter.isEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reflash(ConfirmSignEvent bean) {
        finish();
    }

    /**
     * Renders PatientVo rows into item_comfirmsign_apply and holds no data until setDatas is
     * called.
     */
    static class MyAdapter extends CommonAdapter<PatientVo> {
        private String key;

        public MyAdapter() {
            super(R.layout.item_comfirmsign_apply, null);
        }

        public void setKey(String key) {
            this.key = key;
        }

        @Override
        protected void convert(ViewHolder holder, PatientVo item, int position) {
            SimpleDraweeView dvHeader = holder.getView(R.id.dvHeader);
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvAge = holder.getView(R.id.tvAge);
            TextView tvState = holder.getView(R.id.tvState);
            TextView tvAddress = holder.getView(R.id.tvAddress);
            TextView tvFlag = holder.getView(R.id.tvFlag);
            TextView tvTeam = holder.getView(R.id.tvTeam);
            TextView tvTime = holder.getView(R.id.tvTime);

            // The header image URL is sized to the avatar view's layout width, and avatar_none is
            // shown as the placeholder.
            String url = ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, item.personHeader), dvHeader.getLayoutParams().width);
            ImageUtil.showNetWorkImage(dvHeader, url, R.drawable.avatar_none);
            // Without a keyword, null fields are shown through StringUtil.notNull. With a keyword,
            // SpanUtil colours the matches of the key orange in name and address.
            if (TextUtils.isEmpty(key)) {
                tvName.setText(StringUtil.notNull(item.personName));
                tvAddress.setText(StringUtil.notNull(item.getAddress()));
            } else {
                int color = ContextCompat.getColor(holder.getContext(), R.color.orange);
                tvName.setText(SpanUtil.getSS(item.personName, key, color));
                tvAddress.setText(SpanUtil.getSS(item.getAddress(), key, color));
            }
            tvAge.setText(item.getAge());
            tvTeam.setText(StringUtil.notNull(item.teamName));
            tvTime.setText(item.getCreateTimeStr());

            // buildState fills these arrays. This code reads is[0] as the colour resource for the
            // state text, is[1] as its background resource, ss[0] as the state label and ss[1] as
            // the flag label.
            int[] is = new int[4];
            String[] ss = new String[2];
            item.buildState(is, ss);
            tvState.setTextColor(ContextCompat.getColor(holder.getContext(), is[0]));
            tvState.setBackgroundResource(is[1]);
            tvState.setText(ss[0]);
            tvFlag.setText(ss[1]);

            EffectUtil.addClickEffect(holder.getConvertView());
        }
    }

}

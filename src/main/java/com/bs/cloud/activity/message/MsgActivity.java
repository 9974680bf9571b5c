/*
 * Loads the doctor's message list from the message service and shows it with pull-to-refresh.
 * onCreate builds the views and then calls taskGetData, which onRefresh also calls. The request
 * callbacks switch between the loading, list, empty and error states provided by BaseFrameActivity
 * and end any running refresh. MsgAdapter binds each HomeCardVo to an icon, title, time and
 * content row.
 */
package com.bs.cloud.activity.message;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.homecard.HomeCardVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.StringUtil;

import java.util.ArrayList;

/**
 * 消息：当前医生收到的消息（签约、预约、计划、咨询）
 */
public class MsgActivity extends BaseFrameActivity {

    private RecyclerView recyclerview;
    private MsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        findView();
        // findView must run first, because the callbacks use the adapter it creates.
        taskGetData();
    }

    @Override
    public void findView() {
        findActionBarWithBack("消息");
        initPtrFrameLayout();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.line, R.dimen.dip_05);
        adapter = new MsgAdapter();
        recyclerview.setAdapter(adapter);
    }

    private void taskGetData() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.messageService");
        headers.put("X-Service-Method", "getMsgList");
        headers.put("X-Access-Token", application.getAccessToken());
        // No arguments are sent; the empty list is the whole request body.
        NetClient.post(baseActivity, "*.jsonRequest", headers, new ArrayList<Object>(), HomeCardVo.class, new NetClient.Listener<ArrayList<HomeCardVo>>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ArrayList<HomeCardVo>> result) {
                // The refresh is ended on every outcome, so a pull-to-refresh indicator never
                // stays open.
                refreshComplete();
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        // This removes any loading, empty or error page before the list is filled.
                        restoreView();
                        adapter.setDatas(result.data);
                    } else {
                        // Old rows are dropped so that isEmpty becomes true and a later error can
                        // show its page.
                        adapter.clear();
                        showEmptyView();
                    }
                } else {
                    showToast(result.getToast());
                    // A server-side failure shows its message and then takes the same path as a
                    // network error; the null is harmless because onFaile never reads the
                    // throwable.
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
        // A missing adapter counts as empty, just like an adapter with no rows.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }

    /**
     * Being static, the adapter holds no reference to the activity.
     */
    static class MsgAdapter extends CommonAdapter<HomeCardVo> {
        public MsgAdapter() {
            super(R.layout.item_msg);
        }

        @Override
        protected void convert(ViewHolder holder, HomeCardVo item, int position) {
            ImageView ivIcon = holder.getView(R.id.iv_icon);
            TextView tvTitle = holder.getView(R.id.tv_title);
            TextView tvTime = holder.getView(R.id.tv_time);
            TextView tvContent = holder.getView(R.id.tv_content);
            ivIcon.setImageResource(item.getIcon());
            tvTitle.setText(StringUtil.notNull(item.title));
            tvTime.setText(item.giveDateTime());
            tvContent.setText(StringUtil.notNull(item.content));
        }
    }
}

/*
 * Lists residents loaded through ResidentRecordUtil under the title 中医辨体 and opens
 * BodyTestPersonDetailActivity for the row that is tapped. onCreate builds the util with
 * onResidentRecordListener, binds the views, creates the adapter and fires the first request;
 * onRefresh repeats the same request. The listener switches between the loading, content, empty
 * and error views and hands records to ResidentAdapter. A row click comes back through
 * itemClickListener with its record. The search bar passes the adapter's current list to
 * BodyTestSearchActivity and is refused while that list is empty.
 */
package com.bs.cloud.activity.app.home.bodytest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bs.cloud.util.ResidentRecordUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.List;

/**
 * 中医辨体首页
 */
public class BodyTestMainActivity extends BaseFrameActivity {

    private RecyclerView recyclerview;
    private ResidentAdapter adapter;
    private TextView tvSearch;
    private RelativeLayout laySearch;

    /**
     * Created in onCreate before the first request; onRefresh reuses it, so pull-to-refresh shares
     * this listener and view switching.
     */
    ResidentRecordUtil recordUtil;

    //    居民档案请求回调
    private ResidentRecordUtil.OnResidentRecordListener onResidentRecordListener = new ResidentRecordUtil.OnResidentRecordListener() {
        @Override
        public void onPrepare() {
            showLoadingView();
        }

        @Override
        public void onSuccess(ResultModel<List<ResidentRecordVo>> resultModel) {
            // Called on every outcome of a request that reaches success, so the refresh state ends
            // the same way whatever the server answered.
            refreshComplete();

            if (resultModel.isSuccess()) {
                restoreView();

                // An empty result clears rows kept from an earlier load before the empty view is
                // shown. isEmpty then returns true, and the search bar shows a toast instead of
                // opening the search screen.
                if (!resultModel.isEmpty()) {
                    taskGetData(resultModel.data);
                } else {
                    adapter.clear();
                    showEmptyView();
                }
            } else {
                // A server-side failure shows the server's message and then reuses onFaile,
                // passing null, to show the error view. onFaile never reads its Throwable.
                showToast(resultModel.getToast());
                onFaile(null);
            }
        }

        @Override
        public void onFaile(Throwable e) {
            refreshComplete();
            showErrorView();
        }
    };

    //    RecyclerView callback
    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<ResidentRecordVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentRecordVo> list, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ResidentRecordVo item, int position, int viewType) {
            ResidentRecordVo vo = item;
            // Only the row container (R.id.content) opens the detail screen. The call icon also
            // routes to this method, but its id does not match, so it does nothing here.
            if (view.getId() == R.id.content) {
                Intent intent = new Intent(baseContext, BodyTestPersonDetailActivity.class);
                // The record is sent under the key "resident". BodyTestPersonDetailActivity reads
                // that key with getSerializableExtra and casts it back to ResidentRecordVo.
                intent.putExtra("resident", vo);
                startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentRecordVo> list, int position) {
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test_main);

        recordUtil = new ResidentRecordUtil(baseActivity, onResidentRecordListener);

        findView();
        setListener();

        // The first load passes null for both arguments, the same call that onRefresh makes.
        recordUtil.getResidentRecord(null, null);
    }

    private void setListener() {
        EffectUtil.addClickEffect(laySearch);
        laySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is empty before the first load finishes, after an empty result, and
                // whenever adapter is still null.
                if (isEmpty()) {
                    showToast("暂无数据");
                    return;
                }
                Intent intent = new Intent(baseContext, BodyTestSearchActivity.class);
                // The cast throws ClassCastException at runtime unless the list returned by
                // getDatas is itself Serializable.
                intent.putExtra("data_list", (Serializable) adapter.getDatas());
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("中医辨体");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public String getText() {
                return "历史记录";
            }

            @Override
            public void performAction(View view) {
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        // initView must run first, because RecyclerViewUtil and setAdapter below need recyclerview
        // to be bound already.
        initView();
        initPtrFrameLayout();

        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.line, R.dimen.dip_05);

        // The adapter is created here, after recordUtil exists but before the first request is
        // sent, so the listener's adapter calls always find it set.
        adapter = new ResidentAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public boolean isEmpty() {
        // The null check covers a call made before findView has created the adapter.
        return adapter == null || adapter.isEmpty();
    }

    private void initView() {
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        laySearch = (RelativeLayout) findViewById(R.id.laySearch);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    public void onRefresh() {
        recordUtil.getResidentRecord(null, null);
    }

    private void taskGetData(List<ResidentRecordVo> data) {
        // Replaces all rows with the new result instead of appending to them.
        adapter.setDatas(data);
    }

    /**
     * Binds one ResidentRecordVo per row. Clicks go back to the activity through
     * mOnItemClickListener with viewType -1, and the listener tells the source apart by view id.
     */
    static class ResidentAdapter extends CommonAdapter<ResidentRecordVo> {

        public ResidentAdapter() {
            super(R.layout.item_residents);
        }

        @Override
        protected void convert(final ViewHolder holder, final ResidentRecordVo item, final int position) {
            TextView tvWord = holder.getView(R.id.tv_word);
            final SimpleDraweeView ivHead = holder.getView(R.id.riv_head);
            ImageView ivSex = holder.getView(R.id.iv_sex);
            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvAge = holder.getView(R.id.tv_age);
            TextView tvAddress = holder.getView(R.id.tv_address);
            ImageView ivCall = holder.getView(R.id.iv_call_phone);
            final RelativeLayout action = holder.getView(R.id.content);
            // The header letter is set and then hidden further down, so it never shows in this
            // list.
            tvWord.setText(item.headerWord);
            ivCall.setVisibility(View.GONE);

            // The avatar URL joins Constants.HttpImgUrl with the record's personHeader and is
            // sized to the view's layout width. avatar_none is the fallback image.
            ImageUtil.showNetWorkImage(ivHead, ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, item.personHeader), ivHead.getLayoutParams().width), R.drawable.avatar_none);
            ivSex.setImageResource(item.isMan() ? R.drawable.service_plan_man : R.drawable.service_plan_woman);
            tvName.setText(StringUtil.notNull(item.personName));
            tvAge.setText(item.giveAge());
            tvAddress.setText(StringUtil.notNull(item.address));

            tvWord.setVisibility(View.GONE);

            EffectUtil.addClickEffect(action);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        // The null check skips the callback when no listener is set. The same
                        // guard protects the call icon's handler below.
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                    }
                }

            });

            EffectUtil.addClickEffect(ivCall);
            ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                    }
                }

            });
        }
    }
}

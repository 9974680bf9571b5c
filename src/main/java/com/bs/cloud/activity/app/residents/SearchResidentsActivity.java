/*
 * Loads resident records, limited to one team when a team id arrived in the intent, and lets the
 * user filter them by name on the device. ResidentRecordUtil makes the request and reports through
 * onResidentRecordListener, whose success branch keeps the full result in dataList and shows it.
 * doSearch filters dataList by name and replaces the adapter contents without making another
 * request. Tapping a row's content area opens ResidentDetailsActivity for that resident.
 */
package com.bs.cloud.activity.app.residents;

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
import com.bs.cloud.activity.base.BaseSearchActivity;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bs.cloud.util.ResidentRecordUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.LinearLineWrapLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SearchResidentsActivity extends BaseSearchActivity {
    /**
     * Intent extra key for the optional team id.
     */
    public static final String TEAMID = "teamId";
    private RecyclerView recyclerview;

    private ResidentAdapter adapter;
    private String teamId;
    /**
     * Built in onCreate with onResidentRecordListener; that field initializer runs when the
     * activity object is constructed, before onCreate, so the listener passed here is not null.
     */
    ResidentRecordUtil recordUtil;
    /**
     * Full unfiltered result of the last successful load; null before the first success, and while
     * it is null or empty a search changes nothing.
     */
    List<ResidentRecordVo> dataList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recordUtil must exist and findView must have created the adapter before initData,
        // because the callbacks show results through the adapter.
        recordUtil=new ResidentRecordUtil(baseActivity,onResidentRecordListener);
        getIntentData();
        findView();
        showResultLay();
        initData();
    }
    private void initData(){
        // A missing or empty team id sends null instead of a list.
        ArrayList<String> teamIdList=null;
        if(!StringUtil.isEmpty(teamId)){
            teamIdList=new ArrayList<>();
            teamIdList.add(teamId);
        }
        recordUtil.getResidentRecord(teamIdList,null);
    }

    private void getIntentData() {
        teamId = getIntent().getStringExtra(TEAMID);
    }

    @Override
    public void findView() {
        etSearch.setHint("输入居民姓名搜索");
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dip_1);
        adapter = new ResidentAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected boolean createHis(LinearLineWrapLayout linearLineWrapLayout) {
        return false;
    }

    @Override
    protected void clearHis() {

    }

    @Override
    protected void doSearch(String search) {
        // Case-sensitive substring match on personName: "张" matches "张三", an empty query matches
        // every resident whose name is not null, and a null name never matches.
        if(dataList!=null&&!dataList.isEmpty()){
            List<ResidentRecordVo> searchList=new ArrayList<>();
            for (ResidentRecordVo vo:dataList) {
                if(vo.personName!=null&&vo.personName.contains(search)){
                    searchList.add(vo);
                }
            }
            // Replaces rather than appends, so each search starts from the full dataList, not from
            // the previous results.
            adapter.setDatas(searchList);
            if(searchList.isEmpty()){
                showToast("未搜索到结果");
            }
        }
    }

    /**
     * Row taps arrive through onItemViewClick, because the adapter's content click listener calls
     * it with an itemCount of -1; onItemClick is left empty.
     */
    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<ResidentRecordVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentRecordVo> list, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ResidentRecordVo data, int position, int itemCount) {
            if (view.getId() == R.id.content) {
                Intent intent = new Intent(baseContext, ResidentDetailsActivity.class);
                intent.putExtra("signId", data.signId);
                startActivity(intent);
            }
        }
    };
    /**
     * Every row hides the index letter and the call icon; the avatar URL is built from the image
     * base URL and personHeader, sized to the avatar view's layout width, with avatar_none as the
     * fallback image.
     */
    static class ResidentAdapter extends CommonAdapter<ResidentRecordVo> {
        public ResidentAdapter() {
            super(R.layout.item_residents);
        }

        @Override
        protected void convert(ViewHolder holder, ResidentRecordVo data, int position) {
            TextView tv_word = holder.getView(R.id.tv_word);
            SimpleDraweeView riv_head = holder.getView(R.id.riv_head);
            ImageView iv_sex = holder.getView(R.id.iv_sex);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_age = holder.getView(R.id.tv_age);
            TextView tv_address = holder.getView(R.id.tv_address);
            ImageView iv_call_phone = holder.getView(R.id.iv_call_phone);
            RelativeLayout content = holder.getView(R.id.content);
            tv_word.setVisibility(View.GONE);
            iv_call_phone.setVisibility(View.GONE);
            String headerUrl = ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, data.personHeader), riv_head.getLayoutParams().width);
            ImageUtil.showNetWorkImage(riv_head, headerUrl, R.drawable.avatar_none);
            // Any record for which isMan is false, not only one marked female, gets the woman
            // icon.
            iv_sex.setImageResource(data.isMan() ? R.drawable.service_plan_man : R.drawable.service_plan_woman);
            tv_name.setText(StringUtil.isEmpty(data.personName) ? "" : data.personName);
            tv_age.setText(data.giveAge());
            tv_address.setText(!StringUtil.isEmpty(data.address) ? data.address : "");
            // A new click listener is set on every bind, capturing this row's holder, data and
            // position, and it does nothing when no item listener is set.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, data, position, -1);
                    }
                }
            });

        }
    }
    private ResidentRecordUtil.OnResidentRecordListener onResidentRecordListener=new ResidentRecordUtil.OnResidentRecordListener() {
        @Override
        public void onPrepare() {
            showLoadingView();
        }

        @Override
        public void onSuccess(ResultModel<List<ResidentRecordVo>> result) {
            refreshComplete();
            if (result.isSuccess()) {
                // The view is restored before the emptiness check, so an empty result then
                // switches to the empty view.
                restoreView();
                if (!result.isEmpty()) {
                    // Keeps the reference to the unfiltered list that later searches read.
                    dataList=result.data;
                    adapter.addDatas(result.data);
                } else {
                    showEmptyView();
                }
            } else {
                // A failed result shows the server's message and then goes through onFaile for the
                // error view.
                showToast(result.getToast());
                onFaile(null);
            }
        }

        @Override
        public void onFaile(Throwable error) {
            refreshComplete();
            showErrorView();
        }
    };
}

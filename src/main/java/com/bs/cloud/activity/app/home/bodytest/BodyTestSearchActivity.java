/*
 * Lets the user search a list of residents handed over by the previous screen and open one of
 * them. The list arrives in the "data_list" extra, and doSearch filters it in memory by a
 * substring of name or address. MyAdapter shows the matches with the search key highlighted.
 * Tapping a row passes that ResidentRecordVo to BodyTestPersonDetailActivity under the "resident"
 * extra; no network call or search history is involved.
 */
package com.bs.cloud.activity.app.home.bodytest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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

/**
 * 中医体质辨识
 * 可搜索
 */

public class BodyTestSearchActivity extends BaseSearchActivity {
    MyAdapter adapter;
    ArrayList<ResidentRecordVo> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before findView so that doSearch can use it; if the extra is missing it stays null
        // and searches do nothing.
        dataList = (ArrayList<ResidentRecordVo>) getIntent().getSerializableExtra("data_list");
        findView();
    }

    @Override
    public void findView() {
        super.findView();
        setEnable(false);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        adapter = new MyAdapter();
        adapter.setOnItemClickListener(adapterListener);
        recyclerview.setAdapter(adapter);
    }


    /**
     * Returning false here and leaving clearHis empty means no search history is kept.
     */
    @Override
    protected boolean createHis(LinearLineWrapLayout wrap_his) {
        return false;
    }

    @Override
    protected void clearHis() {

    }

    @Override
    protected void doSearch(String key) {
        // With no source data the adapter is left untouched, so any earlier results stay on
        // screen.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        ArrayList<ResidentRecordVo> searchList = new ArrayList<ResidentRecordVo>();
        for (ResidentRecordVo vo : dataList) {
            // Matching is a case-sensitive substring test on each non-null field; an empty key
            // matches every record that has a name or an address.
            if ((vo.personName != null && vo.personName.contains(key)) || (vo.address != null && vo.address.contains(key))) {
                searchList.add(vo);
            }
        }

        // The key is set before the data so that the rows bound by setDatas already carry the
        // highlight.
        adapter.setKey(key);
        adapter.setDatas(searchList);

        // An empty result still replaces the list, so the previous matches are cleared before the
        // toast appears.
        if (searchList.isEmpty()) {
            showToast("未搜索到结果");
        }
    }


    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<ResidentRecordVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentRecordVo> datas, int position) {
            ResidentRecordVo vo = datas.get(position);
            //下个页面
            Intent intent = new Intent(baseContext, BodyTestPersonDetailActivity.class);
            intent.putExtra("resident", vo);
            startActivity(intent);
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ResidentRecordVo data, int position, int viewId) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentRecordVo> datas, int position) {
            return false;
        }
    };

    /**
     * Nothing can be reloaded here, since all the data comes from the intent.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }


    static class MyAdapter extends CommonAdapter<ResidentRecordVo> {
        /**
         * The last search term; when it is null or empty, rows show plain text.
         */
        private String key;

        public void setKey(String key) {
            this.key = key;
        }

        public MyAdapter() {
            super(R.layout.item_residents, null);
        }

        @Override
        protected void convert(ViewHolder holder, ResidentRecordVo data, int position) {
            TextView tvWord = holder.getView(R.id.tv_word);
            SimpleDraweeView headView = holder.getView(R.id.riv_head);
            ImageView sexView = holder.getView(R.id.iv_sex);
            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvAge = holder.getView(R.id.tv_age);
            TextView tvAddress = holder.getView(R.id.tv_address);
            ImageView callPhoneView = holder.getView(R.id.iv_call_phone);
            RelativeLayout contentView = holder.getView(R.id.content);

            tvWord.setText(data.headerWord);
            // The phone icon is hidden on this screen, and so is the index letter, which is set
            // first and then hidden.
            callPhoneView.setVisibility(View.GONE);
            // The avatar path is joined to the image host and then sized to the avatar view's
            // width, with avatar_none as the placeholder.
            String headerUrl = ImageUrlUtil.getUrl(Constants.HttpImgUrl, data.personHeader);
            headerUrl = ImageSizeUtil.getHeaderUrl(headerUrl, headView.getLayoutParams().width);
            ImageUtil.showNetWorkImage(headView, headerUrl, R.drawable.avatar_none);
            sexView.setImageResource(data.isMan() ? R.drawable.service_plan_man : R.drawable.service_plan_woman);
            tvAge.setText(data.giveAge());
            tvWord.setVisibility(View.GONE);
            if (TextUtils.isEmpty(key)) {
                tvName.setText(StringUtil.notNull(data.personName));
                tvAddress.setText(StringUtil.notNull(data.address));
            } else {
                // SpanUtil colours each match of the key in the name and address orange; unlike
                // the plain branch, this one passes the raw fields without notNull.
                int color = ContextCompat.getColor(holder.getContext(), R.color.orange);
                tvName.setText(SpanUtil.getSS(data.personName, key, color));
                tvAddress.setText(SpanUtil.getSS(data.address, key, color));
            }
            EffectUtil.addClickEffect(holder.getConvertView());
        }
    }
}

/*
 * Shows a single-choice list of ChoiceItem options passed in the launching Intent and returns the
 * tapped one to the caller. onCreate reads the current selection first, then findView builds the
 * list and adapter, and only then are the options handed to the adapter. While binding each row,
 * DicAdapter reads the shared result field to decide where the check mark goes. A tap ends the
 * screen with RESULT_OK and the picked item under "result".
 */
package com.bs.cloud.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.choice.ChoiceItem;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典单选：title为标题，dataList为可选项，result为当前选中项；点选后把选中项放在"result"里返回
 */
public class DicActivity extends BaseActivity {
    private RecyclerView recyclerview;
    private DicAdapter adapter;
    /**
     * The selection passed in by the caller; it is only read while rows are bound and is never
     * changed here.
     */
    private ChoiceItem result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        result = (ChoiceItem) getIntent().getSerializableExtra("result");
        findView();
        // This must run after findView, which creates the adapter; setting the data earlier would
        // hit a null adapter.
        adapter.setDatas((ArrayList<ChoiceItem>) getIntent().getSerializableExtra("dataList"));
    }

    @Override
    public void findView() {
        findActionBarWithBack(getIntent().getStringExtra("title"));
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dip_1);
        adapter = new DicAdapter();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ChoiceItem>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ChoiceItem> datas, int position) {
                // Pressing back never reaches this code, so the caller gets no RESULT_OK and
                // should treat that as no change.
                Intent intent = new Intent();
                intent.putExtra("result", datas.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ChoiceItem> datas, int position) {
                // Returning false leaves the long press unconsumed, so it does nothing extra here.
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, ChoiceItem item, int position, int clickId) {
            }
        });
        recyclerview.setAdapter(adapter);
    }

    class DicAdapter extends CommonAdapter<ChoiceItem> {
        DicAdapter() {
            super(R.layout.item_dic);
        }

        @Override
        protected void convert(ViewHolder holder, ChoiceItem item, int position) {
            TextView tvName = holder.getView(R.id.tvName);
            ImageView ivCheck = holder.getView(R.id.ivCheck);
            tvName.setText(item.itemName);
            // The check mark uses INVISIBLE rather than GONE, so every row keeps the same layout
            // whether or not it is selected. Which row counts as selected depends on
            // ChoiceItem.equals.
            ivCheck.setVisibility(item.equals(result) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}

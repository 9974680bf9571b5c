/*
 * Shows one resident's profile, passed in as the "resident" extra, above a list of
 * BodyTestHistoryVo rows followed by a "查看更多 >>" footer. onCreate reads the extra and calls
 * findView, which sets up the action bar, the pull-to-refresh frame and a RecyclerView. It then
 * fills the header fields from the record through setResidentView. MyAdapter is wrapped in
 * HeaderAndFooterWrapper, and the wrapper, not the bare adapter, is what the RecyclerView holds.
 */
package com.bs.cloud.activity.app.home.bodytest;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.bodytest.BodyTestHistoryVo;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.recyleviewadapter.wrapper.HeaderAndFooterWrapper;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.bsoft.baselib.widget.LinearLineWrapLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 居民中医辨体记录详情
 */
public class BodyTestPersonDetailActivity extends BaseFrameActivity {

    private SimpleDraweeView dvHeader;
    private ImageView ivGender;
    private TextView tvName;
    private TextView tvAge;
    private TextView tvCard;
    private TextView tvAddress;
    private LinearLayout layInfo;
    private TextView tvStart;
    private RecyclerView recyclerview;

    /**
     * Stays null when the screen is started without a "resident" extra.
     */
    ResidentRecordVo residentVo;

    /**
     * Holds the history rows; it starts with no data because its constructor passes null.
     */
    MyAdapter adapter;

    /**
     * The RecyclerView holds this wrapper, so the footer row follows whatever rows MyAdapter
     * holds.
     */
    HeaderAndFooterWrapper headerAndFooterWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test_person_detail);

        // getSerializableExtra returns null when the key is absent, and setResidentView below
        // handles that case.
        residentVo = (ResidentRecordVo) getIntent().getSerializableExtra("resident");

        findView();
        setListener();

        // Must run after findView, because it writes into views that initView binds.
        setResidentView(residentVo);
    }

    private void setResidentView(ResidentRecordVo resident) {
        // With no record, the profile views keep their layout defaults.
        if (null == resident) {
            return;
        }

        // The avatar URL is built the same way as in the resident list: the image base URL plus
        // personHeader, sized to the view's width, with avatar_none as the fallback.
        ImageUtil.showNetWorkImage(dvHeader, ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, resident.personHeader), dvHeader.getLayoutParams().width), R.drawable.avatar_none);
        ivGender.setImageResource(resident.isMan() ? R.drawable.service_plan_man : R.drawable.service_plan_woman);
        tvName.setText(StringUtil.notNull(resident.personName));
        tvAge.setText(resident.giveAge());
        tvAddress.setText(StringUtil.notNull(resident.address));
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

        initView();

        initPtrFrameLayout();

        // Uses the same line color and thickness as the resident list, with two extra dp15
        // dimensions passed in.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.line, R.dimen.dip_05, R.dimen.dp15, R.dimen.dp15);

        adapter = new MyAdapter();
        adapter.setOnItemClickListener(adapterListener);
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerAndFooterWrapper.addFootView(buildFootView());
        recyclerview.setAdapter(headerAndFooterWrapper);
    }

    /**
     * Builds the footer as a plain TextView: it fills the parent's width, is 50dp tall, has 10dp
     * left and top margins and is kept to a single line.
     */
    private View buildFootView() {
        TextView view = new TextView(baseContext);
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp50));
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp10), getResources().getDimensionPixelSize(R.dimen.dp10), 0, 0);
        view.setLayoutParams(layoutParams);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(14);
        view.setLines(1);
        view.setText("查看更多 >>");
        view.setTextColor(ContextCompat.getColor(baseContext, R.color.actionbar_bg));
        EffectUtil.addClickEffect(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }

    private void initView() {
        dvHeader = (SimpleDraweeView) findViewById(R.id.dvHeader);
        ivGender = (ImageView) findViewById(R.id.ivGender);
        tvName = (TextView) findViewById(R.id.tvName);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvCard = (TextView) findViewById(R.id.tvCard);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        layInfo = (LinearLayout) findViewById(R.id.layInfo);
        tvStart = (TextView) findViewById(R.id.tvStart);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    }

    private void setListener() {

    }

    @Override
    public boolean isEmpty() {
        // Always false, so the base class never treats this screen as empty.
        return false;
    }

    @Override
    public void onRefresh() {
    }

    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<BodyTestHistoryVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<BodyTestHistoryVo> list, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, BodyTestHistoryVo bodyTest, int position, int viewType) {
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<BodyTestHistoryVo> list, int position) {
            return false;
        }
    };

    /**
     * Renders each BodyTestHistoryVo row with its title and its record date.
     */
    static class MyAdapter extends CommonAdapter<BodyTestHistoryVo> {

        public MyAdapter() {
            super(R.layout.item_body_test_history, null);
        }

        @Override
        protected void convert(final ViewHolder holder, final BodyTestHistoryVo item, int position) {
            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvTime = holder.getView(R.id.tv_time);
            ImageView tvType = holder.getView(R.id.tv_type);

            tvName.setText(StringUtil.notNull(item.title));
            // The date string comes from getRecordDateStr rather than a raw field.
            tvTime.setText(item.getRecordDateStr());
        }
    }
}

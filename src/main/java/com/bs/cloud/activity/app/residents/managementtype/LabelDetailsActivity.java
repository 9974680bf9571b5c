/*
 * Shows the residents filed under one resident label as a four-column grid of avatars and names.
 * onCreate reads the label from the intent, builds the action bar and grid, then taskRecord posts
 * a getClassifyPersonList request. That response carries mpiIds, which recordUtil resolves into
 * ResidentRecordVo records; the listener stores them on labelResidentVo and hands them to the
 * adapter. Tapping a cell opens the resident's details, the edit action opens EditLabelActivity
 * with the same label, and EventBus events for rename, added persons and deletion either reload
 * the grid or close the screen.
 */
package com.bs.cloud.activity.app.residents.managementtype;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.residents.ResidentDetailsActivity;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.event.ClassifyAddPersonEvent;
import com.bs.cloud.model.event.ClassifyDelEvent;
import com.bs.cloud.model.event.ClassifyModificationEvent;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.model.resident.label.LabelResidentVo;
import com.bs.cloud.model.resident.label.ResidentLabelVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bs.cloud.util.ResidentRecordUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 标签详情
 */
public class LabelDetailsActivity extends BaseFrameActivity {
    /**
     * Intent extra key under which the label arrives here and is forwarded unchanged to
     * EditLabelActivity.
     */
    public static final String LABEL = "label";
    /**
     * Assigned only through the postImageView callback of the right-hand action; findView later
     * shows or hides it depending on the label.
     */
    private ImageView iv_right_title;
    private TextView tv_type;
    private RecyclerView recyclerview;
    private LabelDetailsAdapter adapter;

    private ResidentLabelVo residentLabelVo;
    private ResidentRecordUtil recordUtil;
    /**
     * Result of the latest group query; the record listener fills its groupInfoBean with the
     * fetched resident records.
     */
    private LabelResidentVo labelResidentVo;
    /**
     * Second loading stage: recordUtil reports here after taskRecord passes it the mpiIds from the
     * group query.
     */
    private ResidentRecordUtil.OnResidentRecordListener onResidentRecordListener = new ResidentRecordUtil.OnResidentRecordListener() {
        @Override
        public void onPrepare() {
            showLoadingView();
        }

        @Override
        public void onSuccess(ResultModel<List<ResidentRecordVo>> model) {
            dismissLoadingDialog();
            if (model.isSuccess()) {
                // The loading view is restored on a successful response; the failure paths
                // restore it in onFaile.
                restoreView();
                if (!model.isEmpty()) {
                    // labelResidentVo was set in taskRecord's onSuccess before getResidentRecord
                    // was called, so it is available here.
                    labelResidentVo.groupInfoBean = model.data;
                    adapter.addDatas(labelResidentVo.groupInfoBean);
                } else {
                    showToast(model.getToast());
                    // An empty record list is handled like a failure: the dialog is dismissed and
                    // the view restored.
                    onFaile(null);
                }
            } else {
                showToast(model.getToast());
                onFaile(null);
            }
        }

        @Override
        public void onFaile(Throwable e) {
            dismissLoadingDialog();
            restoreView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_details);
        residentLabelVo = (ResidentLabelVo) getIntent().getSerializableExtra(LABEL);
        // recordUtil must exist before taskRecord runs, because the group query's success handler
        // calls it.
        recordUtil = new ResidentRecordUtil(baseActivity, onResidentRecordListener);
        findView();
        taskRecord();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("编辑详情");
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
        actionBar.addAction(new BsoftActionBar.Action2() {
            @Override
            public void postImageView(ImageView imageView) {
                iv_right_title = imageView;
            }

            @Override
            public void postTextView(TextView tv) {

            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, EditLabelActivity.class);
                intent.putExtra(LABEL, residentLabelVo);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.residentedit;
            }

            @Override
            public String getText() {
                return null;
            }
        });


        tv_type = findViewById(R.id.tv_type);
        recyclerview = findViewById(R.id.recyclerview);
        // Four cells per row, with a transparent divider of dip_1 and dip_15 spacing.
        RecyclerViewUtil.initGrid(baseContext, recyclerview, 4, R.color.transparent, R.dimen.dip_1, R.dimen.dip_15, R.dimen.dip_15);
        adapter = new LabelDetailsAdapter();
        // itemClickListener is an instance field initializer, so it is already set when onCreate
        // calls findView.
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);

        // A label without a groupName is the "全部" (all) label; it gets no edit icon.
        if (residentLabelVo.groupName == null) {
            tv_type.setText("全部");
            iv_right_title.setVisibility(View.GONE);
        } else {
            iv_right_title.setVisibility(View.VISIBLE);
            tv_type.setText(residentLabelVo.groupName);
        }

    }

    private void taskRecord() {
        // Nothing is requested when the label is missing or the index info has no team list.
        if (residentLabelVo == null || application.getIndexInfo().teamList == null) return;
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.residentService");
        headers.put("X-Service-Method", "getClassifyPersonList");
        headers.put("X-Access-Token", application.getAccessToken());
        List<Object> body = new ArrayList<>();
        List<Integer> teamIds = new ArrayList<>();

        Map<String, Object> param = new HashMap<>();
        // Default labels are queried by group code over all teams, custom labels by group id for their own team
        if (residentLabelVo.isDefault()) {
            param.put("groupCode", residentLabelVo.groupCode);
            param.put("groupSignId", residentLabelVo.groupSignId);
            param.put("tenantId", "hcn.chaoyang");
            param.put("type", residentLabelVo.type);
            // Default labels send the whole team id list from the index info.
            teamIds = application.getIndexInfo().getTeamIds();
        } else {
            param.put("groupId", residentLabelVo.groupId);
            param.put("groupSignId", residentLabelVo.groupSignId);
            param.put("tenantId", "hcn.chaoyang");
            param.put("type", residentLabelVo.type);
            // Custom labels send only their own team; teamId is parsed as a number, so a
            // non-numeric value throws NumberFormatException.
            teamIds.add(Integer.valueOf(residentLabelVo.teamId));
        }
        // The body is a positional array: the parameter map first, then the team id list.
        body.add(param);
        body.add(teamIds);


        NetClient.post(baseActivity, "*.jsonRequest", headers, body, LabelResidentVo.class, new NetClient.Listener<LabelResidentVo>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
                // The grid is cleared at the start of each query because the second stage appends
                // with addDatas; without this a reload after rename or add would duplicate
                // residents.
                adapter.clear();
            }

            @Override
            public void onSuccess(ResultModel<LabelResidentVo> model) {
                dismissLoadingDialog();
                if (model.isSuccess()) {
                    if (!model.isEmpty()) {
                        labelResidentVo = model.data;
                        // With no mpiIds the method stops here, leaving the already cleared grid
                        // empty.
                        if (model.data.mpiIds == null || model.data.mpiIds.isEmpty()) return;
                        recordUtil.getResidentRecord(model.data.mpiIds);
                    } else {
                        showToast(model.getToast());
                        onFaile(null);
                    }
                } else {
                    showToast(model.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityBack(ClassifyDelEvent e) {
        back();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reflash(ClassifyModificationEvent e) {
        tv_type.setText(e.name);
        residentLabelVo.groupName = e.name;
        taskRecord();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reflash(ClassifyAddPersonEvent e) {
        taskRecord();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * One grid cell per ResidentRecordVo, using the item_label_details layout.
     */
    static class LabelDetailsAdapter extends CommonAdapter<ResidentRecordVo> {

        public LabelDetailsAdapter() {
            super(R.layout.item_label_details);
        }

        @Override
        protected void convert(ViewHolder holder, ResidentRecordVo residentRecordVo, int position) {
            SimpleDraweeView iv_avatar = holder.getView(R.id.iv_avatar);
            TextView tv_name = holder.getView(R.id.tv_name);

            // The avatar URL is built from the image host and personHeader, then sized to the
            // view's layout width; avatar_none is shown as the placeholder.
            String headerUrl = ImageUrlUtil.getUrl(Constants.HttpImgUrl, residentRecordVo.personHeader);
            ImageUtil.showNetWorkImage(iv_avatar, ImageSizeUtil.getHeaderUrl(headerUrl, iv_avatar.getLayoutParams().width), R.drawable.avatar_none);

            tv_name.setText(residentRecordVo.personName);
        }
    }

    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<ResidentRecordVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentRecordVo> datas, int position) {
            // position indexes the adapter's own data list, which matches the records added in the
            // record listener.
            ResidentRecordVo data = datas.get(position);
            Intent intent = new Intent(baseContext, ResidentDetailsActivity.class);
            // Only the signId is passed; ResidentDetailsActivity reads it under that key.
            intent.putExtra("signId", data.signId);
            startActivity(intent);
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ResidentRecordVo data, int position, int viewType) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            // Returning false leaves long presses unhandled.
            return false;
        }
    };
}

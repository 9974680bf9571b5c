/*
 * Lets a user edit one resident group. It loads the group's residents into a four-column grid,
 * marks residents for removal, adds residents picked in another screen, renames the group, or
 * deletes a custom group outright. onCreate reads the group from the LABEL extra. taskRecord then
 * fetches the group and, when it has mpiIds, hands them to ResidentRecordUtil, whose listener
 * fills allVo.groupInfoBean and the adapter; every load path ends the list with an add tile.
 * Removals are only collected in delString until the save action sends them through taskDelete,
 * which may chain into taskRename, while additions are sent as soon as the picker returns. Each
 * successful change posts an EventBus event and closes the screen.
 */
package com.bs.cloud.activity.app.residents.managementtype;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.bs.cloud.util.FilterEmoji;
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
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Default groups (isDefault) are queried by groupCode across all of the user's teams, while custom
 * groups are queried by groupId and their single teamId; only custom groups show the button that
 * deletes the whole group.
 */
public class EditLabelActivity extends BaseFrameActivity {
    /**
     * Request code for the resident picker; onActivityResult acts on no other code.
     */
    public static final int CODE = 1;
    /**
     * Intent extra key under which the caller passes the ResidentLabelVo being edited.
     */
    public static final String LABEL = "label";

    private EditText ed_type;//人群类型名称
    private TextView tv_type;//展示人群类型名称
    private TextView tv_del;
    private TextView tv_classify_del;//删除人群
    private RecyclerView recyclerview;
    /**
     * True while the grid is in delete mode; the tv_del toggle keeps it in step with the adapter's
     * own flag.
     */
    private boolean isDelete = false;

    private LabelDetailsAdapter adapter;
    private ResidentLabelVo residentLabelVo;
    private ImageView iv_clean;

    /**
     * Group as returned by getClassifyPersonList; it is assigned only when that request succeeds
     * with data, and the save action, the picker result and the add tile's click all read it.
     */
    private LabelResidentVo allVo;
    private List<ResidentRecordVo> residentRecordVoList;
    private RelativeLayout rl_default;
    private RelativeLayout rl_custom;
    /**
     * Comma-joined mpiIds marked for removal, e.g. "A" after one mark and "A,B" after two; null
     * until the first mark and not cleared again in this class.
     */
    private String delString = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_label);
        // findView and taskRecord read the label without a null check, so the caller has to pass
        // it under LABEL.
        residentLabelVo = (ResidentLabelVo) getIntent().getSerializableExtra(LABEL);
        // Turns the group's mpiIds into full resident records and reports back through
        // onResidentRecordListener, declared further down.
        recordUtil = new ResidentRecordUtil(baseActivity, onResidentRecordListener);
        findView();
        initListener();
        taskRecord();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without an Intent are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case CODE:
                    // The default branch below tolerates a null or empty list; the custom branch
                    // iterates it directly.
                    residentRecordVoList = (List<ResidentRecordVo>) data.getSerializableExtra("list");
                    // Default groups need each resident's own teamId, so they send mpiId/teamId
                    // pairs; custom groups belong to one team and send bare mpiIds, skipping empty
                    // ones.
                    if (allVo.isDefault()) {
                        ArrayList<ArrayMap<String, String>> mpiidList = new ArrayList<>();
                        if(residentRecordVoList !=null && !residentRecordVoList.isEmpty()) {
                            for (ResidentRecordVo v : residentRecordVoList) {
                                ArrayMap<String, String> map = new ArrayMap<>();
                                map.put("mpiId", v.mpiId);
                                map.put("teamId", v.teamId);
                                mpiidList.add(map);
                            }
                        }
                        // Sent even when no pairs were built.
                        taskAddDefaultResident(mpiidList);
                    } else {
                        List<String> mpiIds = new ArrayList<>();
                        for (ResidentRecordVo v : residentRecordVoList) {
                            if (!StringUtil.isEmpty(v.mpiId)) {
                                mpiIds.add(v.mpiId);
                            }
                        }
                        taskAddResident(mpiIds);
                    }
                    break;
            }

        }
    }

    @Override
    public void findView() {
        findActionBar();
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
        // Save action: what it sends depends on the group type, the edited name and whether any
        // residents were marked.
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // For default groups save only sends pending removals; with none marked it does
                // nothing and the screen stays open.
                if (residentLabelVo.isDefault()) {
                    if (!StringUtil.isEmpty(delString)) {
                        taskDelete();
                    }
                } else {
                    // An empty name never triggers a rename; only pending removals are sent, and
                    // the screen stays open if there are none.
                    if (StringUtil.isEmpty(ed_type.getText().toString().trim())) {
                        if (!StringUtil.isEmpty(delString)) {
                            taskDelete();
                        }
                        return;
                    }
                    // A custom group's save follows these rules. If residents are marked, taskDelete
                    // runs and then renames when the name changed. If only the name changed,
                    // taskRename is called here. If the name is unchanged and nothing is marked,
                    // this also reaches taskDelete.
                    if (!StringUtil.isEmpty(delString)) {
                        taskDelete();
                    } else {
                        if (!ed_type.getText().toString().trim().equals(allVo.groupName)) {
                            taskRename();
                        } else {
                            taskDelete();
                        }
                    }
                }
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
        tv_classify_del = (TextView) findViewById(R.id.tv_classify_del);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        rl_custom = (RelativeLayout) findViewById(R.id.rl_custom);
        // Switches between the rl_default and rl_custom header layouts, and hides group deletion
        // for default groups.
        if (residentLabelVo.isDefault()) {
            actionBar.setTitle("编辑人群");
            tv_classify_del.setVisibility(View.GONE);
            rl_default.setVisibility(View.VISIBLE);
            rl_custom.setVisibility(View.GONE);
        } else {
            actionBar.setTitle("编辑自定义人群");
            tv_classify_del.setVisibility(View.VISIBLE);
            rl_default.setVisibility(View.GONE);
            rl_custom.setVisibility(View.VISIBLE);
        }
        ed_type = (EditText) findViewById(R.id.ed_type);
        ed_type.addTextChangedListener(new FilterEmoji(ed_type, baseContext));
        iv_clean = (ImageView) findViewById(R.id.iv_clean);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_del = (TextView) findViewById(R.id.tv_del);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Four columns per row.
        RecyclerViewUtil.initGrid(baseContext, recyclerview, 4, R.color.transparent,
                R.dimen.dip_1, R.dimen.dip_15, R.dimen.dip_15);
        adapter = new LabelDetailsAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
        // Both name views start from the passed label, while later comparisons use allVo.groupName
        // from the server.
        tv_type.setText(residentLabelVo.groupName);
        ed_type.setText(residentLabelVo.groupName);
    }

    private void initListener() {
        // After clearing, saving skips the rename because the empty-name check in the save action
        // returns first.
        iv_clean.setOnClickListener(v -> ed_type.setText(""));
        tv_del.setOnClickListener(v -> {
            isDelete = !isDelete;
            adapter.setDelete(isDelete);
            if (isDelete) {
                if (!residentLabelVo.isDefault()) {
                    tv_classify_del.setVisibility(View.GONE);
                }
                tv_del.setText("取消");
                // Entering delete mode drops the last item, which is the add tile that each load
                // appends at the end, so the tile cannot be marked; the list has to be non-empty
                // here.
                adapter.getDatas().remove(adapter.getDatas().size() - 1);
                adapter.notifyDataSetChanged();
            } else {
                if (!residentLabelVo.isDefault()) {
                    tv_classify_del.setVisibility(View.VISIBLE);
                }
                tv_del.setText("删除居民");
                // Leaving delete mode appends a fresh add tile at the end to keep the tile last;
                // marked residents stay out of the list and in delString.
                ResidentRecordVo vo = new ResidentRecordVo();
                vo.isAddPic = true;
                adapter.getDatas().add(vo);
                adapter.notifyDataSetChanged();
            }
        });
        tv_classify_del.setOnClickListener(v -> {
            // Deleting the whole group needs a confirmation first.
            showDialog("", "确定删除该人群分类", v1 -> {
                taskDeleteClassify();
            });
        });
    }

    private void taskRecord() {
        // Every request in this class posts to the same "*.jsonRequest" endpoint; the X-Service-Id
        // and X-Service-Method headers select the remote method and X-Access-Token carries the
        // user's token.
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.residentService");
        headerMap.put("X-Service-Method", "getClassifyPersonList");
        headerMap.put("X-Access-Token", application.getAccessToken());
        // Parameters are positional: the group filter map first, then the list of team ids.
        List<Object> parameter = new ArrayList<>();
        List<Integer> teamIds = new ArrayList<>();
        Map<String, Object> date = new HashMap<>();
        if (residentLabelVo.isDefault()) {
            date.put("groupCode", residentLabelVo.groupCode);
            date.put("groupSignId", residentLabelVo.groupSignId);
            date.put("tenantId", "hcn.chaoyang");
            date.put("type", residentLabelVo.type);
            // Default groups span every team id from the index info.
            teamIds = application.getIndexInfo().getTeamIds();
        } else {
            date.put("groupId", residentLabelVo.groupId);
            date.put("groupSignId", residentLabelVo.groupSignId);
            date.put("tenantId", "hcn.chaoyang");
            date.put("type", residentLabelVo.type);
            // Custom groups query only their own team.
            teamIds.add(Integer.valueOf(residentLabelVo.teamId));
        }
        parameter.add(date);
        parameter.add(teamIds);
        NetClient.post(baseActivity, "*.jsonRequest", headerMap,
                parameter,
                LabelResidentVo.class, new NetClient.Listener<LabelResidentVo>() {
                    @Override
                    public void onPrepare() {
                        showLoadingDialog();
                        // Clearing before the response means a failed load leaves the grid empty,
                        // since the failure path here only closes the dialog.
                        adapter.clear();
                    }

                    @Override
                    public void onSuccess(ResultModel<LabelResidentVo> model) {
                        dismissLoadingDialog();
                        if (model.isSuccess()) {
                            if (!model.isEmpty()) {
                                allVo = model.data;
                                // With no members the grid gets just the add tile; otherwise the
                                // records are fetched in a second request and
                                // onResidentRecordListener fills the grid.
                                if (model.data.mpiIds == null || model.data.mpiIds.isEmpty()) {
                                    allVo.groupInfoBean = new ArrayList<>();
                                    ResidentRecordVo vo = new ResidentRecordVo();
                                    vo.isAddPic = true;
                                    allVo.groupInfoBean.add(vo);
                                    adapter.addDatas(allVo.groupInfoBean);
                                } else {
                                    recordUtil.getResidentRecord(model.data.mpiIds);
                                }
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
                    public void onFaile(Throwable error) {
                        dismissLoadingDialog();
                    }
                }
        );
    }

    private ResidentRecordUtil recordUtil;
    private ResidentRecordUtil.OnResidentRecordListener onResidentRecordListener = new ResidentRecordUtil.OnResidentRecordListener() {
        @Override
        public void onPrepare() {
            showLoadingView();
        }

        @Override
        public void onSuccess(ResultModel<List<ResidentRecordVo>> model) {
            // On failure the listener's onFaile restores the view and fills the grid with the add
            // tile.
            dismissLoadingDialog();
            if (model.isSuccess()) {
                restoreView();
                if (!model.isEmpty()) {
                    // The fetched records become allVo.groupInfoBean with the add tile appended
                    // last and are handed to the adapter; e.g. 3 records give 4 cells.
                    allVo.groupInfoBean = model.data;
                    ResidentRecordVo vo = new ResidentRecordVo();
                    vo.isAddPic = true;
                    allVo.groupInfoBean.add(vo);
                    adapter.addDatas(allVo.groupInfoBean);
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
        public void onFaile(Throwable error) {
            dismissLoadingDialog();
            restoreView();
            // Fallback when records cannot be loaded: the group shows only the add tile, so
            // residents can still be added.
            allVo.groupInfoBean = new ArrayList<>();
            ResidentRecordVo vo = new ResidentRecordVo();
            vo.isAddPic = true;
            allVo.groupInfoBean.add(vo);
            adapter.addDatas(allVo.groupInfoBean);
        }
    };

    /**
     * 删除
     */
    private void taskDelete() {
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.residentService");
        headerMap.put("X-Service-Method", "delClassifyPerson");
        headerMap.put("X-Access-Token", application.getAccessToken());
        List<Object> parameter = new ArrayList<>();
        // teamId comes from the index info for default groups and from the first cell for custom
        // groups; if the list is empty the key is left out.
        Map<String, Object> data = new ArrayMap<>();
        if (allVo.isDefault()) {
            if (application.getIndexInfo() != null) {
                data.put("teamId", application.getIndexInfo().giveTeamId());
            }
        } else {
            if (adapter.getDatas() != null && !adapter.getDatas().isEmpty()) {
                data.put("teamId", adapter.getDatas().get(0).teamId);
            }
        }
        data.put("tenantId", "hcn.chaoyang");
        // mpiIds is the comma-joined delString; in the save action's unchanged-name branch it is
        // sent even when null.
        data.put("mpiIds", delString);
        // codeOrId takes groupCode for both group types.
        data.put("codeOrId", allVo.groupCode);
        data.put("type", allVo.type);
        parameter.add(data);
        NetClient.post(baseActivity, "*.jsonRequest", headerMap,
                parameter,
                String.class, new NetClient.Listener<String>() {
                    @Override
                    public void onPrepare() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResultModel<String> model) {
                        dismissLoadingDialog();
                        // A successful delete chains into taskRename when the edited name differs
                        // from allVo.groupName; otherwise it reports the current name and closes
                        // the screen.
                        if (model.isSuccess()) {
                            if (!ed_type.getText().toString().trim().equals(allVo.groupName)) {
                                taskRename();
                            } else {
                                EventBus.getDefault().post(new ClassifyModificationEvent(ed_type.getText().toString().trim()));
                                back();
                            }
                        } else {
                            showToast(model.getToast());
                            onFaile(null);
                        }

                    }

                    @Override
                    public void onFaile(Throwable error) {
                        dismissLoadingDialog();
                    }
                }
        );
    }

    /**
     * 修改名称
     */
    private void taskRename() {
        // The doctor id is sent as lastModifyUser; without it the method returns with no request
        // and no message, leaving the screen open.
        String doctorId = application.getDocInfo().doctorId;
        if (StringUtil.isEmpty(doctorId)) {
            return;
        }
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.residentService");
        headerMap.put("X-Service-Method", "editTeamPersonGroup");
        headerMap.put("X-Access-Token", application.getAccessToken());
        List<Object> parameter = new ArrayList<>();
        Map<String, Object> data = new ArrayMap<>();
        data.put("groupId", allVo.groupId);
        data.put("groupName", ed_type.getText().toString().trim());
        data.put("lastModifyUser", doctorId);
        parameter.add(data);
        NetClient.post(baseActivity, "*.jsonRequest", headerMap,
                parameter,
                String.class, new NetClient.Listener<String>() {
                    @Override
                    public void onPrepare() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResultModel<String> model) {
                        dismissLoadingDialog();
                        if (model.isSuccess()) {
                            // Listeners receive the new trimmed name.
                            EventBus.getDefault().post(new ClassifyModificationEvent(ed_type.getText().toString().trim()));
                            back();
                        } else {
                            showToast(model.getToast());
                        }
                    }

                    @Override
                    public void onFaile(Throwable error) {
                        dismissLoadingDialog();
                    }
                }
        );
    }


    /**
     * 删除分类
     */
    private void taskDeleteClassify() {
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.residentService");
        headerMap.put("X-Service-Method", "delTeamPersonGroup");
        headerMap.put("X-Access-Token", application.getAccessToken());
        List<Object> parameter = new ArrayList<>();
        // The group id is sent as a bare integer, so groupId has to be numeric or Integer.parseInt
        // throws NumberFormatException.
        parameter.add(Integer.parseInt(residentLabelVo.groupId));
        NetClient.post(baseActivity, "*.jsonRequest", headerMap,
                parameter,
                String.class, new NetClient.Listener<String>() {
                    @Override
                    public void onPrepare() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResultModel<String> model) {
                        dismissLoadingDialog();
                        if (model.isSuccess()) {
                            // ClassifyDelEvent carries no data; listeners only learn that a group
                            // was deleted.
                            EventBus.getDefault().post(new ClassifyDelEvent());
                            back();
                        } else {
                            showToast(model.getToast());
                            onFaile(null);
                        }

                    }

                    @Override
                    public void onFaile(Throwable error) {
                        dismissLoadingDialog();
                    }
                }
        );
    }

    /**
     * 新增居民
     */
    private void taskAddResident(List<String> mpiIds) {
        // Sent right after the picker returns, not on save; parameters are the group map followed
        // by the list of mpiIds.
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.residentService");
        headerMap.put("X-Service-Method", "addSignPersonGroup");
        headerMap.put("X-Access-Token", application.getAccessToken());
        List<Object> parameter = new ArrayList<>();
        Map<String, Object> data = new ArrayMap<>();
        data.put("createUser", application.getDocInfo().doctorId);
        // Name and team come from the passed label, and type and code or id come from allVo.
        data.put("groupName", residentLabelVo.groupName);
        data.put("teamId", String.valueOf(residentLabelVo.teamId));
        data.put("tenantId", "hcn.chaoyang");
        data.put("type", allVo.type);
        // onActivityResult calls this method only for custom groups, so in the shown flow groupId
        // is what gets sent.
        if (allVo.isDefault()) {
            data.put("groupCode", allVo.groupCode);
        } else {
            data.put("groupId", allVo.groupId);
        }
        parameter.add(data);
        parameter.add(mpiIds);
        NetClient.post(baseActivity, "*.jsonRequest", headerMap,
                parameter,
                String.class, new NetClient.Listener<String>() {
                    @Override
                    public void onPrepare() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ResultModel<String> model) {
                        dismissLoadingDialog();
                        if (model.isSuccess()) {
                            saveSuccess();
                        } else {
                            showToast(model.getToast());
                            onFaile(null);
                        }
                    }

                    @Override
                    public void onFaile(Throwable error) {
                        dismissLoadingDialog();
                    }
                }
        );
    }

    /**
     * 新增默认居民
     */
    private void taskAddDefaultResident(ArrayList<ArrayMap<String, String>> mpiIds) {
        // Unlike taskAddResident, the residents go inside the map as mpiIdTeamIds, one
        // mpiId/teamId pair per resident.
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.residentService");
        headerMap.put("X-Service-Method", "saveSignResidentsList");
        headerMap.put("X-Access-Token", application.getAccessToken());
        List<Object> parameter = new ArrayList<>();
        Map<String, Object> data = new ArrayMap<>();
        data.put("createUser", application.getDocInfo().doctorId);
        data.put("groupName", residentLabelVo.groupName);
        data.put("teamId", String.valueOf(residentLabelVo.teamId));
        data.put("tenantId", "hcn.chaoyang");
        data.put("type", allVo.type);
        // onActivityResult calls this method only for default groups, so in the shown flow
        // groupCode is what gets sent.
        if (allVo.isDefault()) {
            data.put("groupCode", allVo.groupCode);
        } else {
            data.put("groupId", allVo.groupCode);
        }
        data.put("mpiIdTeamIds", mpiIds);
        parameter.add(data);
        NetClient.post(baseActivity, "*.jsonRequest", headerMap,
                parameter,
                String.class, new NetClient.Listener<String>() {
                    @Override
                    public void onPrepare() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ResultModel<String> model) {
                        dismissLoadingDialog();
                        if (model.isSuccess()) {
                            saveSuccess();
                        } else {
                            showToast(model.getToast());
                            onFaile(null);
                        }
                    }

                    @Override
                    public void onFaile(Throwable error) {
                        dismissLoadingDialog();
                    }
                }
        );
    }


    /**
     * Shared success path for both add requests: listeners get ClassifyAddPersonEvent and the
     * screen closes instead of updating the grid in place.
     */
    private void saveSuccess() {
        EventBus.getDefault().post(new ClassifyAddPersonEvent());
        back();
    }

    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List data, int position) {
            // Cell taps are ignored in delete mode; removal goes through onItemViewClick instead.
            if (!isDelete) {
                ResidentRecordVo vo = (ResidentRecordVo) data.get(position);
                if (vo.isAddPic) {
                    if (allVo.isDefault()) {
                        Intent intent = new Intent(baseContext, AddResidentSearchActivity.class);
                        intent.putExtra("source", 2);
                        // The current cells, add tile included, go along as "his" with source 2.
                        intent.putExtra("his", (Serializable) adapter.getDatas());
                        startActivityForResult(intent, CODE);
                    } else {
                        Intent intent = new Intent(baseContext, AddResidentSearchActivity.class);
                        // Custom groups also pass their teamId to the picker.
                        intent.putExtra("teamId", residentLabelVo.teamId);
                        intent.putExtra("source", 2);
                        intent.putExtra("his", (Serializable) adapter.getDatas());
                        startActivityForResult(intent, CODE);
                    }
                } else {
                    Intent intent = new Intent(baseContext, ResidentDetailsActivity.class);
                    // A resident cell opens that resident's details by signId.
                    intent.putExtra("signId", vo.signId);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, Object data, int position, int childPosition) {
            // Each delete tap appends the cell's mpiId to delString and drops the cell locally;
            // the server is told only when save is pressed.
            if (delString == null) {
                delString = adapter.getDatas().get(position).mpiId;
            } else {
                delString = delString + "," + adapter.getDatas().get(position).mpiId;
            }
            adapter.getDatas().remove(position);
            // notifyDataSetChanged rebinds every cell, so the positions captured in convert match
            // the shortened list; e.g. removing position 1 of [A,B,C] leaves [A,C] with C rebound
            // at position 1.
            adapter.notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List data, int position) {
            return false;
        }
    };

    /**
     * Always reports content to the base frame.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Nothing to refresh; the list is loaded once from onCreate.
     */
    @Override
    public void onRefresh() {

    }


    /**
     * Grid cells for the group's residents plus the trailing add tile; the delete flag only
     * toggles each cell's delete icon, and the activity calls notifyDataSetChanged to apply it.
     */
    static class LabelDetailsAdapter extends CommonAdapter<ResidentRecordVo> {
        private boolean isDelete = false;

        public LabelDetailsAdapter() {
            super(R.layout.item_label_details);
        }

        public void setDelete(boolean delete) {
            isDelete = delete;
        }

        @Override
        protected void convert(ViewHolder holder, ResidentRecordVo item, int position) {
            SimpleDraweeView iv_avatar = holder.getView(R.id.iv_avatar);
            TextView tv_name = holder.getView(R.id.tv_name);
            ImageView iv_delete = holder.getView(R.id.iv_delete);
            if (isDelete) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
            // The add tile shows a fixed picture and the "添加" label in the action-bar colour;
            // residents show their header image, requested at the avatar's laid-out width, with a
            // placeholder.
            if (item.isAddPic) {
                ImageUtil.showNetWorkImage(iv_avatar, null, R.drawable.add_picture);
                tv_name.setText("添加");
                tv_name.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.actionbar_bg1));
            } else {
                ImageUtil.showNetWorkImage(iv_avatar, ImageSizeUtil.getHeaderUrl(ImageUrlUtil.
                        getUrl(Constants.HttpImgUrl, item.personHeader), iv_avatar.getLayoutParams().width), R.drawable.avatar_none);
                tv_name.setText(item.personName);
                tv_name.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.black_text));
            }
            // The icon reports through onItemViewClick with the bound item, its position and
            // childPosition -1; a GONE view takes no clicks, so this fires only in delete mode.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                    }
                }
            });
        }


    }
}

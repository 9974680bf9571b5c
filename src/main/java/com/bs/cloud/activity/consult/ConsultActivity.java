/*
 * Opens a consultation chat: onCreate reads a ConsultIndexVo from the intent extra "data", starts
 * a private RongIM conversation with its objId and objName, and calls finish(). It then still
 * registers a push receiver, builds the action bar and list, and requests a page of consult record
 * detail. taskGetData posts the request, and its callback merges each page into dataList and hands
 * that list to ConsultAdapter. pageNo is shared: onRefresh increments it for older pages, and
 * consultInputSuccess resets it to 1. consultInputFragment is assigned only inside the success
 * callback, so the input area appears only after a response arrives.
 */
package com.bs.cloud.activity.consult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bs.cloud.R;
import com.bs.cloud.activity.app.my.team.DocHomeActivity;
import com.bs.cloud.activity.app.my.team.TeamHomeActivity;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.activity.consult.adapter.ConsultAdapter;
import com.bs.cloud.model.consult.ConsultDetailSubVo;
import com.bs.cloud.model.consult.ConsultDetailVo;
import com.bs.cloud.model.consult.ConsultIndexVo;
import com.bs.cloud.model.event.ConsultInputEvent;
import com.bs.cloud.model.team.TeamDocVo;
import com.bs.cloud.model.team.TeamVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.bsoft.baselib.widget.dialog.LoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class ConsultActivity extends BaseFrameActivity {

    public static final String CONSULT_SERVICE_RECORDID = "consultServiceRecordId";
    /**
     * Consult state codes; only CONSULT_MSG_CLOSE is compared in this class, against
     * ConsultInputEvent.consultState.
     */
    public static final String CONSULT_MSG_NOT_READ = "01";
    public static final String CONSULT_MSG_READ = "02";
    public static final String CONSULT_MSG_CLOSE = "08";
    RecyclerView recyclerview;
    private ConsultInputFragment consultInputFragment;
    private LoadingDialog loadingDialog;
    ConsultIndexVo consultIndexVo;

    private ConsultAdapter infoRecordAdapter;

    /**
     * Rows currently shown. Page 1 replaces this list, and each later page is inserted at its
     * start.
     */
    ArrayList<ConsultDetailSubVo> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult);
        // Every later step dereferences consultIndexVo, so the launching intent must carry this
        // extra.
        consultIndexVo = (ConsultIndexVo) getIntent().getSerializableExtra("data");

        RongIM.getInstance().startConversation(baseContext, Conversation.ConversationType.PRIVATE,consultIndexVo.objId,consultIndexVo.objName);
        // finish() only schedules the activity to close; onCreate keeps running, so the receiver,
        // views and first request below are still set up.
        finish();

        IntentFilter intentFilter = new IntentFilter();
        // Push broadcasts with this action trigger a reload in broadcastReceiver; the registration
        // is undone in onDestroy.
        intentFilter.addAction("com.bs.cloud.expert.chaoyang.push.message");
        registerReceiver(broadcastReceiver, intentFilter);

        findView();
        initListener();

        taskGetData(false);
    }

    @Override
    public void findView() {
        findActionBar();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        loadingDialog = new LoadingDialog();
        actionBar.setTitle(consultIndexVo.objName);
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
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                // A groupConsultFlag of "0" is the single-chat case, matching the branch in
                // performAction below.
                return "0".equals(consultIndexVo.groupConsultFlag) ? R.drawable.icon_mine : R.drawable.icon_qun;
            }

            @Override
            public void performAction(View view) {
                if ("0".equals(consultIndexVo.groupConsultFlag)) {//单聊
                    // Single chat opens the peer doctor's page with a placeholder TeamVo of teamId
                    // 0 and a TeamDocVo carrying only the peer's objId.
                    Intent intent = new Intent(baseContext, DocHomeActivity.class);
                    TeamVo teamVo = new TeamVo();
                    teamVo.teamId = 0;
                    TeamDocVo teamDocVo = new TeamDocVo();
                    teamDocVo.memberObjId = consultIndexVo.objId;
                    intent.putExtra("teamVo", teamVo);
                    intent.putExtra("teamDocVo", teamDocVo);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(baseContext, TeamHomeActivity.class);
                    TeamVo teamVo = new TeamVo();
                    // Group consults open the team page, with the team id derived by buildTeamId.
                    teamVo.teamId = consultIndexVo.buildTeamId();
                    intent.putExtra("teamVo", teamVo);
                    startActivity(intent);
                }
            }

            @Override
            public String getText() {
                return null;
            }
        });

        // Sets up the pull frame; pulling calls onRefresh, which loads the next page.
        initPtrFrameLayout();
        infoRecordAdapter = new ConsultAdapter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview);
        recyclerview.setAdapter(infoRecordAdapter);
    }

    private void initListener() {

        recyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the RecyclerView still scroll after the keyboard is hidden.
                consultInputFragment.hideSoftInput();
                return false;
            }
        });

    }

    private ConsultInputFragment.ConsultInputInterface consultInputInterface = new ConsultInputFragment.ConsultInputInterface() {
        @Override
        public void startRecord() {
            // Redraws the list when the input fragment starts a recording.
            infoRecordAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onRefresh() {
        // Each pull requests the next page; onSuccess inserts it above the rows already shown.
        pageNo++;
        taskGetData(false);
    }

    @Override
    public boolean isEmpty() {
        return infoRecordAdapter.isEmpty();
    }


    /**
     * update is true only for refreshes after a message is sent: it skips re-adding the input
     * fragment and scrolls smoothly instead of jumping.
     */
    private void taskGetData(final boolean update) {
        ArrayMap<String, String> head = new ArrayMap<>();
        head.put("X-Service-Id", "cas.consultService");
        head.put("X-Service-Method", "getConsultRecordDetail");
        head.put("X-Access-Token", application.getAccessToken());

        Map<String, String> map = new HashMap<>();
        map.put("consultRecordId", consultIndexVo.consultRecordId);
        map.put("groupConsultFlag", consultIndexVo.groupConsultFlag);
        // Flag "0" sends the selected peer as a person of type 031, and "1" sends the group id and
        // name; any other flag sends neither set.
        if (!consultIndexVo.groupConsultFlag.isEmpty() && consultIndexVo.groupConsultFlag.equals("0")) {
            map.put("personTypeSelected", "031");
            map.put("personIdSelected", consultIndexVo.objId);
            map.put("personNameSelected", consultIndexVo.objName);
        } else if (!consultIndexVo.groupConsultFlag.isEmpty() && consultIndexVo.groupConsultFlag.equals("1")) {
            map.put("groupId", consultIndexVo.objId);
            map.put("groupName", consultIndexVo.objName);
        }
        map.put("tenantId", "hcn.chaoyang");
        map.put("personId", application.getDocInfo().doctorId);
        map.put("personName", application.getDocInfo().doctorName);
        map.put("personType", "031");
        // Paging values are sent as strings, for example pageNo 2 becomes "2".
        map.put("pageNo", "" + pageNo);
        map.put("pageSize", "" + pageSize);

        List<Map<String, String>> postMap = new ArrayList<>();
        // The request body is a one-element list wrapping the parameter map.
        postMap.add(map);
        NetClient.post(baseActivity, "*.jsonRequest", head, postMap, ConsultDetailVo.class, new NetClient.Listener<ConsultDetailVo>() {
            @Override
            public void onPrepare() {
                actionBar.startTitleRefresh();
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ConsultDetailVo> resultModel) {
                actionBar.endTitleRefresh();
                refreshComplete();
                if (resultModel.isSuccess()) {
                    if (!resultModel.isEmpty() && resultModel.data instanceof ConsultDetailVo
                            && resultModel.data.listRecordDetail != null && resultModel.data.listRecordDetail.size() > 0) {
                        restoreView();
                        // The input fragment is added to R.id.input_area whenever update is false
                        // and the page has records.
                        if (!update) {//不更新聊天界面，只有第一次初始化的时候
                            consultInputFragment = ConsultInputFragment.newInstance(consultIndexVo);
                            consultInputFragment.setConsultINputInterface(consultInputInterface);
                            getSupportFragmentManager().beginTransaction().add(R.id.input_area, consultInputFragment).commitAllowingStateLoss();
                        }

                        // Pull-to-load stays enabled only when the page came back full. With
                        // pageSize 20, 20 records leave it on, and 12 records turn it off.
                        frame.setEnabled(resultModel.data.listRecordDetail.size() >= pageSize);
                        // The page is reversed first. Because later pages are then inserted at
                        // index 0, each further page ends up above what is already displayed.
                        Collections.reverse(resultModel.data.listRecordDetail);
                        if (pageNo == 1) {
                            dataList = resultModel.data.listRecordDetail;
                        } else {
                            dataList.addAll(0, resultModel.data.listRecordDetail);
                        }
                        infoRecordAdapter.setDatas(dataList);

                        if (update) {//更新聊天界面
                            // The target is the last row of the block just loaded. For page 1 with
                            // 20 records it is position 19, the bottom of the list. For a later
                            // page of 20 prepended rows, position 19 is the last inserted row,
                            // just above the previous top.
                            recyclerview.smoothScrollToPosition(resultModel.data.listRecordDetail.size() - 1);
                        } else {
                            //首次初始化
                            recyclerview.scrollToPosition(resultModel.data.listRecordDetail.size() - 1);
                        }

                    } else {
                        restoreView();
                        // An empty first page still gets the input fragment, so a conversation can
                        // start, and any old rows are cleared. Empty later pages change nothing.
                        if (isFirstPage()) {
                            consultInputFragment = ConsultInputFragment.newInstance(consultIndexVo);
                            consultInputFragment.setConsultINputInterface(consultInputInterface);
                            getSupportFragmentManager().beginTransaction().add(R.id.input_area, consultInputFragment).commitAllowingStateLoss();
                            infoRecordAdapter.clear();
                        }
                    }
                } else {
                    // A server-side failure shows its toast, then reuses onFaile to stop the
                    // refresh indicators and show the error view.
                    showToast(resultModel.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable t) {
                actionBar.endTitleRefresh();
                refreshComplete();
                showErrorView();
            }
        });
    }

    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //推送信息
            if ("com.bs.cloud.expert.chaoyang.push.message".equals(intent.getAction())) {
                // A push reloads with update false, which resets scrolling with a jump rather than
                // a smooth scroll.
                taskGetData(false);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void consultInputSuccess(ConsultInputEvent consultInputEvent) {
        // Resetting to page 1 makes the reload replace dataList rather than prepend to it. A
        // closed consult reloads without smooth scrolling, and any other state reloads with update
        // true.
        pageNo = 1;
        if (consultInputEvent != null && ConsultActivity.CONSULT_MSG_CLOSE.equals(consultInputEvent.consultState)) {//关闭会诊
            taskGetData(false);
        } else {
            taskGetData(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and nulling the field ensures the receiver is unregistered at most once.
        if(broadcastReceiver!=null){
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver=null;
        }
        super.onDestroy();
    }
}

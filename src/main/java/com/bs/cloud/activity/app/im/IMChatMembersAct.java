/*
 * Shows the members of a group, whose id and title arrive under Key1 and Key2, in a five-column
 * grid, and lets the current doctor leave the group. One request fetches the members. If the
 * doctor is the group master, isMaster() sets a flag that makes the adapter append an add tile and
 * reveals a rename row. The add tile opens the team screen with every current member id. The leave
 * button asks for confirmation and posts dismiss for a master or quit for anyone else. Once the
 * server accepts, the local group conversation is removed, open chat screens are closed and this
 * screen finishes.
 */
package com.bs.cloud.activity.app.im;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.compat.DialogClickListenerCompat;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.XDialog;
import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.my.team.MyTeamInfoActivity;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.customview.SelectView;
import com.bs.cloud.model.NullModel;
import com.bs.cloud.model.RIMMembers;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class IMChatMembersAct extends BaseActivity{
    /**
     * Group id and title from the intent; the title is later replaced by refreshTitle after a
     * rename.
     */
    public String mGroupId,mGroupTitle;
    /**
     * False until the member fetch finds the doctor marked as master; addItems, level and
     * notifyServer read it, so the add tile and the dismiss request depend on that fetch having
     * finished.
     */
    boolean isMaster;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_act_chat_group);
        mGroupId = getIntent().getStringExtra("Key1");
        mGroupTitle = getIntent().getStringExtra("Key2");
        findView();
    }
    BaseAdapter<RIMMembers> mAdapter;
    @Override
    public void findView() {
        findActionBarWithBack("");
        // "Show all" replaces the truncated grid with the full list. The button becomes visible
        // only after a fetch that returned more than MAX_NUM members, so mMembers is set by then.
        // addItems appends the add tile to the list it is given, so a copy of mMembers is passed
        // to keep the placeholder out of mMembers.
        findViewById(R.id.im_all).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                v.setVisibility(View.GONE);
                mAdapter.clear();
                mAdapter.addItems(new ArrayList<>(mMembers));
            }
        });
        // Starts the leave flow; the confirmation dialog comes first and nothing is sent until it
        // is confirmed.
        findViewById(R.id.im_delete).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                level();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // Five columns per row, which is why the truncated view below holds MAX_NUM tiles as three
        // full rows.
        RecyclerViewUtil.initGrid(this, recyclerView, 5, R.color.transparent, R.dimen.dp2);
        recyclerView.setAdapter(mAdapter = new BaseAdapter<RIMMembers>(baseContext) {
            @Override public int getLayoutId() {
                return R.layout.im_act_group_item;
            }
            @Override public void bindView(View view, int position, RIMMembers mData) {
                NetImageView imageView = ViewHolder.get(view, R.id.im_avatar);
                TextView textView = ViewHolder.get(view, R.id.im_text);
                LinearLayout layout = ViewHolder.get(view, R.id.im_layout);
                // The placeholder row, recognised by the MEMBERS_ADD id, gets the add icon and no
                // name; real members get a circular avatar built from the image base URL and their
                // nickname.
                if (TextUtils.equals(mData.id,MEMBERS_ADD)){
                    imageView.setImageResource(R.drawable.ico_addpic);
                }else {
                    imageView.loadWithCircle(ImageUrlUtil.getUrl(Constants.HttpImgUrl,mData.imgUrl),R.drawable.avatar_none);
                    textView.setText(mData.nickName);
                }
                setOnClick(layout,mData,position);
            }
            // Appends the placeholder to the list it receives, changing the caller's list, so
            // callers pass a fresh list instead of mMembers.
            @Override public void addItems(List<RIMMembers> p_dataList) {
                if (isMaster){
                    RIMMembers rimMembers = new RIMMembers();
                    rimMembers.id = MEMBERS_ADD;
                    p_dataList.add(rimMembers);
                }
                super.addItems(p_dataList);
            }
        });
        mAdapter.setItemClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View v, Object data, int parentPosition) {
                // Only the add tile reacts to clicks. Its id list comes from mMembers, which holds
                // the full fetched list without the placeholder, so every member is passed even
                // when the grid is truncated.
                if (TextUtils.equals(((RIMMembers)data).id,MEMBERS_ADD)){
                    ArrayList<String> ids = new ArrayList<>();
                    for (RIMMembers rimMembers :
                            mMembers) {
                        ids.add(rimMembers.id);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("Key1",true);
                    bundle.putBoolean("Key2",false);
                    bundle.putSerializable("Key3",ids);
                    IntentHelper.openClass(baseContext,MyTeamInfoActivity.class,bundle);
                }
            }
        });
        //获取群成员
        final AppApplication application = (AppApplication) baseActivity.getApplication();
        ArrayMap<String, String> serviceMap = new ArrayMap<>();
        serviceMap.put("X-Service-Id", "cas.imService");
        serviceMap.put("X-Service-Method", "getMembers");
        serviceMap.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> param = new ArrayList<>();
        param.add(mGroupId);
        // Unlike the leave request, this fetch shows no loading dialog in onPrepare.
        NetClient.post(baseActivity, "*.jsonRequest", serviceMap, param, RIMMembers.class, new NetClient.Listener<ArrayList<RIMMembers>>() {
            @Override
            public void onPrepare() {
            }
            @Override
            public void onSuccess(ResultModel<ArrayList<RIMMembers>> model) {
                baseActivity.dismissLoadingDialog();
                // Null data goes to onFaile, which does nothing, so the grid stays empty and
                // mMembers stays null.
                if (model.data!=null){
                    mMembers = model.data;
                    if (!StringUtils.isEmpty(mMembers)){
                        String id = application.getDocInfo().doctorId;
                        for (RIMMembers mMember :
                                mMembers) {
                            // Counts as master only when the member is flagged as master and its
                            // id is the current doctor's. The flag is set before addItems runs
                            // below, so the add tile is appended on this first fill.
                            if (mMember.isMaster()&&TextUtils.equals(mMember.id,id)){
                                isMaster();
                            }
                        }

                        // The heading shows the full member count, e.g. 20 members give "聊天信息
                        // (20)", even when the grid is truncated.
                        actionBar.setTitle("聊天信息"+ " (" + mMembers.size() + ")");
                        ArrayList<RIMMembers> ds = new ArrayList<>();

                        // With more than MAX_NUM members, the grid shows the first 15, or 14 for a
                        // master so that the add tile makes 15. For example, 20 members and a
                        // master give 14 members plus the add tile, three rows of five, plus the
                        // show-all button. Exactly 15 members are all shown, plus the add tile for
                        // a master.
                        if (mMembers.size()>MAX_NUM){
                            findViewById(R.id.im_all).setVisibility(View.VISIBLE);
                            int max = MAX_NUM;
                            if (isMaster)max-=1;
                            for (int i = 0;i<max;i++) ds.add(model.data.get(i));
                        }else {
                            // ds is a copy of the fetched list, so the placeholder added by
                            // addItems lands in ds and not in mMembers.
                            ds.addAll(model.data);
                        }
                        mAdapter.clear();
                        mAdapter.addItems(ds);
                    }
                }else onFaile(null);
            }
            @Override
            public void onFaile(Throwable e) {

            }
        });
    }
    /**
     * Upper bound on member tiles shown before "show all" is pressed.
     */
    public static final int MAX_NUM = 15;
    /**
     * Sentinel id that marks the add placeholder; bindView and the item click compare ids against
     * it.
     */
    public static final String MEMBERS_ADD = "-1";
    /**
     * Full member list from the last successful fetch; null before it.
     */
    ArrayList<RIMMembers> mMembers;


    /**
     * Sets the master flag and shows the group title row. Its click opens the rename screen with
     * the group id and the title as it stands at click time, so a name set through refreshTitle is
     * passed on.
     */
    public void isMaster(){
        isMaster = true;
        SelectView selectView = findViewById(R.id.im_group_title);
        selectView.setVisibility(View.VISIBLE);

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Key1",mGroupId);
                bundle.putString("Key2",mGroupTitle);
                IntentHelper.openClass(baseContext,IMChatMembersNameAct.class,bundle);
            }
        });
        selectView.setText(mGroupTitle);

    }


    /**
     * Asks for confirmation with a note that other members are not told. On confirm it calls
     * notifyServer, which itself picks dismiss or quit from isMaster.
     */
    public void level(){
        XDialog.showSelectDialog(baseContext, "退出后不会通知群聊中的其他成员，且不会再接收此群聊消息", new DialogClickListenerCompat() {
            @Override public void confirm() {
                if (isMaster){
                    notifyServer();
                }else {
                    notifyServer();
                }
            }
        });
    }


    /**
     * A master sends "dismiss" with [doctorId, groupId]; anyone else sends "quit" with [doctorId,
     * groupId, groupTitle]. Only a successful result goes on to remove the local conversation;
     * otherwise a toast is shown and the screen stays.
     */
    void notifyServer(){
        final AppApplication application = (AppApplication) baseActivity.getApplication();
        ArrayMap<String, String> serviceMap = new ArrayMap<>();
        serviceMap.put("X-Service-Id", "cas.imService");
        if (isMaster){
            serviceMap.put("X-Service-Method", "dismiss");
        }else {
            serviceMap.put("X-Service-Method", "quit");
        }

        serviceMap.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> param = new ArrayList<>();
        if (isMaster){
            param.add(application.getDocInfo().doctorId);
            param.add(mGroupId);
        }else {
            param.add(application.getDocInfo().doctorId);
            param.add(mGroupId);
            param.add(mGroupTitle);
        }
        NetClient.post(baseActivity, "*.jsonRequest", serviceMap, param, NullModel.class, new NetClient.Listener<NullModel>() {
            @Override
            public void onPrepare() {
                baseActivity.showLoadingDialog();
            }
            @Override
            public void onSuccess(ResultModel<NullModel> model) {
                baseActivity.dismissLoadingDialog();
                if (model.isSuccess()) { //刷新
                    removeConversation();
                } else onFaile(null);
            }
            @Override
            public void onFaile(Throwable e) {
                baseActivity.showToast("请求失败");
                baseActivity.dismissLoadingDialog();
            }
        });
    }

    /**
     * Called by the rename screen after the server accepts a new name; it keeps mGroupTitle in
     * step so a later quit request or rename screen uses the new title.
     */
    public void refreshTitle(String title){
        mGroupTitle = title;
        setText(R.id.im_group_title, title);
    }
    /**
     * Sends a group text message saying the current doctor dissolved the group. The callback, if
     * given, receives an empty android Message only when sending succeeds; errors are ignored.
     */
    void sendFinishMessage( final Handler.Callback callback) {
        TextMessage myTextMessage = TextMessage.obtain(application.getDocInfo().doctorName+"解散了该群");
        Message myMessage = Message.obtain(mGroupId, Conversation.ConversationType.GROUP, myTextMessage);


        /**
         * 调用发送消息接口
         */

        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                if (callback != null) callback.handleMessage(android.os.Message.obtain());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorcode) {

            }
        });

    }

    /**
     * Deletes the local GROUP conversation. On success it refreshes the main tab lists, finishes
     * every open IMChatAct so no chat for the left group stays open, and then finishes this
     * screen. On error it shows a toast and the screen stays.
     */
    void removeConversation() {
                RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, mGroupId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                IMChatListAct.refresh();
                for (Activity activity : ActivityManager.getInstance().findActivities(IMChatAct.class)) {
                    activity.finish();
                }
                finish();
            }
            @Override public void onError(RongIMClient.ErrorCode e) {
                baseActivity.showToast("请求失败");
            }
        });
    }
}

/*
 * Runs a chat screen for a conversation described by the intent's data URI: the targetId and title
 * query parameters give the peer or group and the heading, and the last path segment, upper-cased,
 * names the conversation type. For a private chat it asks the IM service for the status of the
 * doctor-plus-target record. Through a Handler.Callback, the answer either adds a "start group
 * chat" action or hides the input extension and shows a closed notice. For any other type it adds
 * a menu action to the group members screen and fetches the member list. That list puts the count
 * in the title and shows whether the current doctor is still a member; if not, the local group
 * conversation is removed and the screen closes. Back is routed to MainTabActivity.openIM instead
 * of the default behaviour.
 */
package com.bs.cloud.activity.app.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.utils.StringUtils;
import com.bs.cloud.AppApplication;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.my.team.MyTeamInfoActivity;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.model.RIMMembers;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.widget.BsoftActionBar;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Locale;

public class IMChatAct extends BaseActivity{
    /**
     * Peer id in a private chat or group id otherwise, taken from the URI; it is sent to the
     * server and passed on to the screens opened from here.
     */
    public String mTargetId;
    private String mTitle;
    /**
     * Decides which branch findView takes; it is set only from the URI's last path segment.
     */
    private Conversation.ConversationType mConversationType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_act_chat);
        findView();
    }
    @Override
    public void findView() {
        Intent intent = getIntent();
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTitle = intent.getData().getQueryParameter("title");
        // valueOf throws IllegalArgumentException unless the upper-cased segment matches an enum
        // constant, e.g. "private" becomes PRIVATE.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
        findActionBarWithBack(mTitle);
        if (mConversationType== Conversation.ConversationType.PRIVATE){
            // The callback runs from checkCanAsk's onSuccess and only when the response carries
            // data, so on a failed request neither action is set up.
            checkCanAsk(this, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what){
                        // Any status other than "1": adds a text action that opens the team screen
                        // with Key1 true and a one-element list holding the peer id under Key3.
                        case STATE_ASK:
                            actionBar.addAction(new BsoftActionBar.Action() {
                                @Override public int getDrawable() {
                                    return 0;
                                }
                                @Override public String getText() {
                                    return "发起群聊";
                                }
                                @Override public void performAction(View view) {
                                    ArrayList<String> ids = new ArrayList<>();
                                    ids.add(mTargetId);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("Key1",true);
                                    bundle.putSerializable("Key3",ids);
                                    IntentHelper.openClass(baseContext,MyTeamInfoActivity.class,bundle);
                                }
                            });
                            break;
                        // Status "1": hides the fragment's rc_extension view and shows close_name;
                        // the null checks skip the hide if the fragment or its view is not there
                        // yet.
                        case STATE_END:
                            ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager()
                                    .findFragmentById(R.id.conversation);
                            if (fragment!=null&&fragment.getView()!=null){
                                fragment.getView().findViewById(R.id.rc_extension).setVisibility(View.GONE);
                            }
                            findViewById(R.id.close_name).setVisibility(View.VISIBLE);
                            break;
                    }
                    // checkCanAsk ignores the return value.
                    return false;
                }
            });
        }else {
            actionBar.addAction(new BsoftActionBar.Action() {
                @Override public int getDrawable() {
                    return R.drawable.ic_menu;
                }
                @Override public String getText() {
                    return "";
                }
                @Override public void performAction(View view) {
                    //进入群组信息
                    Bundle bundle = new Bundle();
                    bundle.putString("Key1",mTargetId);
                    bundle.putString("Key2",mTitle);
                    IntentHelper.openClass(baseContext,IMChatMembersAct.class,bundle);
                }
            });
            // Runs after findActionBarWithBack has already used the raw title, so setTitle is
            // needed to show the fallback name when no title came in the URI.
            if (TextUtils.isEmpty(mTitle))mTitle = "群聊";
            actionBar.setTitle(mTitle);
            getMembers();
        }
    }
    /**
     * Values of Message.what that checkCanAsk hands to its callback.
     */
    public static final int STATE_ASK = 0,STATE_END = 1;
    /**
     * The single request parameter joins the doctor id and target id with a plus sign, e.g. doctor
     * "12" and target "34" give "12+34". The loading dialog shown in onPrepare is dismissed on
     * every result path.
     */
    public void checkCanAsk(final com.bsoft.baselib.ui.base.BaseActivity baseActivity, final Handler.Callback callback){
        final AppApplication application = (AppApplication) baseActivity.getApplication();
        ArrayMap<String, String> serviceMap = new ArrayMap<>();
        serviceMap.put("X-Service-Id", "cas.imService");
        serviceMap.put("X-Service-Method", "getStatusByRecordId");
        serviceMap.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> param = new ArrayList<>();
        param.add(application.getDocInfo().doctorId + "+" + mTargetId);
        NetClient.post(baseActivity, "*.jsonRequest", serviceMap, param, String.class, new NetClient.Listener<String>() {
            @Override
            public void onPrepare() {
                baseActivity.showLoadingDialog();
            }
            @Override
            public void onSuccess(ResultModel<String> model) {
                baseActivity.dismissLoadingDialog();
                if (model.data!=null){
                    Message message = Message.obtain();
                    // Only the exact string "1" maps to STATE_END; any other non-null string,
                    // including an empty one, maps to STATE_ASK.
                    if (TextUtils.equals(model.data,"1")){
                        message.what = STATE_END;
                    }else {
                        message.what = STATE_ASK;
                    }
                    callback.handleMessage(message);
                }else onFaile(null);
            }
            @Override
            public void onFaile(Throwable e) {
                baseActivity.showToast("请求失败");
                baseActivity.dismissLoadingDialog();
            }
        });
    }
    /**
     * Called by the rename screen after a group name change; it sets the bare title without the
     * member count suffix that getMembers adds.
     */
    public void refreshTitle(String title){
        mTitle = title;
        actionBar.setTitle(title);
    }
    @Override
    public void back() {
        onBackPressed();
    }

    /**
     * Does not call super, so the activity only leaves through MainTabActivity.openIM.
     */
    @Override public void onBackPressed() {
        MainTabActivity.openIM(this);
    }
    //<editor-fold desc="群聊">
    public void getMembers() {
        // Fetches the members of group mTargetId. Their number goes into the title, and the list
        // is scanned for the current doctor to detect a group the doctor no longer belongs to.
        AppApplication application = (AppApplication) baseActivity.getApplication();
        ArrayMap<String, String> serviceMap = new ArrayMap<>();
        serviceMap.put("X-Service-Id", "cas.imService");
        serviceMap.put("X-Service-Method", "getMembers");
        serviceMap.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> param = new ArrayList<>();
        param.add(mTargetId);
        NetClient.post(baseActivity, "*.jsonRequest", serviceMap, param, RIMMembers.class, new NetClient.Listener<ArrayList<RIMMembers>>() {
            @Override
            public void onPrepare() {
            }
            @Override
            public void onSuccess(ResultModel<ArrayList<RIMMembers>> model) {
                baseActivity.dismissLoadingDialog();
                if (model.isSuccess()){
                    // A null or empty list is normalised to an empty one, so the loop below runs
                    // safely and the group counts as dissolved.
                    if (StringUtils.isEmpty(model.data)) model.data = new ArrayList<>();
                    // The count is appended only for a non-empty list, e.g. title "A" with 3
                    // members shows "A(3)".
                    if (model.data.size()>0) actionBar.setTitle(mTitle+ "(" + model.data.size() + ")");
                    boolean isChat = false;
                    for (RIMMembers rimMembers : model.data) {
                        if (isSelf(rimMembers.id)){
                            isChat = true;
                            break;
                        }
                    }
                    // If no member id matches the doctor id, a toast is shown and the local GROUP
                    // conversation is deleted. On success the main tab lists are refreshed and
                    // this screen finishes; on error the screen stays open.
                    if (!isChat){
                        showToast("该群组已解散");
                        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, mTargetId, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                IMChatListAct.refresh();
                                finish();
                            }
                            @Override public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
                    }

                }else onFaile(null);
            }
            @Override
            public void onFaile(Throwable e) {
            }
        });
    }

    /**
     * Compares against the doctor id held by the static application instance, so it does not need
     * an activity context.
     */
    public boolean isSelf(String id){
        return TextUtils.equals(AppApplication.appApplication.getDocInfo().doctorId,id);
    }
    //</editor-fold>
}

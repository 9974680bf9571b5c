/*
 * Shows one team's members and sign-up counts, loaded from the server by team id, and either opens
 * a member's detail screen or, in choose mode, lets the user tick members to start or extend a
 * group chat. The first team in the application's cached team list is shown at start, and the
 * title bar opens a popup that switches teamId and reloads. Ticked members collect in mResult and
 * are re-marked after each reload. "完成" joins the current doctor's id with the chosen ids and
 * calls createGroup. Its result then drives either an opening message in the new group or an
 * invite notice in the open chat, while mFilter hides given ids from the list.
 */
package com.bs.cloud.activity.app.my.team;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.im.IMChatAct;
import com.bs.cloud.activity.app.im.IMChatMembersAct;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.my.team.MyTeamVo;
import com.bs.cloud.model.my.team.TeamDocInfoVo;
import com.bs.cloud.model.team.TeamVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.ui.base.BaseActivity;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.PopupWindowCompats;
import com.bsoft.baselib.util.WindowUtils;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的团队详情
 */
public class MyTeamInfoActivity extends BaseFrameActivity {
    private TextView tv_numberAll, tv_numberNew;
    /**
     * Id sent to getTeamInfomation; it starts as the first cached team's id (0 if that list is
     * empty) and is replaced whenever a team is picked in the popup.
     */
    private int teamId;
    private String teamName;
    private PopupWindow popTeam;
    private RecyclerView recyclerview;
    private ArrayList<TeamVo> teamList;
    private ServiceTeamAdapter teamAdapter;
    /**
     * Read from extra "Key1", default false; it decides whether the action bar gets "完成", whether
     * rows show a tick image, and whether a row click toggles selection or opens MyDoctorActivity.
     */
    public boolean isChoose;
    /**
     * Read from extra "Key3" and may be null; setDatas removes these member ids from every loaded
     * list, and when creating a group its first entry is also added to the ids sent.
     */
    ArrayList<String> mFilter;
    /**
     * Ticked members in tick order; it is not cleared when the team changes, so picks from several
     * teams can add up.
     */
    ArrayList<TeamDocInfoVo> mResult;
    /**
     * Name of the first ticked member, set when "完成" is pressed and later used in the invite
     * notice text.
     */
    String mFirstMember;
    /**
     * Read from extra "Key2", default true; true calls the create service and sends an opening
     * message, false calls invite and sends an invite notice.
     */
    boolean isCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_info);
        isChoose = getIntent().getBooleanExtra("Key1", false);
        mResult = new ArrayList<>();
        isCreate = getIntent().getBooleanExtra("Key2", true);
        mFilter = (ArrayList<String>) getIntent().getSerializableExtra("Key3");

        // Without a cached team list no views are bound and no request is made, so the user only
        // sees the toast over the bare layout.
        teamList = application.getIndexInfo().teamList;
        if (teamList != null) {
            if (teamList.size() > 0) {
                teamId = teamList.get(0).teamId;
                teamName = teamList.get(0).teamName;
            }
            findView();
            initPtrFrameLayout();
            taskTeamInfo();
        } else {
            showToast("请先加入团队");
        }
    }

    @Override
    public void findView() {
        findActionBar();
        // The title doubles as a button that opens the team switcher popup.
        actionBar.setTitleClick(teamName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeamPop(v);
            }
        });
        actionBar.setBackAction(new BsoftActionBar.Action() {
            public void performAction(View v) {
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
        if (isChoose) {
            actionBar.addAction(new BsoftActionBar.Action() {
                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public String getText() {
                    return "完成";
                }

                @Override
                public void performAction(View view) {
                    if (mResult.isEmpty()) {
                        showToast("请选择");
                        return;
                    }
                    // The id string always starts with the signed-in doctor so the sender is part
                    // of the group; e.g. doctor "d1", ticked "m2" and "m3", creating with mFilter
                    // ["p9"] gives "d1,m2,m3,p9".
                    String ids = application.getDocInfo().doctorId;
                    mFirstMember = "";
                    for (TeamDocInfoVo vo : mResult) {
                        if (TextUtils.isEmpty(mFirstMember)) {
                            mFirstMember = vo.memberName;
                        }
                        ids += "," + vo.memberObjId;
                    }
                    if (isCreate) {
                        ids = ids + "," + mFilter.get(0);
                    }
                    // Final copy so the anonymous callback can count the ids after ids itself is
                    // reassigned.
                    final String finalIds = ids;
                    createGroup(isCreate, baseActivity, ids, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            String id = (String) msg.obj;
                            if (isCreate) {
                                sendMessage(id);
                            } else {
                                // The count includes the doctor; e.g. "d1,m2,m3" gives 3, which
                                // sendInvitMessage turns into the first member's name plus
                                // "等1位朋友".
                                sendInvitMessage(finalIds.split(",").length);
                            }
                            // createGroup calls this directly and ignores the returned value.
                            return false;
                        }
                    });
                }
            });
        }
        tv_numberAll = (TextView) findViewById(R.id.tv_numberAll);
        tv_numberNew = (TextView) findViewById(R.id.tv_numberNew);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.line, R.dimen.dip_05);
        // mTeamInfoAdapter and itemClickListener are field initializers, so they already exist
        // when onCreate calls findView.
        mTeamInfoAdapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(mTeamInfoAdapter);
    }

    @Override
    public void onRefresh() {
        taskTeamInfo();
    }

    @Override
    public boolean isEmpty() {
        // True until a member list has been bound, or when the bound list has no rows.
        return mTeamInfoAdapter == null || mTeamInfoAdapter.isEmpty();
    }

    /**
     * Picking a team in the popup sets the title, switches teamId, reloads the member list and
     * closes the popup.
     */
    MultiItemTypeAdapter.OnItemClickListener teamItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
            TeamVo vo = (TeamVo) list.get(position);
            actionBar.setTitle(vo.teamName);
            teamId = vo.teamId;
            taskTeamInfo();
            popTeam.dismiss();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View v, ViewHolder holder, Object o, int position, int subPostion) {

        }
    };

    private void showTeamPop(View v) {
        // The popup is built once on first use and then reused, so its team rows come from
        // teamList as it was at that moment.
        if (popTeam == null) {
            View vPop = getLayoutInflater().inflate(R.layout.view_pop_recyclerview, null);
            // The popup fills the screen, so a tap on the outer view outside the list closes it.
            vPop.findViewById(R.id.mainView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popTeam.dismiss();
                }
            });
            RecyclerView recyclerView = (RecyclerView) vPop.findViewById(R.id.recyclerview);
            RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
            teamAdapter = new ServiceTeamAdapter();
            teamAdapter.setOnItemClickListener(teamItemClickListener);
            recyclerView.setAdapter(teamAdapter);
            teamAdapter.addDatas(teamList);
            popTeam = new PopupWindow(vPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popTeam.setAnimationStyle(android.R.style.Animation_Dialog);
            popTeam.setOutsideTouchable(true);
            popTeam.setFocusable(true);
            // Dims the window behind the popup; the dismiss listener sets alpha back to 1 and
            // turns the title arrow back.
            WindowUtils.setBgAlpha(baseActivity, 0.7f);
            // A transparent background is set on the popup together with outside-touch settings so
            // taps outside its content can dismiss it.
            ColorDrawable dw = new ColorDrawable(0);
            popTeam.setBackgroundDrawable(dw);
            popTeam.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    actionBar.arrowAnim(false);
                    WindowUtils.setBgAlpha(baseActivity, 1f);
                }
            });
        }
        actionBar.arrowAnim(true);
        PopupWindowCompats.showAsDropDown(popTeam, v);
    }

    private void taskTeamInfo() {
        // Calls cas.teamService/getTeamInfomation with the access token in headers and the current
        // teamId as the only parameter.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.teamService");
        headers.put("X-Service-Method", "getTeamInfomation");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList params = new ArrayList();
        params.add(teamId);
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, MyTeamVo.class, new NetClient.Listener<MyTeamVo>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<MyTeamVo> resultModel) {
                refreshComplete();
                // Success with data fills the counts and list; success without data shows the
                // empty view; a failed result shows its toast and then the error view through
                // onFaile(null).
                if (resultModel.isSuccess()) {
                    if (!resultModel.isEmpty()) {
                        restoreView();
                        // Appending "" turns the numeric counts into text, since setText with an
                        // int would be read as a resource id.
                        tv_numberAll.setText(resultModel.data.signCount + "");
                        tv_numberNew.setText(resultModel.data.monthNewSignCount + "");
                        // Marks members that were ticked before this load by matching memberObjId,
                        // so ticks stay visible after refreshes and team switches.
                        if (isChoose) {
                            for (TeamDocInfoVo vo : mResult) {
                                for (TeamDocInfoVo d : resultModel.data.teamDocts) {
                                    if (TextUtils.equals(vo.memberObjId, d.memberObjId)) {
                                        d.state = true;
                                    }
                                }
                            }
                        }
                        // This goes through the overridden setDatas, which drops filtered ids
                        // before binding.
                        mTeamInfoAdapter.setDatas(resultModel.data.teamDocts);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showToast(resultModel.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                refreshComplete();
                showErrorView();
            }
        });
    }

    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<TeamDocInfoVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<TeamDocInfoVo> list, int position) {
            TeamDocInfoVo vo = list.get(position);
            if (isChoose) {
                // In choose mode a click flips the row's state, redraws only that row, and adds it
                // to or removes it from mResult to match.
                vo.state = !vo.state;
                mTeamInfoAdapter.notifyItemChanged(position);
                if (vo.state) {
                    mResult.add(vo);
                } else {
                    mResult.remove(vo);
                }
            } else {
                // Otherwise it opens the member's detail screen with the team id, the member's
                // object id and avatar file id.
                Intent intent = new Intent(baseContext, MyDoctorActivity.class);
                intent.putExtra("teamId", teamId);
                intent.putExtra("memberObjId", list.get(position).memberObjId);
                intent.putExtra("avatarFileId", list.get(position).avatarFileId);
                startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View v, ViewHolder holder, TeamDocInfoVo teamDocInfoVo, int position, int type) {

        }
    };

    CommonAdapter<TeamDocInfoVo> mTeamInfoAdapter = new CommonAdapter<TeamDocInfoVo>(R.layout.item_my_team) {
        @Override
        protected void convert(ViewHolder holder, TeamDocInfoVo teamDocInfoVo, int position) {
            TextView tv_team = (TextView) holder.getView(R.id.tv_team);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_occupation = (TextView) holder.getView(R.id.tv_occupation);
            TextView tv_address = (TextView) holder.getView(R.id.tv_address);
            SimpleDraweeView iv_avatar = (SimpleDraweeView) holder.getView(R.id.iv_avatar);

            // The captain label shows only for the captain and is hidden on others, since recycled
            // rows keep their old visibility.
            if (teamDocInfoVo.isCaptain()) {
                tv_team.setVisibility(View.VISIBLE);
            } else {
                tv_team.setVisibility(View.GONE);
            }
            String url = ImageUrlUtil.getUrl(Constants.HttpImgUrl, teamDocInfoVo.avatarFileId);
            // The avatar URL is adjusted to the view's layout width before loading, with
            // ic_doctor_photo as placeholder.
            url = ImageSizeUtil.getHeaderUrl(url, iv_avatar.getLayoutParams().width);
            ImageUtil.showNetWorkImage(iv_avatar, url, R.drawable.ic_doctor_photo);
            tv_name.setText(teamDocInfoVo.memberName);
            tv_occupation.setText(teamDocInfoVo.memberTypeText);
            tv_address.setText(teamDocInfoVo.orgFullName);
            // The tick image is shown only in choose mode and reflects the row's state flag.
            if (isChoose) {
                ImageView iv_state = (ImageView) holder.getView(R.id.iv_state);
                iv_state.setVisibility(View.VISIBLE);
                iv_state.setImageResource(teamDocInfoVo.state ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            }
        }

        @Override
        public void setDatas(List<TeamDocInfoVo> datas) {
            // Removes at most one row per filtered id from the given list itself before binding;
            // e.g. mFilter ["m2"] and rows [m1, m2, m3] leave [m1, m3]. The break ends the inner
            // loop right after the removal.
            if (mFilter != null) {
                for (String id : mFilter) {
                    for (TeamDocInfoVo vo : datas) {
                        if (TextUtils.equals(vo.memberObjId, id)) {
                            datas.remove(vo);
                            break;
                        }
                    }
                }
            }
            super.setDatas(datas);
        }
    };

    /**
     * Rows of the team switcher popup, showing only the team name.
     */
    static class ServiceTeamAdapter extends CommonAdapter<TeamVo> {
        public ServiceTeamAdapter() {
            super(R.layout.item_mine_team);
        }

        @Override
        protected void convert(ViewHolder holder, TeamVo teamVo, int position) {
            TextView tv_team_name = (TextView) holder.getView(R.id.tv_team_name);
            tv_team_name.setText(teamVo.teamName);
        }
    }

    //创建融云群组或邀请成员入群
    public static void createGroup(boolean isCreate, final BaseActivity baseActivity, final String memberIds, final Handler.Callback callback) {
        // Posts to cas.imService: create sends [member id list, "群聊", doctor id], while invite
        // sends [member id list, group id, group title] taken from an open IMChatMembersAct.
        // Non-null data is passed to the callback at once as msg.obj, and null data is handled
        // like a failed request.
        AppApplication application = (AppApplication) baseActivity.getApplication();
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.imService");
        if (isCreate) {
            headers.put("X-Service-Method", "create");
        } else {
            headers.put("X-Service-Method", "invite");
        }
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList params = new ArrayList();
        // The comma string becomes the first parameter as a list; e.g. "d1,m2" becomes ["d1",
        // "m2"].
        params.add(Arrays.asList(memberIds.split(",")));
        if (isCreate) {
            params.add("群聊");
            params.add(application.getDocInfo().doctorId);
        } else {
            // Invite depends on an IMChatMembersAct being open and takes the first one the
            // ActivityManager returns.
            IMChatMembersAct chatAct = (IMChatMembersAct) ActivityManager.getInstance().findActivities(IMChatMembersAct.class).get(0);
            params.add(chatAct.mGroupId);
            params.add(chatAct.mGroupTitle);
        }

        NetClient.post(baseActivity, "*.jsonRequest", headers, params, String.class, new NetClient.Listener<String>() {
            @Override
            public void onPrepare() {
                baseActivity.showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<String> resultModel) {
                baseActivity.dismissLoadingDialog();
                if (resultModel.data != null) {
                    Message message = Message.obtain();
                    message.obj = resultModel.data;
                    callback.handleMessage(message);
                } else {
                    // No data is treated as failure: the toast is shown, the dialog closes and the
                    // callback is not run.
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                baseActivity.showToast("请求失败");
                baseActivity.dismissLoadingDialog();
            }
        });

    }

    private void sendInvitMessage(final int size) {
        // Writes the notice into the group of the first open IMChatAct; size counts the doctor
        // too, so size 4 gives "等2位朋友" and size 2 names only the first member.
        final IMChatAct chatAct = (IMChatAct) ActivityManager.getInstance().findActivities(IMChatAct.class).get(0);
        String content = application.getDocInfo().doctorName + "邀请了" + mFirstMember + (size > 2 ? "等" + (size - 2) + "位朋友" : "") + "加入了群聊";
        TextMessage msg = TextMessage.obtain(content);
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(chatAct.mTargetId, Conversation.ConversationType.GROUP, msg);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                // Once sent, the chat reloads its members, every open members screen is closed and
                // this screen finishes; a send error does nothing and leaves this screen open.
                chatAct.getMembers();
                final List<Activity> activities = ActivityManager.getInstance().getAllActivity();
                for (final Activity activity : activities) {
                    if (activity instanceof IMChatMembersAct) {
                        activity.finish();
                    }
                }
                MyTeamInfoActivity.this.finish();
            }

            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private void sendMessage(final String groupId) {
        // Announces the new group with "发起了群聊"; only after a successful send does it open the
        // group chat titled "群聊" and finish this screen, while errors leave it open.
        String content = application.getDocInfo().doctorName + "发起了群聊";
        TextMessage msg = TextMessage.obtain(content);
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(groupId, Conversation.ConversationType.GROUP, msg);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                RongIM.getInstance().startGroupChat(baseActivity, groupId, "群聊");
                MyTeamInfoActivity.this.finish();
            }

            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

            }
        });

    }
}

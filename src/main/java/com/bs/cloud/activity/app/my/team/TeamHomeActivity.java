/*
 * Shows a team's home page. The team id comes from the serialized TeamVo extra, and one service
 * request fetches the team information. The reply fills the team name, the organization, the
 * signed-resident count and a member list. onCreate must run findView before taskTeamInfo, because
 * the success handler writes into the views and the adapter bound there. The adapter is a field
 * initializer, so it already exists when findView attaches it to the RecyclerView.
 */
package com.bs.cloud.activity.app.my.team;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.my.team.MyTeamVo;
import com.bs.cloud.model.my.team.TeamDocInfoVo;
import com.bs.cloud.model.team.TeamVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.widget.BsoftActionBar;

import java.util.ArrayList;

/**
 * 团队主页：teamVo（团队id）、notchat（true：不是从会诊聊天进入，没有返回聊天的按钮）
 */
public class TeamHomeActivity extends BaseActivity {
    private int teamId;
    private boolean notchat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_home);
        // The cast result is dereferenced directly, so the intent must carry a TeamVo under
        // "teamVo". notchat defaults to false, which shows the extra action.
        teamId = ((TeamVo) getIntent().getSerializableExtra("teamVo")).teamId;
        notchat = getIntent().getBooleanExtra("notchat", false);
        findView();
        taskTeamInfo();
    }

    @Override
    public void findView() {
        findActionBarWithBack("团队主页");
        // The "发消息" action only leaves this page through back(). It is added whenever the caller
        // did not pass notchat as true.
        if (!notchat) {
            actionBar.addAction(new BsoftActionBar.Action() {
                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public String getText() {
                    return "发消息";
                }

                @Override
                public void performAction(View view) {
                    back();
                }
            });
        }
        RecyclerView recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.line, R.dimen.dip_05);
        recyclerview.setAdapter(adapter);
    }

    private void taskTeamInfo() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.teamService");
        headers.put("X-Service-Method", "getTeamInfomation");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> params = new ArrayList<>();
        // The team id is the single positional parameter.
        params.add(teamId);
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, MyTeamVo.class, new NetClient.Listener<MyTeamVo>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<MyTeamVo> resultModel) {
                dismissLoadingDialog();
                if (resultModel.isSuccess() && !resultModel.isEmpty()) {
                    MyTeamVo vo = resultModel.data;
                    // Team name and organization are read from the first member entry, because the
                    // reply carries them per member. With no members, those two views are left
                    // unset.
                    if (vo.teamDocts != null && !vo.teamDocts.isEmpty()) {
                        setText(R.id.tv_team_name, vo.teamDocts.get(0).teamName);
                        setText(R.id.tv_org, vo.teamDocts.get(0).orgFullName);
                    }
                    // signCount is concatenated as-is, e.g. 12 gives "签约居民 12 人".
                    setText(R.id.tv_sign_count, "签约居民 " + vo.signCount + " 人");
                    adapter.setDatas(vo.teamDocts);
                } else {
                    // A failed or empty reply only shows the result's toast, and the views keep
                    // whatever they held before.
                    showToast(resultModel.getToast());
                }
            }

            @Override
            public void onFaile(Throwable t) {
                dismissLoadingDialog();
                showToast("请求失败");
            }
        });
    }

    CommonAdapter<TeamDocInfoVo> adapter = new CommonAdapter<TeamDocInfoVo>(R.layout.team_home_item) {
        @Override
        protected void convert(ViewHolder holder, TeamDocInfoVo vo, int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_type = holder.getView(R.id.tv_type);
            // Captains get the "（队长）" suffix, e.g. a member named A is shown as "A（队长）". Others
            // show the plain name.
            tv_name.setText(vo.isCaptain() ? vo.memberName + "（队长）" : vo.memberName);
            tv_type.setText(vo.memberTypeText);
        }
    };
}

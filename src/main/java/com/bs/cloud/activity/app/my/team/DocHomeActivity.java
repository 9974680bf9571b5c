/*
 * Shows a team doctor's profile. initData reads the team id, the doctor's memberObjId and the from
 * flag from the intent; findView builds the action bar and the avatar; taskGetDoctor posts
 * getDoctorInfo with memberObjId and fills the page from the reply. The team line shows the
 * reply's entry for teamId, if there is one. initData and the fields are protected, so a subclass
 * can fill them another way.
 */
package com.bs.cloud.activity.app.my.team;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.my.team.MyTeamDoctorVo;
import com.bs.cloud.model.my.team.TeamInformationsBean;
import com.bs.cloud.model.team.TeamDocVo;
import com.bs.cloud.model.team.TeamVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.ImageUrlUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 医生主页：teamVo（团队，teamId为0时不显示团队）、teamDocVo（医生id）、from（1：从会诊聊天进入，可返回聊天）
 */
public class DocHomeActivity extends BaseActivity {
    protected int teamId;
    protected String memberObjId;
    protected String avatarFileId;
    protected int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_home);
        // initData must run before findView, which reads from to decide on the extra action.
        initData();
        findView();
        taskGetDoctor();
    }

    protected void initData() {
        TeamVo teamVo = (TeamVo) getIntent().getSerializableExtra("teamVo");
        TeamDocVo teamDocVo = (TeamDocVo) getIntent().getSerializableExtra("teamDocVo");
        // Both the teamVo and the teamDocVo extras are required here.
        teamId = teamVo.teamId;
        memberObjId = teamDocVo.memberObjId;
        from = getIntent().getIntExtra("from", 0);
    }

    @Override
    public void findView() {
        findActionBarWithBack("医生主页");
        if (from == 1) {
            // Only added when the page was opened from a consultation chat. The 发消息 action just
            // calls back(), which closes this page and returns to that chat.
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
        SimpleDraweeView iv_avatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        // avatarFileId is otherwise only assigned in showDoctor, so here it is still null unless a
        // subclass's initData set it. In that case the placeholder image shows until the reply
        // arrives.
        ImageUtil.showNetWorkImage(iv_avatar, ImageUrlUtil.getUrl(Constants.HttpImgUrl, avatarFileId), R.drawable.ic_doctor_photo);
    }

    private void taskGetDoctor() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.teamService");
        headers.put("X-Service-Method", "getDoctorInfo");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> params = new ArrayList<>();
        params.add(memberObjId);
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, MyTeamDoctorVo.class, new NetClient.Listener<MyTeamDoctorVo>() {
            @Override
            public void onPrepare() {
                // Uses a loading dialog rather than the frame views, because this is a plain
                // BaseActivity.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<MyTeamDoctorVo> resultModel) {
                dismissLoadingDialog();
                // An empty reply is treated like a failure and only shows the server's message.
                if (resultModel.isSuccess() && !resultModel.isEmpty()) {
                    showDoctor(resultModel.data);
                } else {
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

    private void showDoctor(MyTeamDoctorVo vo) {
        setText(R.id.tv_name, vo.memberName);
        findViewById(R.id.tv_auth).setVisibility(vo.isAuth() ? View.VISIBLE : View.GONE);
        setText(R.id.tv_type, vo.memberTypeText);
        setText(R.id.tv_org, vo.orgFullName);
        // gainTeamInfo picks the reply's entry for teamId. If there is no match, the team line is
        // hidden.
        TeamInformationsBean team = vo.gainTeamInfo(teamId);
        TextView tv_team = (TextView) findViewById(R.id.tv_team);
        if (team != null) {
            tv_team.setVisibility(View.VISIBLE);
            tv_team.setText(team.teamName);
        } else {
            tv_team.setVisibility(View.GONE);
        }
        setText(R.id.tv_introduce, vo.introduce);
        setText(R.id.tv_dynamic, vo.dynamicContent);
        // The avatar is taken from the reply only when no id was set earlier, so an id supplied by
        // initData wins and is not replaced.
        if (avatarFileId == null) {
            avatarFileId = vo.avatarFileId;
            ImageUtil.showNetWorkImage(findViewById(R.id.iv_avatar), ImageUrlUtil.getUrl(Constants.HttpImgUrl, avatarFileId), R.drawable.ic_doctor_photo);
        }
    }
}

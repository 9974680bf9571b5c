/*
 * Lists the teams cached in the application's index info, each with avatar and name, and opens
 * TeamHomeActivity for a tapped team. The list is read once in onCreate and bound directly to the
 * adapter without a network request.
 */
package com.bs.cloud.activity.app.my.team;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.team.TeamVo;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家医团队列表
 */
public class MyTeamListActivity extends BaseActivity {
    private RecyclerView recyclerview;
    private TeamListAdapter adapter;
    private ArrayList<TeamVo> teamList;
    private String teamName;
    private int teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_list);

        // The teams come from the cached index info, so this screen shows whatever the cache held
        // when it opened.
        teamList = application.getIndexInfo().teamList;
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("家医团队");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The vertical list uses line-coloured dividers of the dip_05 size.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.line, R.dimen.dip_05);
        adapter = new TeamListAdapter();
        adapter.setDatas(teamList);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
    }

    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<TeamVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<TeamVo> list, int position) {
            Intent intent=new Intent(baseContext,TeamHomeActivity.class);
            // The home screen receives a new TeamVo carrying only the tapped team's id, plus
            // "notchat" set to true.
            TeamVo vo = new TeamVo();
            vo.teamId = list.get(position).teamId;
            intent.putExtra("teamVo",vo);
            intent.putExtra("notchat",true);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View v, ViewHolder holder, TeamVo teamVo, int position, int type) {

        }
    };

    /**
     * Each row shows the team avatar, its URL adjusted to the avatar view's width with
     * icon_group_big as placeholder, and the team name.
     */
    static class TeamListAdapter extends CommonAdapter<TeamVo> {
        public TeamListAdapter() {
            super(R.layout.item_team);
        }

        @Override
        protected void convert(ViewHolder holder, TeamVo teamVo, int position) {
            TextView tv_team_name = (TextView) holder.getView(R.id.tv_team_name);
            SimpleDraweeView iv_avatar = (SimpleDraweeView) holder.getView(R.id.iv_avatar);
            String url = ImageUrlUtil.getUrl(Constants.HttpImgUrl, teamVo.avatarFileId);
            url = ImageSizeUtil.getHeaderUrl(url, iv_avatar.getLayoutParams().width);
            ImageUtil.showNetWorkImage(iv_avatar, url, R.drawable.icon_group_big);
            tv_team_name.setText(teamVo.teamName);
        }
    }
}

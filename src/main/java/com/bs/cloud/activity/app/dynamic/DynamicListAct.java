/*
 * Shows the signed-in doctor's dynamic posts as a paged vertical list and opens the editor for a
 * new or an existing post. Both pull gestures call the inherited request with the same service,
 * method and body, and differ only in the final boolean flag. Every row uses the doctor's own
 * avatar, held in mAvatar, which initUI computes once before any row is bound. A tap on a row ends
 * in onListItemPartClick, which passes the tapped DynamicVo to DynamicEditActivity.
 */
package com.bs.cloud.activity.app.dynamic;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;
import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.my.dynamic.DynamicEditActivity;
import com.bs.cloud.activity.base.BaseListAct;
import com.bs.cloud.model.my.dynamic.DynamicVo;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;

import java.util.ArrayList;

/**
 * 动态管理
 */
public class DynamicListAct extends BaseListAct<DynamicVo> {

    public static boolean IS_NEW_CONTENT = true;
    /**
     * Full image URL of the doctor's avatar, shared by every row because each listed post belongs
     * to the same doctor.
     */
    String mAvatar;

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected void initUI() {
        // Built from the image host and the doctor's avatarFileId, and must be set before bindView
        // runs, since every row reads it.
        mAvatar = ImageUrlUtil.getUrl(Constants.HttpImgUrl, ((AppApplication) getApplication()).getDocInfo().avatarFileId);
        addActionBar("我的动态").getRight("新增").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DynamicEditActivity.class);
                startActivity(intent);
            }
        });
        RecyclerViewUtil.initLinearV(mContext, getRecyclerView().getRefreshableView(),
                R.color.transparent, R.dimen.dp5);
    }

    @Override
    protected BaseAdapter<DynamicVo> initAdapter() {
        return new BaseAdapter<DynamicVo>(mContext) {
            @Override
            public void bindView(View view, int position, DynamicVo item) {
                NetImageView icon = ViewHolder.get(view, R.id.head_icon);
                // The doctor's default header drawable is passed as the fallback for when the
                // avatar URL gives no image.
                icon.loadWithCircle(mAvatar, ((AppApplication) getApplication()).getDocInfo().gainHeaderRes());
                TextView tv_content = setText(view, R.id.content, item.content);
                setText(view, R.id.date, item.createDt);

                // The same item and position are registered on the whole row, the content text and
                // the row's first child, so a tap on any of them reaches onListItemPartClick.
                setOnClick(view, item, position);
                setOnClick(tv_content, item, position);
                setOnClick(((ViewGroup) view).getChildAt(0), item, position);
            }

            @Override
            public int getLayoutId() {
                return R.layout.dynamic_act_list_item;
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object model, int position) {
        DynamicVo m = (DynamicVo) model;
        // Unlike the action bar's add button, this intent carries the post under
        // "intent_dynamic_edit", so the editor receives an existing post rather than starting
        // empty.
        Intent intent = new Intent(mContext, DynamicEditActivity.class);
        intent.putExtra("intent_dynamic_edit", m);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        request(getBody(), "cas.doctDynamicNewsService", "cyGetDoctNewsListByPage", DynamicVo.class, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        request(getBody(), "cas.doctDynamicNewsService", "cyGetDoctNewsListByPage", DynamicVo.class, true);
    }

    /**
     * The request body is a one-element list holding only the doctor id, read fresh from the
     * application's doctor info on each call.
     */
    public ArrayList<Object> getBody() {
        ArrayList<Object> list = new ArrayList<>();
        list.add(((AppApplication) getApplication()).getDocInfo().doctorId);//医生id
        return list;
    }
}

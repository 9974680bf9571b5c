/*
 * Lets the user pick one patient from the family member list, shown as a three-column grid with a
 * check mark on the currently selected person. The caller passes the current selection as
 * "userInfo" and may pass a cached list as "dataList". When no list is given, the list is fetched
 * from the "getFamilyMemberList" method of "cas.familyService", and pull-to-refresh fetches it
 * again. Picking an entry sends back, with RESULT_OK, the chosen person and a copy of the whole
 * list, so the caller can hand the list back next time and skip the fetch.
 */
package com.bs.cloud.activity.app.home.appoint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.user.UserInfoVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择就诊人
 */

@Deprecated
public class AppointChangePatientActivity extends BaseFrameActivity {

    /**
     * Null when the caller sent no "dataList" extra; onCreate then loads the list from the server.
     */
    ArrayList<UserInfoVo> dataList;
    /**
     * Must come in as the "userInfo" extra: MyAdapter reads its mpiId for every row, so a missing
     * extra fails when the first row is bound.
     */
    UserInfoVo userInfoVo;

    RecyclerView recyclerview;
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        userInfoVo = (UserInfoVo) getIntent().getSerializableExtra("userInfo");
        dataList = (ArrayList<UserInfoVo>) getIntent().getSerializableExtra("dataList");
        // findView must run before taskGetData, because the request callbacks use actionBar and
        // adapter, which findView creates.
        findView();
        setListener();
        if (dataList == null) {
            taskGetData();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("切换就诊人");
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
        initPtrFrameLayout();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter may start with a null list; a successful fetch replaces its data through
        // setDatas.
        adapter = new MyAdapter(userInfoVo, dataList);
        adapter.setOnItemClickListener(adapterListener);
        // Three columns with zero spacing on every side.
        RecyclerViewUtil.initGrid(baseContext, recyclerview, 3, R.color.transparent, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(adapter);
        recyclerview.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.white));
    }

    private void setListener() {
    }

    private void taskGetData() {
        // The service, the method and the user's access token go in headers; the URL itself is the
        // generic "*.jsonRequest".
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", "cas.familyService");
        headMap.put("X-Service-Method", "getFamilyMemberList");
        headMap.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> body = new ArrayList<Object>();
        // The body is a single boolean true.
        body.add(true);

        NetClient.post(baseActivity, "*.jsonRequest", headMap, body, UserInfoVo.class, new NetClient.Listener<ArrayList<UserInfoVo>>() {
            @Override
            public void onPrepare() {
                actionBar.startTitleRefresh();
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ArrayList<UserInfoVo>> rm) {
                actionBar.endTitleRefresh();
                refreshComplete();
                // A successful call with an empty result shows the empty view. A call that fails
                // on the server shows its toast and then reuses onFaile.
                if (rm.isSuccess()) {
                    if (!rm.isEmpty()) {
                        restoreView();
                        adapter.setDatas(rm.data);
                    } else {
                        showEmptyView();
                    }

                } else {
                    showToast(rm.getToast());
                    // Passing null to onFaile reuses its end-refresh and error-view steps without
                    // a Throwable.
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

    @Override
    public void onRefresh() {
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty while the adapter does not yet exist, as well as when it holds no items.
        return adapter == null || adapter.isEmpty();
    }

    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<UserInfoVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<UserInfoVo> datas, int position) {
            // The launching intent is reused, so any extras the caller sent go back with it, and
            // "userInfo" is overwritten by the chosen person.
            Intent intent = getIntent();
            intent.putExtra("userInfo", datas.get(position));
            // The list is copied into an ArrayList, which is Serializable, so it can travel as the
            // "dataList" extra whatever List type datas is.
            intent.putExtra("dataList", new ArrayList<>(datas));
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<UserInfoVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, UserInfoVo userInfo, int id, int position) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the caller's current selection so convert can mark the matching row.
     */
    static class MyAdapter extends CommonAdapter<UserInfoVo> {
        UserInfoVo userInfoVo;

        public MyAdapter(UserInfoVo userInfoVo, ArrayList<UserInfoVo> datas) {
            super(R.layout.item_appoint_change_patient, datas);
            this.userInfoVo = userInfoVo;
        }

        @Override
        protected void convert(ViewHolder holder, UserInfoVo userInfo, int position) {
            SimpleDraweeView dvHeader = holder.getView(R.id.dvHeader);
            TextView tvName = holder.getView(R.id.tvName);
            ImageView ivSelect = holder.getView(R.id.ivSelect);

            String headerUrl = ImageUrlUtil.getUrl(Constants.HttpImgUrl, userInfo.avatar);
            // The avatar URL is sized to the header view's layout width before the image is
            // loaded, with avatar_none as the placeholder.
            String headerNewUrl = ImageSizeUtil.getHeaderUrl(headerUrl, dvHeader.getLayoutParams().width);
            ImageUtil.showNetWorkImage(dvHeader, headerNewUrl, R.drawable.avatar_none);

            tvName.setText(userInfo.personName);

            // TextUtils.equals counts two nulls as equal, so a person with no mpiId is also marked
            // when the current selection has none. INVISIBLE keeps the icon's space, so names stay
            // aligned.
            if (TextUtils.equals(userInfo.mpiId, userInfoVo.mpiId)) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.INVISIBLE);
            }

            EffectUtil.addClickEffect(holder.getConvertView());
        }

    }

}

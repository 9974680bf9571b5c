/*
 * Shows the signed-in doctor's residents as a pull-to-refresh list, with a search bar and a header
 * of shortcut entries above the rows. Each load posts one request for the doctor's address list
 * and switches the base fragment between the loading, empty, error and content views according to
 * the reply. Each row's secondary data is a JSON array string inside the record: the adapter
 * parses it for the picture, age, team and address, and a tap parses it again to send the first
 * element's signId to the detail screen. A load starts on creation, on every resume, on
 * pull-to-refresh and from startHint.
 */
package com.bs.cloud.activity.home.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.confirmsign.SignTabActivity;
import com.bs.cloud.activity.app.residents.ResidentDetailsActivity;
import com.bs.cloud.activity.app.residents.SearchResidentsActivity;
import com.bs.cloud.activity.app.residents.inform.InfoTempTypeActivity;
import com.bs.cloud.activity.app.residents.managementtype.ManagementTypeActivity;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.base.BaseFrameFragment;
import com.bs.cloud.model.contacts.ResidentsVo;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.recyleviewadapter.wrapper.HeaderAndFooterWrapper;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 居民页面
 */
public class ResidentsFragment extends BaseFrameFragment {
    // 搜索框
    private LinearLayout ll_search;
    /**
     * Its text is set in findView, replacing whatever the layout holds.
     */
    private TextView tv_search_hint;
    // 列表
    private RecyclerView recyclerview;
    /**
     * This inner adapter is never set on the RecyclerView directly; a header wrapper around it is,
     * and the data, empty checks and scroll check all go through this reference.
     */
    private ResidentAdapter adapter;

    // 签约、服务提醒
    private RelativeLayout rl_sign;
    private RelativeLayout rl_inform;
    private RelativeLayout rl_classify;
    /**
     * Looked up from the header and hidden right away, so the header shows only the sign, inform
     * and classify entries.
     */
    private RelativeLayout rl_familyDoc_team;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: findView supplies recyclerview, initRecyclerView then creates the
        // adapter and the rl_ header fields, initListener needs both, and the load runs last
        // because its callbacks write into the adapter.
        findView();
        initPtrFrameLayout(mainView);
        initRecyclerView();
        initListener();
        getResidentsListTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mainView is kept in the base class field because findView and initPtrFrameLayout read it
        // later, in onActivityCreated, which runs after this method.
        mainView = inflater.inflate(R.layout.fragment_residents2, container, false);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list fresh after returning from the search, sign or
        // detail screens. On first display this follows the load in onActivityCreated, so two
        // requests are sent.
        getResidentsListTask();
    }

    private void findView() {
        ll_search = mainView.findViewById(R.id.ll_search);
        tv_search_hint = mainView.findViewById(R.id.tv_search_hint);
        tv_search_hint.setText("输入居民姓名搜索");
        recyclerview = mainView.findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.line, R.dimen.dip_05);
    }

    private void initRecyclerView() {
        // The header is inflated without a parent. Its views exist only after this line, which is
        // why the rl_ fields are filled here and not in findView.
        View headView = View.inflate(baseContext, R.layout.inflate_residents_head, null);
        adapter = new ResidentAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        // The wrapper shows the header before the data rows. Row clicks pass the item object
        // itself, so the header's extra position never shifts which record is opened.
        HeaderAndFooterWrapper<ResidentsVo> headerWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerWrapper.addHeaderView(headView);
        recyclerview.setAdapter(headerWrapper);

        rl_sign = headView.findViewById(R.id.rl_sign);
        rl_inform = headView.findViewById(R.id.rl_inform);
        rl_classify = headView.findViewById(R.id.rl_classify);
        rl_familyDoc_team = headView.findViewById(R.id.rl_familyDoc_team);
        rl_familyDoc_team.setVisibility(View.GONE);
    }

    private void initListener() {
        // 搜索
        EffectUtil.addClickEffect(ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SearchResidentsActivity.class);
                // The search screen is scoped to the team id taken from the application's index
                // info at the moment of the click.
                intent.putExtra("teamId", application.getIndexInfo().giveTeamId());
                startActivity(intent);
            }
        });
        // 签约
        EffectUtil.addClickEffect(rl_sign);
        rl_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SignTabActivity.class);
                startActivity(intent);
            }
        });
        // 通知
        EffectUtil.addClickEffect(rl_inform);
        rl_inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, InfoTempTypeActivity.class);
                startActivity(intent);
            }
        });
        // 分类管理
        EffectUtil.addClickEffect(rl_classify);
        rl_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ManagementTypeActivity.class);
                startActivity(intent);
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.getDatas().size() == 0) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) recyclerview.getLayoutManager();
                manager.findFirstVisibleItemPosition();
                manager.findLastVisibleItemPosition();
                manager.getItemCount();
            }
        });

    }

    @Override
    public void startHint() {
        // A fragment that has loaded once reloads on every hint. Trace: with isLoaded false and
        // isReceiver true, the second branch loads and sets isLoaded; every later call then takes
        // the first branch. With isLoaded false and isReceiver false, nothing is loaded.
        if (isLoaded) {
            getResidentsListTask();
        }

        if (!isLoaded && isReceiver) {
            getResidentsListTask();
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    @Override
    public void onRefresh() {
        getResidentsListTask();
    }

    @Override
    public boolean isEmpty() {
        // This reports empty while the adapter does not exist yet, as well as when it holds no
        // rows.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * 获取居民列表
     */
    private void getResidentsListTask() {
        // The headers pick the remote service and method. The token is read through the host
        // activity, so that activity must be a BaseActivity or the cast throws ClassCastException.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.consultService");
        headers.put("X-Service-Method", "getAddressList");
        headers.put("X-Access-Token", ((BaseActivity) baseActivity).application.getAccessToken());
        // The body is a list with a single map as its only argument. It identifies the current
        // doctor by doctorId and carries a fixed personType code.
        ArrayList<Object> param = new ArrayList<>();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("personId", application.getDocInfo().doctorId);
        map.put("personType", "031");
        map.put("objType", "");
        param.add(map);
        // The reply is parsed into ResidentsVo objects and delivered as a ResultModel holding an
        // ArrayList of them.
        NetClient.post(
                baseActivity,
                "*.jsonRequest",
                headers,
                param,
                ResidentsVo.class,
                new NetClient.Listener<ArrayList<ResidentsVo>>() {
                    @Override
                    public void onPrepare() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ResultModel<ArrayList<ResidentsVo>> response) {
                        // The refresh indicator is stopped first, so a pull gesture ends whatever
                        // the reply holds.
                        refreshComplete();

                        if (response.isSuccess()) {
                            // Clearing the adapter before showing the empty view drops rows from
                            // an earlier load, so an empty reply never leaves stale residents
                            // behind.
                            if (response.isEmpty()) {
                                adapter.clear();
                                showEmptyView();
                            } else {
                                restoreView();
                                adapter.setDatas(response.data);
                            }
                        } else {
                            showToast(response.getToast());
                            // A reply with a failure status shows the server's toast, then reuses
                            // the network-failure path so the error view appears in both cases.
                            onFaile(null);
                        }
                    }

                    @Override
                    public void onFaile(Throwable e) {
                        refreshComplete();
                        showErrorView();
                    }
                }
        );
    }

    /**
     * Only onItemViewClick acts. It receives the clicks the adapter forwards from a row's content
     * area and from its phone icon.
     */
    MultiItemTypeAdapter.OnItemClickListener<ResidentsVo> itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<ResidentsVo>() {
        @Override
        public void onItemClick(
                ViewGroup parent,
                View view,
                ViewHolder holder,
                List<ResidentsVo> data,
                int position
        ) {
            // 点击item
        }

        @Override
        public boolean onItemLongClick(
                ViewGroup parent,
                View view,
                ViewHolder holder,
                List<ResidentsVo> data,
                int position
        ) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder viewHolder, final ResidentsVo record, int position, int viewID) {
            // The row's embedded JSON array is parsed again here and the first element supplies
            // signId. For example, for a string holding two objects, only the first one's signId
            // reaches ResidentDetailsActivity.
            ArrayList<ResidentsVo> list = (ArrayList<ResidentsVo>) JSON.parseArray(record.getCollectionedObjOtherInfo(), ResidentsVo.class);
            Intent intent = new Intent(getContext(), ResidentDetailsActivity.class);
            intent.putExtra("signId", list.get(0).getSignId());
            startActivity(intent);
        }
    };

    /**
     * 申请拨号权限，获得后拨打居民电话
     */
    private void permissionCall(final ResidentRecordVo vo) {
        // CALL_PHONE is requested at runtime and the result arrives as a Boolean. When it is
        // granted, the host activity's alert dialog is dismissed and ACTION_DIAL opens the dialer
        // with vo.phoneNo filled in, without placing the call.
        rxPermissions
                .request("android.permission.CALL_PHONE")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean permission) throws Exception {
                        if (permission) {
                            ((BaseActivity) getActivity()).dismissAlertDialog();
                            // 用户已经给权限了
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + vo.phoneNo));
                            // ActivityNotFoundException must be caught before the general
                            // Exception, since it is a subclass. This lets a device with no dialer
                            // get its own message.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException exception) {
                                showToast("未安装拨号程序");
                                exception.printStackTrace();
                            } catch (Exception exception) {
                                showToast("拨号失败");
                                exception.printStackTrace();
                            }
                        } else {
                            // 用户拒绝赋予权限
                            showToast("获取权限失败");
                        }
                    }
                });
    }

    /**
     * 数据集 CommonAdapter
     */
    static class ResidentAdapter extends CommonAdapter<ResidentsVo> {

        /**
         * Each row is inflated from item_residents. convert fills it from one ResidentsVo.
         */
        public ResidentAdapter() {
            super(R.layout.item_residents);
        }

        @Override
        protected void convert(final ViewHolder holder, final ResidentsVo item, final int position) {
            TextView tv_word = (TextView) holder.getView(R.id.tv_word);
            SimpleDraweeView riv_head = (SimpleDraweeView) holder.getView(R.id.riv_head);
            ImageView iv_sex = (ImageView) holder.getView(R.id.iv_sex);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_age = (TextView) holder.getView(R.id.tv_age);
            TextView tv_team = (TextView) holder.getView(R.id.tv_team);
            TextView tv_address = (TextView) holder.getView(R.id.tv_address);
            ImageView iv_call_phone = (ImageView) holder.getView(R.id.iv_call_phone);

            RelativeLayout content = (RelativeLayout) holder.getView(R.id.content);

            // The phone icon is hidden on every bind, so the listener set on it below cannot be
            // reached by a tap while it stays hidden.
            iv_call_phone.setVisibility(View.GONE);
            // This string is parsed again on every bind. The first element supplies the picture,
            // age, team and address; a missing or empty array binds as a blank entry.
            ArrayList<ResidentsVo> list = (ArrayList<ResidentsVo>) JSON.parseArray(item.getCollectionedObjOtherInfo(), ResidentsVo.class);
            // The fallback holds one blank ResidentsVo, so the list.get(0) calls below always have
            // an element. The picture URL is built from Constants.HttpImgUrl and the user picture,
            // sized to the view's layout width, with avatar_none as the placeholder image.
            if (list == null || list.isEmpty()) {
                list = new ArrayList<>();
                list.add(new ResidentsVo());
            }
            // 头像
            ImageUtil.showNetWorkImage(
                    riv_head,
                    ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, list.get(0).getUserPicture()), riv_head.getLayoutParams().width),
                    R.drawable.avatar_none
            );
            // 姓名
            tv_name.setText(StringUtil.isEmpty(item.getCollectionedObjName())
                    ? ""
                    : item.getCollectionedObjName());
            // 年龄
            tv_age.setText(list.get(0).getAge());
            // 团队
            tv_team.setText(list.get(0).getTeamName());
            // 地址
            tv_address.setText((StringUtil.isEmpty(list.get(0).getAddress()) ? "" : list.get(0).getAddress()));

            // The click goes to the listener with the bound item and position and a view id of -1.
            // The null check lets the adapter bind rows even when no listener is set.
            EffectUtil.addClickEffect(content);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                    }
                }
            });
            // 电话
            EffectUtil.addClickEffect(iv_call_phone);
            // This forwards the same arguments as the row click, including -1, so the listener
            // cannot tell a phone-icon tap from a row tap and treats both as opening the details.
            iv_call_phone.setOnClickListener(new View.OnClickListener() {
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

package com.bs.cloud.activity.home.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.im.IMKit;
import com.bs.cloud.activity.consult.ConsultActivity;
import com.bs.cloud.activity.consult.SearchActivity;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.model.NullModel;
import com.bs.cloud.model.consult.ConsultIndexVo;
import com.bs.cloud.model.home.CountVo;
import com.bs.cloud.model.home.IndexVo;
import com.bs.cloud.model.user.DocInfoVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.DateUtil;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.ui.base.BaseActivity;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.CountView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：咨询
 */
public class ConsultFragment extends BaseFragment {
    private Dialog builder;
    LinearLayout searchLay;
    SwipeMenuRecyclerView recyclerview;
    private ConsultAdapter adapter;
    ProgressBar titleRefresh;
    LayoutInflater mLayoutInflater;
    IndexVo indexInfo;
    DocInfoVo docInfo;
    /**
     * Copied from MainTabActivity in onActivityCreated. When false, the list is also requested
     * right away instead of waiting for getIndex to finish.
     */
    boolean isLoad = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_consult, container, false);
        recyclerview = mainView.findViewById(R.id.recyclerview);
        searchLay = mainView.findViewById(R.id.searchLay);
        titleRefresh = mainView.findViewById(R.id.titleRefresh);
        count = mainView.findViewById(R.id.count);
        initPtrFrameLayout(mainView);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bs.cloud.expert.chaoyang.push.message");
        // Unregistered in onDestroy. onReceive reloads the list only for this action.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        // The cast means this fragment can only be hosted by MainTabActivity.
        isLoad = ((MainTabActivity) getActivity()).isLoad;
        findView();
        setListener();
        getIndex();
        if (!isLoad) {
            taskGetList();
        }
    }

    private TextView count;

    void findView() {
        adapter = new ConsultAdapter();
        adapter.setOnItemClickListener(adapterListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(baseContext)
                .color(ContextCompat.getColor(baseContext, R.color.line))
                .sizeResId(R.dimen.dp0_6)
                .marginResId(R.dimen.dp0, R.dimen.dp0)
                .build());
        recyclerview.setAdapter(adapter);
        initPtrFrameLayout(mainView);
    }

    ConversationListFragment conversationListFragment;

    private void showDeleteDialog(final ConsultIndexVo item, final int pos) {
        // A new Dialog is built on every long press. The field keeps only the latest one, so
        // onDestroyView can dismiss it.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_message_if_dele, null);
        // The dialog content is as wide as the screen, at the height of its contents.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the dialog closes before the result arrives. On
                // success the callback removes the row.
                taskDel(item, pos);
                builder.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_message_type)).setText("删除后，将清空该聊天记录");

        builder.setContentView(view, layoutParams);
    }

    void setListener() {
        searchLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), SearchActivity.class);
                it.putExtra("data", (Serializable) adapter.getDatas());
                startActivity(it);
            }
        });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only this action triggers a reload. The actions added in startHint reach this
            // receiver but are ignored here.
            if ("com.bs.cloud.expert.chaoyang.push.message".equals(intent.getAction())) {
                taskGetList();
            }
        }
    };

    @Override
    public void startHint() {
        // isLoaded makes this registration happen at most once. It adds the home actions to the
        // same receiver that onActivityCreated registered.
        if (!isLoaded && isReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.bs.cloud.expert.chaoyang.push.home");
            intentFilter.addAction("com.bs.cloud.expert.chaoyang.message.homecount");
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {
    }

    @Override
    public void onRefresh() {
        taskGetList();
    }

    @Override
    public boolean isEmpty() {
        // A null adapter counts as empty, so callers get true before findView has run.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. Returning from ConsultActivity therefore shows fresh unread
        // counts and recomputes the header total.
        taskGetList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        //关闭Dialog
        if (builder != null)
            builder.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (broadcastReceiver != null)
            getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    //首页信息
    private void getIndex() {

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("X-Service-Id", "cas.appService");
        params.put("X-Service-Method", "doctIndex");
        params.put("X-Access-Token", application.getAccessToken());

        ArrayList args = new ArrayList<>();

        NetClient.post(baseActivity, "*.jsonRequest", params, args, IndexVo.class, new NetClient.Listener<IndexVo>() {
            @Override
            public void onPrepare() {
                showLoadingView();
                titleRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResultModel<IndexVo> resultModel) {
                refreshComplete();
                titleRefresh.setVisibility(View.INVISIBLE);
                if (resultModel.isSuccess()) {
                    if (!resultModel.isEmpty()) {
                        application.setIndexInfo(resultModel.data);
                        // The IM login callback is what attaches and configures the conversation
                        // list fragment through refresh().
                        IMKit.loginIM(baseActivity, new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                refresh();
                                return false;
                            }
                        });
                        // Index info was stored just above, so taskGetList's null check can now
                        // pass.
                        taskGetList();
                    }
                } else {
                    // A non-success result goes through the same path as a network failure, with a
                    // null error.
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable error) {
                showErrorView();
                refreshComplete();
                titleRefresh.setVisibility(View.INVISIBLE);
            }
        });

    }

    private int allUnReadCount = 0;

    //咨询列表
    private void taskGetList() {
        // Both values are cached in fields. setUserVisibleHint relies on them being non-null only
        // after this method has run once, which is after findView created the adapter.
        indexInfo = application.getIndexInfo();
        docInfo = application.getDocInfo();

        // When index or doctor info is missing, this does nothing at all: no loading view and no
        // error view.
        if (indexInfo != null && docInfo != null) {

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("X-Service-Id", "cas.consultService");
            params.put("X-Service-Method", "findConsultList");
            params.put("X-Access-Token", application.getAccessToken());

            ArrayList args = new ArrayList<>();
            args.add("031");
            args.add(indexInfo.doctor.doctorId);

            NetClient.post(baseActivity, "*.jsonRequest", params, args, ConsultIndexVo.class, new NetClient.Listener<ArrayList<ConsultIndexVo>>() {
                @Override
                public void onPrepare() {
                    showLoadingView();
                    titleRefresh.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(ResultModel<ArrayList<ConsultIndexVo>> resultModel) {
                    refreshComplete();
                    titleRefresh.setVisibility(View.INVISIBLE);
                    if (resultModel.isSuccess()) {
                        // An empty result only switches to the empty view. The adapter's data is
                        // not replaced here.
                        if (resultModel.isEmpty()) {
                            showEmptyView();
                        } else {
                            restoreView();
                            // The total is reset before new data is bound, because convert adds
                            // each row's unread count as it binds. For example, rows with 2 and 3
                            // unread show "（5）".
                            allUnReadCount = 0;
                            adapter.setDatas(resultModel.data);
                        }
                    } else {
                        onFaile(null);
                    }
                }

                @Override
                public void onFaile(Throwable error) {
                    showErrorView();
                    refreshComplete();
                    titleRefresh.setVisibility(View.INVISIBLE);

                }
            });

        }
    }

    //咨询总数
    private void taskGetCount() {
        IndexVo indexInfo = application.getIndexInfo();
        DocInfoVo docInfo = application.getDocInfo();

        if (indexInfo != null && docInfo != null) {

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("X-Service-Id", "cas.appService");
            params.put("X-Service-Method", "getDoctServiceMsgCount");
            params.put("X-Access-Token", application.getAccessToken());

            ArrayList args = new ArrayList<>();
            args.add(docInfo.doctorId);
            args.add(indexInfo.getTeamIds());

            NetClient.post(baseActivity, "*.jsonRequest", params, args, CountVo.class, new NetClient.Listener<CountVo>() {

                @Override
                public void onSuccess(ResultModel<CountVo> resultModel) {
                    if (resultModel.isSuccess()) {
                        resultModel.isEmpty();
                    }
                }

                @Override
                public void onFaile(Throwable error) {
                }

                @Override
                public void onPrepare() {

                }
            });

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips loading until taskGetList has filled these fields. A visibility change before the
        // view exists then cannot reach the adapter.
        if (indexInfo != null && docInfo != null)
            taskGetList();
    }


    //删除
    private void taskDel(final ConsultIndexVo vo, final int position) {

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("X-Service-Id", "cas.consultService");
        params.put("X-Service-Method", "saveOrUpdateConsultRecordIgnoreRead");
        params.put("X-Access-Token", application.getAccessToken());

        ArrayList args = new ArrayList<>();
        args.add("0");
        args.add(vo.consultRecordId);
        args.add("031");
        // There is no null check on doctor info here. A row can only be long-pressed after
        // taskGetList loaded, which required doctor info to be present.
        args.add(application.getDocInfo().doctorId);

        NetClient.post((BaseActivity) getActivity(), "*.jsonRequest", params, args, NullModel.class, new NetClient.Listener<NullModel>() {

            @Override
            public void onPrepare() {
                ((BaseActivity) getActivity()).showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<NullModel> resultModel) {
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                if (resultModel.isSuccess()) {
                    showToast("删除成功");
                    // Removes by the position captured at long press. If the list reloads while
                    // the dialog is open, that position may point to a different row.
                    adapter.remove(position);
                    if (adapter.isEmpty())
                        showEmptyView();
                } else {
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable error) {
                ((BaseActivity) getActivity()).dismissLoadingDialog();
            }
        });

    }

    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<ConsultIndexVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultIndexVo> datas, int position) {
            //进入聊天详情
            ConsultIndexVo vo = datas.get(position);
            // Clears the unread count in the row data and on the visible badge before opening the
            // chat, so the badge drops without a reload. The header total is not reduced here; the
            // reload in onResume recomputes it.
            vo.unReadCount = 0;
            CountView countView = holder.getView(R.id.tvCount);
            countView.setCount(0);
            Intent intent = new Intent(baseContext, ConsultActivity.class);
            intent.putExtra("data", vo);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultIndexVo> datas, int position) {
            showDeleteDialog(datas.get(position),position);
            // Returning true consumes the long press, so the item click does not also fire.
            return true;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ConsultIndexVo item, int position, int index) {

        }
    };

    class ConsultAdapter extends CommonAdapter<ConsultIndexVo> {
        public ConsultAdapter(int layoutId, List<ConsultIndexVo> datas) {
            super(layoutId, datas);
        }

        public ConsultAdapter() {
            super(R.layout.item_index_consult, null);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultIndexVo item, int position) {
            SimpleDraweeView header = holder.getView(R.id.dvHeader);
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvInfo = holder.getView(R.id.tvInfo);
            TextView tvTime = holder.getView(R.id.tvTime);
            CountView countView = holder.getView(R.id.tvCount);
            // For "0", the info line shows only the last content. For other values, the sender's
            // name is put in front of it, and the line is left blank when there is no sender name.
            if ("0".equals(item.groupConsultFlag)) {
                ImageUtil.showNetWorkImage(header
                        , ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, item.personHeader), header.getLayoutParams().width)
                        , R.drawable.ic_doc_consult_header);
                tvInfo.setText(StringUtil.notNull(item.operateContent));
            } else {
                ImageUtil.showNetWorkImage(header
                        , ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, item.personHeader), header.getLayoutParams().width)
                        , R.drawable.ic_group_consult_header);
                if (item.operateUserName != null && !item.operateUserName.equals("")) {
                    tvInfo.setText(StringUtil.notNull(item.operateUserName) + " : " + StringUtil.notNull(item.operateContent));
                } else {
                    tvInfo.setText("");
                }
            }
            tvName.setText(StringUtil.notNull(item.objName));
            // Accumulates across every bind since the last reset in taskGetList. The header text
            // below is rewritten on each bind.
            allUnReadCount = allUnReadCount + item.unReadCount;
            countView.setCount(item.unReadCount);
            tvTime.setText(DateUtil.getDateTime(item.operateTime));
            ConsultFragment.this.count.setText("（" + allUnReadCount + "）");
        }
    }

    public void refresh() {
        // The conversation list child fragment is added only once. Later calls only update its
        // Uri.
        if (conversationListFragment == null) {
            conversationListFragment = new ConversationListFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fragment, conversationListFragment).commit();
        }
        //特定会话类型显示折叠状态"true"、"false"
        Uri uri = Uri.parse("rong://" + baseActivity.getPackageName()).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .build();
        // Private and group conversations are set to "false", so they are listed one by one rather
        // than collapsed.
        conversationListFragment.setUri(uri);
    }
}

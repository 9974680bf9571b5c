/*
 * Runs the doctor's home screen: a collapsing header with four shortcut entries and their badge
 * counters, a paged grid of feature modules, and a pull-to-refresh list of reminder cards. On
 * activity creation it binds views, builds the shortcuts and listeners, then either fetches index
 * data first or goes straight to loading cards. A successful index fetch stores the data in the
 * application, logs into IM and then starts the card and count requests. Card and count requests
 * read the application's index info and doctor info and return silently when either is missing.
 * The countMap filled while building shortcuts is where count responses are written, and a
 * broadcast receiver registered in startHint updates the message badge until onDestroyView
 * unregisters it.
 */
package com.bs.cloud.activity.home.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.confirmsign.SignTabActivity;
import com.bs.cloud.activity.app.home.confirmsign.ValidateActivity1;
import com.bs.cloud.activity.app.home.residentconsult.ConsultRecordActivity;
import com.bs.cloud.activity.app.home.residentconsult.detail.ConsultDetailActivity;
import com.bs.cloud.activity.app.home.service.ServiceRecordActivity;
import com.bs.cloud.activity.app.home.service.add.AddService2Activity;
import com.bs.cloud.activity.app.home.todo.serviceplan.ServicePlanRecordActivity;
import com.bs.cloud.activity.app.im.IMChatListAct;
import com.bs.cloud.activity.app.im.IMKit;
import com.bs.cloud.activity.app.my.order.residentsorder.OrderDetailsActivity;
import com.bs.cloud.activity.common.CaptureActivity;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.activity.home.fragment.module.ModuleFragment;
import com.bs.cloud.activity.message.MsgActivity;
import com.bs.cloud.customview.WrapViewpager;
import com.bs.cloud.model.confirmsign.PatientVo;
import com.bs.cloud.model.device.DeviceVo;
import com.bs.cloud.model.home.CountVo;
import com.bs.cloud.model.home.IndexVo;
import com.bs.cloud.model.homecard.HomeCardVo;
import com.bs.cloud.model.module.ModuleVo;
import com.bs.cloud.model.my.order.ResidentsOrderRecordVo;
import com.bs.cloud.model.user.DocInfoVo;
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
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.CountView;
import com.bsoft.baselib.widget.LinearLineWrapLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页Fragment
 */
public class HomeFragment3 extends BaseFragment {
    /**
     * Sent as the userType field when a card is ignored in taskDelRemindCard.
     */
    private final String doctorType = "031";
    CollapsingToolbarLayout collapsingToolbarLayout;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    LinearLineWrapLayout layTop, layTopApp;
    TextView tvTop;
    ImageView ivScan;
    ImageView ivMsg;
    CountView tvMsgCount;
    /**
     * Assigned from the application in onActivityCreated; setModulePager takes its own list
     * parameter of the same name, which shadows this field inside that method.
     */
    ArrayList<ModuleVo> allModuleList;

    WrapViewpager viewPager;
    CirclePageIndicator indicator;
    LayoutInflater mLayoutInflater;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView scrollView;
    CardAdapter adapter;
    PopupWindow popupWindow;
    MyPagerAdapter myPagerAdapter;
    /**
     * Copied from MainTabActivity in onActivityCreated and decides whether the index request runs
     * before the card list is loaded.
     */
    boolean isLoad = true;


    /**
     * 顶部功能入口类型，用作红点计数的键
     */
    private final static int TYPE_WAIT = 1; //待办
    private final static int TYPE_SIGN = 2; //签约
    private final static int TYPE_SERVICE = 3; //服务
    private final static int TYPE_CONSULT = 4; //咨询
    /**
     * Keys are the index argument given to createaTopAppView (1 to 4, matching the TYPE_
     * constants), and values are the badge views inside the expanded shortcut items; setCountTip
     * looks badges up here, so it only finds them after createTopAppView has run.
     */
    ArrayMap<Integer, CountView> countMap = new ArrayMap<>();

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
        // Views are looked up here and cached in fields, because the later lifecycle methods and
        // all network callbacks write to them directly.
        mainView = inflater.inflate(R.layout.fragment_home3, container, false);
        collapsingToolbarLayout = (CollapsingToolbarLayout) mainView.findViewById(R.id.collapsingToolbar);
        toolbar = (Toolbar) mainView.findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) mainView.findViewById(R.id.appBarLayout);
        layTopApp = (LinearLineWrapLayout) mainView.findViewById(R.id.layTopApp);
        layTop = (LinearLineWrapLayout) mainView.findViewById(R.id.layTop);
        tvTop = (TextView) mainView.findViewById(R.id.tvTop);
        ivScan = (ImageView) mainView.findViewById(R.id.ivScan);
        ivMsg = (ImageView) mainView.findViewById(R.id.ivMsg);
        tvMsgCount = (CountView) mainView.findViewById(R.id.tvMsgCount);
        viewPager = (WrapViewpager) mainView.findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator) mainView.findViewById(R.id.indicator);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);
        scrollView = (NestedScrollView) mainView.findViewById(R.id.scrollView);
        // The inflated root is passed to the base class's initPtrFrameLayout before being
        // returned.
        initPtrFrameLayout(mainView);
        return mainView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before createTopAppView, since both shortcut factory methods inflate through
        // this inflater.
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires the host activity to be a MainTabActivity; topAppClick relies on the
        // same cast.
        isLoad = ((MainTabActivity) getActivity()).isLoad;
        // Order matters: findView creates the card adapter before any card response can call
        // setDatas on it, and createTopAppView fills countMap before count responses look badges
        // up.
        findView();
        createTopAppView();
        setListener();
        allModuleList = application.getModuleList();
        // With isLoad set, getIndex fetches cards and counts only after it succeeds; otherwise
        // only cards are requested here, and the counts come from onResume.
        if (isLoad) {
            getIndex();
        } else {
            taskGetCard();
        }
        startHint();
        // The module pager is built from the fixed list in setModuleTest rather than from
        // allModuleList.
        setModuleTest(11);
    }

    /**
     * Builds thirteen modules from string and drawable resources and pages them; with eight per
     * page this gives pages of 8 and 5, so the indicator is shown.
     */
    private void setModuleTest(int testCount) {
        ArrayList<ModuleVo> testModuleList = new ArrayList<>();
        testModuleList.add(new ModuleVo(getString(R.string.home_regist), R.drawable.mid_register));
        testModuleList.add(new ModuleVo(getString(R.string.home_tool), R.drawable.mid_service_function));
        testModuleList.add(new ModuleVo(getString(R.string.home_referral), R.drawable.mid_change));
        testModuleList.add(new ModuleVo(getString(R.string.home_healthrecord), R.drawable.mid_heath));
        testModuleList.add(new ModuleVo(getString(R.string.home_followup), R.drawable.mid_follow));
        testModuleList.add(new ModuleVo(getString(R.string.home_slowdisrecod), R.drawable.mid_disease));
        testModuleList.add(new ModuleVo(getString(R.string.home_chinabody), R.drawable.mid_medicine));
        testModuleList.add(new ModuleVo(getString(R.string.home_selfcare), R.drawable.mid_themselves));
        testModuleList.add(new ModuleVo(getString(R.string.home_womenhealth), R.drawable.mid_children));
        testModuleList.add(new ModuleVo(getString(R.string.home_childhealth), R.drawable.mid_mat));
        testModuleList.add(new ModuleVo(getString(R.string.home_education), R.drawable.mid_book));
        testModuleList.add(new ModuleVo(getString(R.string.home_sickbed), R.drawable.mid_hospital_bed));
        testModuleList.add(new ModuleVo(getString(R.string.home_tb), R.drawable.mid_tuberculosis));

        setModulePager(testModuleList);
    }


    void createTopAppView() {
        // Each expanded shortcut takes a quarter of the screen width, e.g. 1080 px gives 270 px
        // per item, so the four items fill one row.
        int itemWidth = AppApplication.getWidthPixels() / 4;
        // The last argument is the countMap key; it matches TYPE_WAIT, TYPE_SIGN, TYPE_SERVICE and
        // TYPE_CONSULT in that order.
        layTopApp.addView(createaTopAppView("待办", R.drawable.top_dealt, new Intent(baseContext, ServicePlanRecordActivity.class), itemWidth, 1));
        layTopApp.addView(createaTopAppView("签约", R.drawable.top_read, new Intent(baseContext, SignTabActivity.class), itemWidth, 2));
        layTopApp.addView(createaTopAppView("服务", R.drawable.top_service, new Intent(baseContext, ServiceRecordActivity.class), itemWidth, 3));
        layTopApp.addView(createaTopAppView("咨询", R.drawable.top_ask, new Intent(baseContext, ConsultRecordActivity.class), itemWidth, 4));

        // The collapsed header row repeats the same four targets as icon-only squares with side
        // dp25, with no badges and no countMap entries.
        int px = getResources().getDimensionPixelOffset(R.dimen.dp25);
        layTop.addView(createaTopAppView2(R.drawable.top_dealt, new Intent(baseContext, ServicePlanRecordActivity.class), px));
        layTop.addView(createaTopAppView2(R.drawable.top_read, new Intent(baseContext, SignTabActivity.class), px));
        layTop.addView(createaTopAppView2(R.drawable.top_service, new Intent(baseContext, ServiceRecordActivity.class), px));
        layTop.addView(createaTopAppView2(R.drawable.top_ask, new Intent(baseContext, ConsultRecordActivity.class), px));

    }

    /**
     * Inflates with a null parent, so layout params are set explicitly; the badge view is
     * registered in countMap under index, replacing any earlier view for that key. Each click goes
     * through topAppClick with the same Intent object created once by the caller.
     */
    View createaTopAppView(String name, int icon, Intent intent, int itemWidth, int index) {
        LinearLayout item = (LinearLayout) mLayoutInflater.inflate(R.layout.item_home_top, null);
        item.setLayoutParams(new LinearLineWrapLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvName = (TextView) item.findViewById(R.id.tvName);
        tvName.setText(name);
        ImageView ivIcon = (ImageView) item.findViewById(R.id.ivIcon);
        CountView vTip = (CountView) item.findViewById(R.id.vTip);
        countMap.put(index, vTip);
        ivIcon.setImageResource(icon);
        EffectUtil.addClickEffect(item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topAppClick(intent);
            }
        });
        return item;
    }

    /**
     * Icon-only variant for the collapsed header; each icon is a px by px square with a dp15 left
     * margin.
     */
    View createaTopAppView2(int icon, Intent intent, int px) {
        ImageView ivIcon = (ImageView) mLayoutInflater.inflate(R.layout.item_home_top2, null);
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(px, px);
        layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.dp15), 0, 0, 0);
        ivIcon.setLayoutParams(layoutParams);
        ivIcon.setImageResource(icon);
        EffectUtil.addClickEffect(ivIcon);
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until layTop is fully opaque, which happens only when the app
                // bar is fully collapsed (|offset| equals the scroll range, giving alpha 1), so
                // faded icons cannot open screens.
                if (layTop.getAlpha() == 1.f) {
                    topAppClick(intent);
                }
            }
        });
        return ivIcon;
    }

    /**
     * A null intent only shows a toast; an incomplete profile opens the completion dialog and
     * stops there; otherwise the user info is attached as an extra and the screen starts.
     */
    private void topAppClick(Intent intent) {
        if (intent != null) {
            if (!application.hasCompleteInfo()) {
                ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                return;
            }
            intent.putExtra("userInfo", application.getUserInfo());
            startActivity(intent);
        } else {
            Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Splits the list into pages of at most eight; with one page or none the indicator is hidden.
     */
    private void setModulePager(ArrayList<ModuleVo> allModuleList) {
        if (allModuleList.size() <= 8) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // For 13 modules: i=0 takes subList(0, 8), i=8 takes subList(8, 13), the end being clamped
        // to the list size; an empty list yields no pages.
        for (int i = 0; i < allModuleList.size(); i += 8) {
            List<ModuleVo> moduleVoList = allModuleList.subList(i, ((i + 8) > allModuleList.size() ? allModuleList.size() : (i + 8)));
            // subList is a view backed by the source list, so its items are copied into a new
            // ArrayList before being handed to the page fragment.
            ArrayList<ModuleVo> arrayList = new ArrayList<>();
            for (ModuleVo moduleVo : moduleVoList) {
                arrayList.add(moduleVo);
            }
            fragmentList.add(ModuleFragment.newInstance(arrayList));
        }

        // Each call builds a new adapter on the child fragment manager and rebinds the indicator
        // to the pager.
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(myPagerAdapter);
        indicator.setViewPager(viewPager);
    }


    /**
     * Posts with an empty parameter list; only a non-success reply shows its toast, and network
     * failures are ignored.
     */
    private void getDeviceInfo() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.deviceService");
        headers.put("X-Service-Method", "getAppInfoByDevice");
        headers.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> param = new ArrayList<>();

        NetClient.post(baseActivity, "*.jsonRequest", headers, param, DeviceVo.class, new NetClient.Listener<DeviceVo>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(ResultModel<DeviceVo> result) {
                if (!result.isSuccess()) {
                    showToast(result.getToast());
                }
            }

            @Override
            public void onFaile(Throwable e) {
            }
        });
    }

    /**
     * 首页头数据
     */
    private void getIndex() {
        // Fetches the index data that taskGetCard and taskGetCount depend on.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.appService");
        headers.put("X-Service-Method", "doctIndex");
        headers.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> param = new ArrayList<>();

        NetClient.post(baseActivity, "*.jsonRequest", headers, param, IndexVo.class, new NetClient.Listener<IndexVo>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(ResultModel<IndexVo> result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        //保存首页信息
                        application.setIndexInfo(result.data);

                        //登录IM
                        IMKit.loginIM(baseActivity, new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message message) {
                                // Once the IM login callback fires, the chat list is refreshed;
                                // returning false leaves the message unconsumed.
                                IMChatListAct.refresh();
                                return false;
                            }
                        });

                        // Both requests run only after setIndexInfo, because each reads the index
                        // info and returns early while it is null.
                        taskGetCard();
                        taskGetCount();
                    }
                } else {
                    // A non-success reply shows its message; network failures are ignored, so no
                    // error view appears on this path.
                    showToast(result.getToast());
                }
            }

            @Override
            public void onFaile(Throwable e) {
            }
        });
    }

    /**
     * Loads the reminder cards using the doctor id and the team ids as positional parameters;
     * without index or doctor info it returns before sending anything.
     */
    private void taskGetCard() {
        IndexVo indexInfo = application.getIndexInfo();
        DocInfoVo docInfoVo = application.getDocInfo();
        if (indexInfo == null || docInfoVo == null) {
            return;
        }
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.remindService");
        headers.put("X-Service-Method", "remindIgnoreRemindCard");
        headers.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> param = new ArrayList<>();
        //医生id
        param.add(docInfoVo.doctorId);
        //团队id
        param.add(indexInfo.getTeamIds());

        // The item class is HomeCardVo while the listener is typed for a list, so the reply is
        // read as a list of cards.
        NetClient.post(baseActivity, "*.jsonRequest", headers, param, HomeCardVo.class, new NetClient.Listener<ArrayList<HomeCardVo>>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(ResultModel<ArrayList<HomeCardVo>> result) {
                // The refresh spinner stops on any answer, success or not.
                swipeRefreshLayout.setRefreshing(false);
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        // An empty successful reply shows the empty layout instead of the list.
                        showEmptyView(R.layout.view_load_view_helper_empty2);
                    } else {
                        // The normal view is restored before the adapter's data is replaced with
                        // the new cards.
                        restoreView();
                        adapter.setDatas(result.data);
                    }
                } else {
                    // A non-success reply is routed to onFaile with null, which ignores its
                    // argument and shows the same error view as a network failure.
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                swipeRefreshLayout.setRefreshing(false);
                showErrorView();
            }
        });

    }

    /**
     * Fetches the badge counts with the same two parameters as taskGetCard, under the same guard.
     */
    private void taskGetCount() {
        IndexVo indexInfo = application.getIndexInfo();
        DocInfoVo docInfoVo = application.getDocInfo();
        if (indexInfo == null || docInfoVo == null) {
            return;
        }
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.appService");
        headers.put("X-Service-Method", "getDoctServiceMsgCount");
        headers.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> param = new ArrayList<>();
        //医生id
        param.add(docInfoVo.doctorId);
        //团队id
        param.add(indexInfo.getTeamIds());

        NetClient.post(baseActivity, "*.jsonRequest", headers, param, CountVo.class, new NetClient.Listener<CountVo>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(ResultModel<CountVo> result) {
                // Only a successful, non-empty reply updates badges; on anything else the previous
                // counts stay on screen.
                if (result.isSuccess() && !result.isEmpty()) {
                    setCountView(result.data);
                }
            }

            @Override
            public void onFaile(Throwable e) {
            }
        });

    }

    /**
     * The message count goes to the header message badge and three of the counts go to shortcut
     * badges by TYPE_ key; the service shortcut's badge is not updated here.
     */
    private void setCountView(CountVo vo) {
        if (vo == null) return;
        tvMsgCount.setCount(vo.msgCount);
        setCountTip(TYPE_WAIT, vo.blocklogCount);
        setCountTip(TYPE_SIGN, vo.signCount);
        setCountTip(TYPE_CONSULT, vo.consultCount);
    }

    /**
     * 红点
     *
     * @param type
     * @param count
     */
    private void setCountTip(int type, int count) {
        // Returns null if createTopAppView has not registered that key yet, in which case the
        // count is dropped.
        CountView element = countMap.get(type);
        if (element == null) return;
        element.setCount(count);
    }

    /**
     * 功能列表
     */
    private void getModuleInfo() {
        // Fetches the feature modules for a product code; on a non-empty success the list is
        // stored in the application and the pager is rebuilt from it.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.productService");
        headers.put("X-Service-Method", "menuList");
        headers.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> param = new ArrayList<>();
        //产品编码
        param.add("hcn.chaoyang.expert_android");

        NetClient.post(baseActivity, "*.jsonRequest", headers, param, ModuleVo.class, new NetClient.Listener<ArrayList<ModuleVo>>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(ResultModel<ArrayList<ModuleVo>> result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        application.setModuleList(result.data);
                        setModulePager(result.data);
                    }
                } else {
                    showToast(result.getToast());
                }
            }

            @Override
            public void onFaile(Throwable e) {
            }
        });
    }


    /**
     * 开始
     */
    @Override
    public void startHint() {
        // The receiver is registered at most once per view (isLoaded), and only when
        // isReceiver is set.
        if (!isLoaded && isReceiver) {
            // Five actions are registered, but the receiver below reacts only to the message-count
            // action.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.bs.cloud.expert.chaoyang.action.header");
            filter.addAction("com.bs.cloud.expert.chaoyang.home.myinfo");
            filter.addAction("com.bs.cloud.expert.chaoyang.home.updateCancelAppoint");
            filter.addAction("com.bs.cloud.expert.chaoyang.push.home");
            filter.addAction("com.bs.cloud.expert.chaoyang.message.homecount");
            //注册广播
            getActivity().registerReceiver(broadcastReceiver, filter);
            isLoaded = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次展示刷新消息数量
        taskGetCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Reads the static AppApplication.messageCount instead of the intent: zero or less hides the
     * badge, and any positive value is set and shown.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if ("com.bs.cloud.expert.chaoyang.message.homecount".equals(intent.getAction())) {
                if (AppApplication.messageCount <= 0) {
                    tvMsgCount.setVisibility(View.GONE);
                } else {
                    tvMsgCount.setCount(AppApplication.messageCount);
                    tvMsgCount.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    /**
     * 获取更改的头像SD卡路径
     *
     * @return
     */
    public String getSDHeaderImageUrl() {
        // Appends "header.jpg" to the store directory with no separator inserted, so the result is
        // a file inside that directory only if getStoreDir ends with one.
        StringBuffer sb = new StringBuffer(application.getStoreDir());
        sb.append("header").append(".jpg");
        return sb.toString();
    }

    /**
     * @Description 显示扫描组件
     */
    private void showZxing() {
        // The three permissions are requested together, and the library emits one combined result
        // that is true only when all of them are granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Intent intent = new Intent(baseContext, CaptureActivity.class);
                            // Started through the activity with RESULT_FIRST_USER as the request
                            // code, so the scan result is delivered to the activity, not this
                            // fragment.
                            getActivity().startActivityForResult(intent, Activity.RESULT_FIRST_USER);
                        } else {
                            showToast("获取相机权限失败");
                        }
                    }
                });
    }

    void setListener() {
        EffectUtil.addClickEffect(ivScan);
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showZxing();
            }
        });

        EffectUtil.addClickEffect(ivMsg);
        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, MsgActivity.class);
                startActivity(intent);
            }
        });

        // Cross-fades the headers as the app bar collapses: alpha is |offset| / range, e.g. range
        // 300 and offset -150 give 0.5, so the icon row is half visible, the title half faded and
        // the toolbar background alpha is 127.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                float alpha = Math.abs(verticalOffset) / (float) totalScrollRange;
                layTop.setVisibility(View.VISIBLE);
                layTop.setAlpha(alpha);
                tvTop.setAlpha(1 - alpha);
                // The background color is set again on every offset change before its alpha is
                // applied.
                toolbar.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.actionbar_bg));
                toolbar.getBackground().setAlpha((int) (255 * alpha));
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The isRefreshing check limits the reload to gestures that actually started the
                // spinner; taskGetCard's callbacks stop it.
                if (swipeRefreshLayout.isRefreshing()) {
                    taskGetCard();
                    taskGetCount();
                }
            }
        });
    }

    public void findView() {
        // Configures the card list as a vertical list through RecyclerViewUtil before the adapter
        // is attached.
        RecyclerViewUtil.initLinearV(getActivity(), recyclerView, R.color.bg, R.dimen.dp10);
        adapter = new CardAdapter();
        adapter.setOnItemClickListener(cardAdapterListener);

        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so the list scrolls together with the surrounding
        // NestedScrollView.
        recyclerView.setNestedScrollingEnabled(false);
        // 仅在滚动到顶部时允许下拉刷新
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Enabled only at scrollY 0, so a downward drag in the middle of the content
                // scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Unregister only if startHint registered it. Clearing isLoaded keeps a second
        // onDestroyView from unregistering twice and lets the next view register again.
        if (broadcastReceiver != null && isLoaded) {
            getActivity().unregisterReceiver(broadcastReceiver);
            isLoaded = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /************************ 卡片列表 *****************************/

    @Override
    public void onRefresh() {
        // Runs the same pair of requests as the swipe gesture.
        taskGetCard();
        taskGetCount();
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty until findView has created the adapter.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * Card clicks: the more text opens a list screen, the more area opens the ignore popup, and a
     * tap on the card body opens a detail screen.
     */
    MultiItemTypeAdapter.OnItemClickListener<HomeCardVo> cardAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<HomeCardVo>() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, HomeCardVo item, int position, int childPosition) {
            switch (view.getId()) {
                case R.id.tvMore:
                    Intent intent = null;
                    // Card types are tested in the order sign, appoint, plan, consult and the
                    // first match wins; a card of none of these types does nothing. Appoint and
                    // plan share a target, and plan also selects tab 1.
                    if (item.isSign()) {
                        intent = new Intent(baseContext, SignTabActivity.class);
                    } else
                        if (item.isAppoint()) {
                        intent = new Intent(baseContext, ServicePlanRecordActivity.class);
                    } else if (item.isPlan()) {
                        intent = new Intent(baseContext, ServicePlanRecordActivity.class);
                        intent.putExtra("tab", 1);
                    } else if (item.isConsult()) {
                        intent = new Intent(baseContext, ConsultRecordActivity.class);
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    break;
                case R.id.layMore:
                    showMorePop(item, holder.getView(R.id.ivMore));
                    break;
            }
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<HomeCardVo> datas, int position) {
            // Each detail screen receives bussniessObjId in its own form: as signId in a
            // PatientVo, as a string apptId in a ResidentsOrderRecordVo, as-is for exePlanId, and
            // as a string for the consult record id.
            HomeCardVo homeCardVo = datas.get(position);
            Intent intent = null;
            if (homeCardVo.isSign()) {
                intent = new Intent(baseContext, ValidateActivity1.class);
                PatientVo patientVo = new PatientVo();
                patientVo.signId = homeCardVo.bussniessObjId;
                intent.putExtra("item", patientVo);
            } else if (homeCardVo.isAppoint()) {
                intent = new Intent(baseContext, OrderDetailsActivity.class);
                ResidentsOrderRecordVo recordVo = new ResidentsOrderRecordVo();
                recordVo.apptId = String.valueOf(homeCardVo.bussniessObjId);
                intent.putExtra("ResidentsOrderRecordVo", recordVo);
            } else if (homeCardVo.isPlan()) {
                intent = new Intent(baseContext, AddService2Activity.class);
                intent.putExtra("exePlanId", homeCardVo.bussniessObjId);
            } else if (homeCardVo.isConsult()) {
                intent = new Intent(baseContext, ConsultDetailActivity.class);
                intent.putExtra("consultServiceRecordId", homeCardVo.bussniessObjId + "");
            }
            if (intent != null) {
                startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<HomeCardVo> datas, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };

    /**
     * Starts with no data; taskGetCard fills it through setDatas, and initPopView removes single
     * cards.
     */
    static class CardAdapter extends CommonAdapter<HomeCardVo> {

        public CardAdapter() {
            super(R.layout.item_home_card, null);
        }

        @Override
        protected void convert(final ViewHolder holder, final HomeCardVo item, final int position) {
            SimpleDraweeView simpleView = holder.getView(R.id.dvHeader);
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvCount = holder.getView(R.id.tvCount);
            TextView tvInfo = holder.getView(R.id.tvInfo);
            TextView tvMore = holder.getView(R.id.tvMore);
            ImageView ivMore = holder.getView(R.id.ivMore);
            View layMore = holder.getView(R.id.layMore);
            // The header image URL is built from the card's bussniessObjId and sized to the image
            // view's layout width; item.getIcon() is passed along to showNetWorkImage.
            String headerUrl = ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, item.bussniessObjId), simpleView.getLayoutParams().width);
            ImageUtil.showNetWorkImage(simpleView, headerUrl, item.getIcon());
            tvName.setText(StringUtil.notNull(item.title));
            tvInfo.setText(StringUtil.notNull(item.content));
            EffectUtil.addClickEffect(layMore);
            layMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Both clickable areas forward to onItemViewClick with childPosition -1,
                        // and the listener tells them apart by view id.
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                    }
                }
            });

            EffectUtil.addClickEffect(tvMore);
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                    }
                }
            });
            EffectUtil.addClickEffect(holder.getConvertView());
        }
    }


    /**
     * A plain list of page fragments; a null or empty list reports zero pages.
     */
    private static class MyPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> mFragmentList;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.mFragmentList = fragmentList;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            if (mFragmentList == null || mFragmentList.size() == 0) {
                return null;
            } else {
                return mFragmentList.get(position);
            }
        }

        @Override
        public int getCount() {
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the data set changes.
            return PagerAdapter.POSITION_NONE;
        }
    }

    private void showMorePop(HomeCardVo item, View anchor) {
        // Each call replaces the popupWindow field, so the ignore button always dismisses the
        // latest popup.
        popupWindow = createPopWindow(item);
        int anchorLoc[] = new int[2];
        //获得锚点控件在屏幕中的位置
        anchor.getLocationOnScreen(anchorLoc);
        //获得要显示的POP窗口的视图，需要先测量它的宽度、高度才能得到 正确的POP窗口显示的位置
        View contentView = popupWindow.getContentView();
        // Measuring with 0, 0 is UNSPECIFIED in both dimensions, which gives the content's natural
        // height; the width comes from the fixed dp100 set in createPopWindow.
        contentView.measure(0, 0);
        int popW = popupWindow.getWidth();
        int popH = popupWindow.getContentView().getMeasuredHeight();
        int location_x;
        int location_y;
        // The popup sits left of the anchor with a dp15 gap, its vertical center on the anchor's
        // top edge: for an anchor at (900, 600), popW 300, dp15 = 45 and popH 120, x = 555 and y =
        // 540.
        location_x = anchorLoc[0] - popW - getResources().getDimensionPixelOffset(R.dimen.dp15);
        location_y = anchorLoc[1] - popH / 2;
        //在锚点控件左侧显示PopWindow窗口
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location_x, location_y);
    }


    /**
     * Builds a focusable popup of width dp100 whose ignore button is wired for this card.
     */
    public PopupWindow createPopWindow(final HomeCardVo item) {
        //获取布局
        View contentView = LayoutInflater.from(baseContext).inflate(R.layout.view_pop_home_card, null);
        //初始化布局
        initPopView(contentView, item);
        PopupWindow popupWindow = new PopupWindow(contentView, getResources().getDimensionPixelOffset(R.dimen.dp100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popAnims);
        // Setting a background drawable lets touches outside dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        return popupWindow;
    }


    /**
     * Tells the server to ignore this card's type and time for the current doctor; without a card
     * or doctor info it sends nothing.
     */
    private void taskDelRemindCard(HomeCardVo item) {
        if (item == null) return;
        DocInfoVo docInfoVo = application.getDocInfo();
        if (docInfoVo == null) return;

        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.remindService");
        headers.put("X-Service-Method", "addIgnoreRemindCard");
        headers.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> param = new ArrayList<>();

        // The single parameter is a map with the card type, the card's time, the fixed user type
        // and the doctor id.
        Map<String, Object> ignoreInfo = new ArrayMap<>();
        ignoreInfo.put("cardType", item.getCardType());
        ignoreInfo.put("ignoreTime", item.giveDateTime());
        ignoreInfo.put("userType", doctorType);
        ignoreInfo.put("userId", application.getDocInfo().doctorId);

        param.add(ignoreInfo);

        NetClient.post(baseActivity, "*.jsonRequest", headers, param, HomeCardVo.class, new NetClient.Listener<ArrayList<HomeCardVo>>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(ResultModel<ArrayList<HomeCardVo>> result) {
                if (result.isSuccess()) {
                    // The card has already been removed locally, so a success only checks whether
                    // the list is now empty and shows the empty layout.
                    if (adapter.isEmpty()) {
                        showEmptyView(R.layout.view_load_view_helper_empty2);
                    }
                } else {
                    // A non-success reply goes to onFaile, which does nothing, so the removed card
                    // is not put back.
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
            }
        });
    }

    private void initPopView(final View contentView, final HomeCardVo item) {
        TextView tvIgnore = (TextView) contentView.findViewById(R.id.tvIgnore);
        tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card leaves the list before the request is sent, so the list updates at once
                // whatever the server replies.
                adapter.remove(item);
                taskDelRemindCard(item);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Nothing is undone here; the receiver registered in startHint is unregistered in
     * onDestroyView.
     */
    @Override
    public void endHint() {

    }
}

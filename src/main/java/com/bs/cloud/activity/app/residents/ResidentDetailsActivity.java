/*
 * Shows one signed resident's details and the actions a doctor can take on them. onCreate reads
 * the sign id from the intent, binds the views, builds the shortcut tiles and requests the
 * details. A successful reply is stored in infoVo and fills the header, the label grid and the
 * service package tiles, and then a second request fetches whether the current doctor has
 * favorited the resident. The favorite icon in the action bar adds or removes the favorite through
 * collectionTask, which keeps the returned address-list id for a later removal. Labels are edited
 * in a picker started for a result, then submitted, and on success they replace the grid contents;
 * most click handlers do nothing while infoVo is still null.
 */
package com.bs.cloud.activity.app.residents;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.appoint.AppointModuleUtil;
import com.bs.cloud.activity.app.home.healthrecord.HealthRecordActivity;
import com.bs.cloud.activity.app.home.service.add.ChoiceServiceRecordActivity;
import com.bs.cloud.activity.app.home.todo.serviceplan.individual.ServicePlanIndividualActivity;
import com.bs.cloud.activity.app.residents.managementtype.ResidentLabelActivity;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.cache.ModelCache;
import com.bs.cloud.model.OrgBaseVo;
import com.bs.cloud.model.contacts.ResidentsVo;
import com.bs.cloud.model.resident.ResidentInfoVo;
import com.bs.cloud.model.resident.ServicePackageNameVo;
import com.bs.cloud.model.resident.label.ResidentLabelVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.DensityUtil;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.bsoft.baselib.widget.LinearLineWrapLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.AijkApiException2;
import com.lifesea.excalibur.LseaOftenData;
import com.lifesea.excalibur.activity.LSeaHealthActivity;
import com.lifesea.excalibur.model.LSeaSdkVo;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in a few fields: infoVo holds the loaded resident, isCollected and
 * addressListId hold the favorite state, and labelVos holds the labels currently shown, which the
 * network callbacks and click handlers both read and replace.
 */
public class ResidentDetailsActivity extends BaseFrameActivity {
    private SimpleDraweeView sdv_head;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_documentsType;
    private TextView tv_captain_name;
    private TextView tv_team;
    private TextView tv_cycle;
    private TextView tv_index;
    private TextView tv_phr;
    private TextView tv_adress;
    private TextView tv_cardNumber;
    private TextView tv_phone;
    private ImageView iv_label;
    private ImageView iv_call_phone;
    private LinearLineWrapLayout layApp;
    private LinearLineWrapLayout layApp_serviceBag;
    private NestedScrollView nestedScrollview;
    private RelativeLayout rlServicePlan;
    private RelativeLayout rl_label;
    private RelativeLayout rl_index;
    private RelativeLayout rl_phr;

    /**
     * Tags passed to createAppView; the tile's click listener compares its tag against these to
     * decide which extras to add and how to launch.
     */
    private static final int APP_APPOINT = 1;
    private static final int APP_CONSULT = 2;
    private static final int APP_RECORD = 3;
    private static final int APP_HEALTH = 4;
    /**
     * Null until taskDetails gets a non-empty successful reply, which is why the click handlers
     * check it before reading resident fields.
     */
    private ResidentInfoVo infoVo;//居民详情
    private boolean isCollected;//是否已收藏
    private ArrayList<ResidentsVo> residentsVoList;//收藏居民数据
    /**
     * Set from the id returned by the save call, or from the first favorite record found by
     * getCollectionStatusTask; sent back as the only field when removing the favorite.
     */
    private Integer addressListId;//收藏id
    /**
     * Passed to the label picker as its initial selection; rebuilt from the details reply in
     * initViewData and replaced by the submitted list after a successful label save.
     */
    private List<ResidentLabelVo> labelVos;
    /**
     * Intent extra key under which callers pass the sign id that taskDetails sends as its first
     * parameter.
     */
    public static final String SIGNID = "signId";//居民签约id
    private String signId;//签约ID
    private ResidentLabelAdapter adapter;
    private RecyclerView rlv_label;
    /**
     * Request code for the label picker; onActivityResult handles only this code.
     */
    private final int LABEL_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: signId must be read before taskDetails builds its request, and
        // findView must bind layApp and the other views before createAppView and initListener use
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residernt_details);
        getIntentData();
        findView();
        initPtrFrameLayout();
        createAppView();
        initListener();
        taskDetails();//获取基本信息
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntentData reads the new sign id instead of the one
        // from the first launch; the details are not reloaded here.
        setIntent(intent);
        getIntentData();
    }

    /**
     * 获取intent参数
     */
    private void getIntentData() {
        signId = getIntent().getStringExtra(SIGNID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the resident that the health monitoring tile stored on the application, so it
        // does not outlive this screen.
        application.setHealthBean(null);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("居民详情");
        actionBar.setTitleColor(ContextCompat.getColor(baseContext, R.color.white));
        // The action bar starts transparent over the header; the scroll listener in initListener
        // fades its background in.
        actionBar.setBackGround(ContextCompat.getColor(baseContext, R.color.transparent));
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
        // Installs the favorite action while isCollected is still false, so the icon shows the
        // not-favorited state until the status reply arrives.
        changeCollectView();
        nestedScrollview = (NestedScrollView) findViewById(R.id.nestedScrollview);
        rlServicePlan = (RelativeLayout) findViewById(R.id.rlServicePlan);
        rl_phr = (RelativeLayout) findViewById(R.id.rl_phr);
        rl_label = (RelativeLayout) findViewById(R.id.rl_label);
        rl_index = (RelativeLayout) findViewById(R.id.rl_index);
        layApp = (LinearLineWrapLayout) findViewById(R.id.layApp);
        layApp_serviceBag = (LinearLineWrapLayout) findViewById(R.id.layApp_serviceBag);
        iv_label = (ImageView) findViewById(R.id.iv_label);
        iv_call_phone = (ImageView) findViewById(R.id.iv_call_phone);
        tv_captain_name = (TextView) findViewById(R.id.tv_captain_name);
        tv_team = (TextView) findViewById(R.id.tv_team);
        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_phr = (TextView) findViewById(R.id.tv_phr);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_cardNumber = (TextView) findViewById(R.id.tv_cardNumber);
        tv_documentsType = (TextView) findViewById(R.id.tv_2);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_name = (TextView) findViewById(R.id.tv_name);
        sdv_head = (SimpleDraweeView) findViewById(R.id.sdv_head);
        rlv_label = (RecyclerView) findViewById(R.id.rlv_label);
        // Label grid with three labels per row.
        RecyclerViewUtil.initGrid(baseContext, rlv_label, 3, R.color.transparent, R.dimen.dip_0);
        adapter = new ResidentLabelAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        rlv_label.setAdapter(adapter);
        // When the app-id string resource equals this tenant literal, the indicator row is hidden;
        // createAppView and the health record row use the same comparison to pick their layout and
        // target.
        if ("hcn.chaoyang".equals(getString(R.string.common_appid_tengzhou))) {
            rl_index.setVisibility(View.GONE);
        } else {
            rl_index.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping any label opens the same picker with the same extras as the label row, so the picker
     * always edits the whole set and not the tapped label.
     */
    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            if (null == infoVo) {
                return;
            }
            Intent intent = new Intent(baseContext, ResidentLabelActivity.class);
            // labelVos is either the ArrayList built in initViewData or the list the picker
            // returned through a serializable extra, so the cast holds once details have loaded.
            intent.putExtra("hisData", (Serializable) labelVos);
            intent.putExtra("teamId", infoVo.teamId);
            startActivityForResult(intent, LABEL_CODE);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, Object item, int position, int clickId) {

        }

    };

    /**
     * 根据收藏状态改变收藏布局
     */
    void changeCollectView() {
        // changeAction swaps in a new action, and getDrawable reads isCollected when it is called,
        // so each call after isCollected changes redraws the icon.
        actionBar.changeAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                if (isCollected) {
                    return R.drawable.collected;
                }
                return R.drawable.collect;
            }


            @Override
            public String getText() {
                return null;
            }

            @Override
            public void performAction(View view) {
                // Removing a favorite asks for confirmation first, while adding one goes straight
                // to the request.
                if (isCollected) {//已收藏
                    showDialog("提示", "您确定要取消收藏该居民吗?", "取消收藏", "关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            collectionTask(false);
                            dismissAlertDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAlertDialog();
                        }
                    });
                } else {
                    collectionTask(true);
                }
            }
        });
    }

    /**
     * @param isCollection 是否收藏（true：收藏，false：取消收藏）
     */
    private void collectionTask(final boolean isCollection) {
        // The headers name the remote service and method, and the body is a list whose single
        // element is the parameter map.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.consultService");
        headers.put("X-Service-Method", "saveConsultAddressList");
        headers.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> datas = new ArrayList<>();
        ArrayMap<String, String> data = new ArrayMap<>();
        if (isCollection) {
            // Adding describes the collector (the doctor, with its type code) and the collected
            // resident (with its type code), and attaches a summary of the resident as a
            // one-element JSON array string.
            data.put("collectionObjType", "031");
            data.put("collectionObjId", application.getDocInfo().doctorId);
            data.put("collectionedObjType", "041");
            data.put("collectionedObjId", infoVo.mpiId);
            data.put("collectionedObjName", infoVo.personName);
            ResidentsVo residentsVo = new ResidentsVo();
            residentsVo.setAddress(infoVo.getAddress());
            residentsVo.setAge(infoVo.getAge());
            residentsVo.setTeamId(infoVo.teamId);
            residentsVo.setTeamName(infoVo.teamName);
            residentsVo.setUserPicture(infoVo.personHeader);
            residentsVo.setSignId(infoVo.signId);
            data.put("collectionedObjOtherInfo", "[" + JSON.toJSONString(residentsVo) + "]");
        } else {
            // Removal sends only the stored id, converted to a string by concatenation.
            data.put("addressListId", addressListId + "");
        }
        datas.add(data);
        NetClient.post(baseActivity, "*.jsonRequest", headers, datas, Integer.class, new NetClient.Listener<Integer>() {

            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(ResultModel<Integer> model) {
                if (model.isSuccess()) {
                    // model.data overwrites addressListId after both adding and removing, so the
                    // id returned by a save is the one a later removal sends.
                    addressListId = model.data;
                    Log.e("addressListId", addressListId + "");
                    if (isCollection) {//收藏
                        isCollected = true;
                        Toast.makeText(ResidentDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {//取消收藏
                        isCollected = false;
                        Toast.makeText(ResidentDetailsActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    // Redraws the action bar icon after isCollected has changed.
                    changeCollectView();
                } else {
                    showToast(model.getToast());
                    // On an error reply the server's message is shown; onFaile is empty here, so
                    // isCollected and the icon stay unchanged.
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a missing result intent is ignored.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                case LABEL_CODE:
                    List<ResidentLabelVo> result = (List<ResidentLabelVo>) data.getSerializableExtra("result");
                    // An empty selection is not submitted, so picking no labels sends nothing and
                    // leaves the current labels in place.
                    if (null != result && !result.isEmpty()) {
                        taskSubmitLabel(result);
                    }
                    break;
            }
        }
    }

    /**
     * Builds one tile per service package, each one third of the screen wide, for example 360 px
     * on a 1080 px screen, so three tiles fit on a row.
     */
    View createServiceBagView(final ServicePackageNameVo vo) {
        int loseWidth = AppApplication.getWidthPixels() / 3;
        int wrapSize = LinearLineWrapLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.inflate_resident_details_service, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(loseWidth, wrapSize);
        TextView tv = (TextView) view.findViewById(R.id.tv_serviceName);
        tv.setText(StringUtil.notNull(vo.spPackName));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A package without a name shows an empty tile that does not open the package
                // screen.
                if (StringUtil.isEmpty(vo.spPackName)) {
                    return;
                }
                Intent intent = new Intent(baseContext, ResidentServiceBagActivity.class);
                intent.putExtra("SignPackId", vo.signPackId);
                startActivity(intent);
            }
        });
        view.setLayoutParams(params);
        return view;
    }

    /**
     * 创建应用布局
     */
    void createAppView() {
        // The order of addView calls sets the tile positions; the appointment tile is added only
        // when the app-id resource differs from the tenant literal.
        layApp.addView(createAppView("服务记录", R.drawable.ic_residentdetial_record,
                new Intent(baseContext, ChoiceServiceRecordActivity.class), APP_RECORD));//服务记录
        // An empty Intent is passed rather than null so the tile gets past the null check; the
        // health branch launches the external health module instead of using it.
        layApp.addView(createAppView("健康监测", R.drawable.ic_residentdetail_health,
                new Intent(), APP_HEALTH));//健康监测
        if (!"hcn.chaoyang".equals(getString(R.string.common_appid_tengzhou))) {
            layApp.addView(createAppView("预约挂号", R.drawable.ic_residentdetail_appoint,
                    AppointModuleUtil.getStartAct(baseContext), APP_APPOINT));    //预约挂号
        }
    }

    /**
     * 创建单个应用
     *
     * @param appName 应用名称
     * @param icon    应用图片
     */
    View createAppView(String appName, int icon, final Intent intent, final int tPos) {
        // Tile width is screen width divided by the column count, for example 1080 / 4 = 270 px,
        // or 1080 / 3 = 360 px when the app-id matches the tenant literal.
        int column = "hcn.chaoyang".equals(getString(R.string.common_appid_tengzhou)) ? 3 : 4;
        int loseWidth = AppApplication.getWidthPixels() / column;
        int wrapSize = LinearLineWrapLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.item_home_module, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(loseWidth, wrapSize);
        view.setLayoutParams(params);
        ((TextView) view.findViewById(R.id.tvName)).setText(appName);
        ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(icon);
        EffectUtil.addClickEffect(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null intent marks a feature that is not available yet and only shows a toast.
                if (null == intent) {
                    showToast("开发中...");
                    return;
                }
                // The tag chooses the behavior: the appointment tile only shows a toast, while the
                // consult, record and health tiles need the resident loaded and add its ids before
                // launching.
                if (tPos == APP_APPOINT) {//预约挂号
                    Toast.makeText(baseContext, "暂未开放", Toast.LENGTH_SHORT).show();
                } else if (tPos == APP_CONSULT) {//在线咨询
                    if (null == infoVo) {
                        return;
                    }
                    intent.putExtra("mpiId", infoVo.mpiId);
                    startActivity(intent);
                } else if (tPos == APP_RECORD) {//服务记录
                    if (null == infoVo) {
                        return;
                    }
                    intent.putExtra("mpiId", infoVo.mpiId);
                    // teamId is sent as a string here, while other screens receive it in whatever
                    // type infoVo stores.
                    intent.putExtra("teamId", String.valueOf(infoVo.teamId));
                    intent.putExtra("objectName", infoVo.personName);
                    startActivity(intent);
                } else if (tPos == APP_HEALTH) {//健康监测
                    if (null == infoVo) {
                        return;
                    }
                    // The resident is stored on the application and read back from there for the
                    // health module, and onDestroy clears it; a failure to open the module is only
                    // logged.
                    application.setHealthBean(infoVo);
                    try {
                        AijkApi2.openGasstationIndex(baseActivity, application.getHealthBean(), -1
                                , new boolean[]{true, true, true, true, true, true, true});
                    } catch (AijkApiException2 aijkApiException2) {
                        aijkApiException2.printStackTrace();
                    }
                } else {
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    private void initListener() {
        nestedScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int newPx = DensityUtil.dip2px(50);
                // Below the threshold the alpha grows linearly with scroll: if 100 dip is 300 px,
                // a scrollY of 150 gives (150 / 300) * 255 = 127; past it the background is fully
                // opaque.
                int px = DensityUtil.dip2px(100);//透明度渐变临界点
                if (scrollY <= px) {
                    int alpha = (int) (((float) scrollY / px) * 255);
                    // The background color is set again on each scroll event before its alpha is
                    // changed.
                    actionBar.setBackGround(ContextCompat.getColor(baseContext, R.color.actionbar_bg1));
                    actionBar.getmView().getBackground().setAlpha(alpha);
                } else {
                    actionBar.setBackGround(ContextCompat.getColor(baseContext, R.color.actionbar_bg1));
                    actionBar.getmView().getBackground().setAlpha(255);
                }
            }
        });
        rlServicePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ServicePlanIndividualActivity.class);
                // The whole resident record is passed under "vo" for the individual service plan
                // screen.
                intent.putExtra("vo", infoVo);
                startActivity(intent);
            }
        });
        rl_phr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the tenant literal, the in-app health record screen is opened with the
                // resident's name and ID card; otherwise the external health module is configured
                // and opened.
                if (getString(R.string.common_appid_tengzhou).equals("hcn.chaoyang")) {
                    if (infoVo != null) {
                        Intent intent = new Intent(baseContext, HealthRecordActivity.class);
                        intent.putExtra("personName", infoVo.personName);
                        intent.putExtra("idCard", infoVo.idCard);
                        intent.putExtra("idCardType", infoVo.idCardType);
                        startActivity(intent);
                    }
                } else {
                    if (null == infoVo) {
                        return;
                    }
                    LSeaSdkVo lSeaSdkVo = new LSeaSdkVo();
                    lSeaSdkVo.appKey = "YOUR_LSEA_APP_KEY";
                    lSeaSdkVo.secret = "YOUR_LSEA_SECRET";
                    // Doctor fields are filled only when doctor info is present, and the
                    // organization comes from the first entry of the doctor's organization list.
                    if (null != application.getDocInfo()) {
                        lSeaSdkVo.dPhone = application.getDocInfo().phoneNo;
                        lSeaSdkVo.dCardId = application.getDocInfo().idCard;
                        lSeaSdkVo.dName = application.getDocInfo().doctorName;
                        ArrayList<OrgBaseVo> list = application.getDocInfo().orgDoctorList;
                        if (null != list && !list.isEmpty()) {
                            lSeaSdkVo.idOrg = list.get(0).orgId;
                            lSeaSdkVo.nmOrg = list.get(0).orgFullName;
                        }
                    }
                    lSeaSdkVo.userid = infoVo.mpiId;
                    lSeaSdkVo.idType = infoVo.idCardType;
                    lSeaSdkVo.idnum = infoVo.idCard;
                    lSeaSdkVo.un = infoVo.personName;
                    lSeaSdkVo.gen = infoVo.sex;
                    lSeaSdkVo.phone = infoVo.tel;
                    lSeaSdkVo.birth = infoVo.giveBod();
                    // The external module reads its settings from this singleton, so it must be
                    // set before the activity starts.
                    LseaOftenData.getInstance().setlSeaSdkVo(lSeaSdkVo);
                    Intent intent = new Intent(baseContext, LSeaHealthActivity.class);
                    startActivity(intent);
                }

            }
        });
        rl_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == infoVo) {
                    return;
                }
                Intent intent = new Intent(baseContext, HealthIndicatorActivity.class);
                intent.putExtra("mpiId", infoVo.mpiId);
                intent.putExtra("personName", infoVo.personName);
                startActivity(intent);
            }
        });
        rl_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == infoVo) {
                    return;
                }
                Intent intent = new Intent(baseContext, ResidentLabelActivity.class);
                intent.putExtra("hisData", (Serializable) labelVos);
                intent.putExtra("teamId", infoVo.teamId);
                startActivityForResult(intent, LABEL_CODE);
            }
        });
        iv_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the displayed text; initViewData writes the phone through notNull, so a
                // missing number shows up as empty here.
                if (StringUtil.isEmpty(tv_phone.getText().toString())) {
                    Toast.makeText(baseContext, "手机号码为空", Toast.LENGTH_SHORT).show();
                } else {
                    showDialog(null, "确定拨打该居民电话", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            permissionCall();
                        }
                    }, null);
                }
            }
        });
    }

    private void permissionCall() {
        // The call permission is requested only after the user confirms in the dialog.
        rxPermissions.request("android.permission.CALL_PHONE").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // If permission is granted, the dialog is closed and the dialer opens with the
                // number filled in, and the user still places the call. If it is denied, a toast
                // is shown and the dialog is left open.
                if (aBoolean) {
                    dismissAlertDialog();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + tv_phone.getText().toString());
                    intent.setData(data);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showToast("未安装拨号程序");
                        e.printStackTrace();
                    } catch (Exception e) {
                        showToast("拨号失败");
                        e.printStackTrace();
                    }
                } else {
                    showToast("获取权限失败");
                }
            }
        });
    }

    private void initViewData() {
        // Resets the label list and grid first, so a reload through onRefresh does not add
        // duplicates.
        labelVos = new ArrayList<>();
        adapter.clear();
        tv_name.setText(StringUtil.notNull(infoVo.personName));
        tv_sex.setText(ModelCache.getInstance().getSexTypeStr(infoVo.sex));
        tv_age.setText(StringUtil.notNull(infoVo.getAge()));
        tv_documentsType.setText(StringUtil.notNull(infoVo.idCardTypeText));
        ImageUtil.showNetWorkImage(sdv_head, ImageSizeUtil.getHeaderUrl(
                ImageUrlUtil.getUrl(Constants.HttpImgUrl, infoVo.personHeader), sdv_head.getLayoutParams().width),
                R.drawable.avatar_none);
        if (null != infoVo.signPersonGroupBean && !infoVo.signPersonGroupBean.isEmpty()) {
            adapter.addDatas(infoVo.signPersonGroupBean);
            // Custom labels (not default) get groupCode copied from groupId, so every label in
            // labelVos has a groupCode when it is handed to the picker.
            for (int i = 0; i < infoVo.signPersonGroupBean.size(); i++) {
                if (!infoVo.signPersonGroupBean.get(i).isDefault()) {
                    infoVo.signPersonGroupBean.get(i).groupCode = infoVo.signPersonGroupBean.get(i).groupId;
                }
                labelVos.add(infoVo.signPersonGroupBean.get(i));
            }
        }
        tv_cardNumber.setText(StringUtil.getCardStr(infoVo.idCard));
        tv_phone.setText(StringUtil.notNull(infoVo.tel));
        tv_adress.setText(infoVo.getAddress());
        tv_cycle.setText(infoVo.getBeginDate() + "至" + infoVo.getEndDate());
        tv_team.setText(StringUtil.notNull(infoVo.teamName));
        tv_captain_name.setText("团队长  " + StringUtil.notNull(infoVo.teamLeaderName));
        // Cleared before re-adding so a refresh replaces the package tiles instead of appending to
        // them.
        layApp_serviceBag.removeAllViews();
        // Expects packages to be non-null; an empty list leaves the area blank.
        if (!infoVo.packages.isEmpty()) {
            for (ServicePackageNameVo vo : infoVo.packages) {
                layApp_serviceBag.addView(createServiceBagView(vo));
            }
        }
    }

    /**
     * 获取详情数据
     */
    private void taskDetails() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.residentService");
        headers.put("X-Service-Method", "getSignPersonInfo");
        headers.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> datas = new ArrayList<>();
        // The body is positional: the sign id first, then the tenant literal.
        datas.add(signId);
        datas.add("hcn.chaoyang");
        NetClient.post(baseActivity, "*.jsonRequest", headers, datas, ResidentInfoVo.class,
                new NetClient.Listener<ResidentInfoVo>() {
                    @Override
                    public void onPrepare() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ResultModel<ResidentInfoVo> model) {
                        if (model.isSuccess()) {
                            // A successful but empty reply shows the empty view and makes the
                            // action bar opaque, since there is no header to scroll under it.
                            if (model.isEmpty()) {
                                refreshComplete();
                                showEmptyView();
                                actionBar.setBackGround(ContextCompat.getColor(baseContext, R.color.actionbar_bg1));
                            } else {
                                restoreView();
                                // infoVo must be set before initViewData and the status request,
                                // because both read it.
                                infoVo = model.data;
                                initViewData();
                                getCollectionStatusTask();
                            }
                        } else {
                            showToast(model.getToast());
                            onFaile(null);
                        }
                    }

                    @Override
                    public void onFaile(Throwable throwable) {
                        refreshComplete();
                        actionBar.setBackGround(ContextCompat.getColor(baseContext, R.color.actionbar_bg1));
                        showErrorView();
                    }
                });
    }

    /**
     * 获取收藏状态
     */
    private void getCollectionStatusTask() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.consultService");
        headers.put("X-Service-Method", "getAddressList");
        // Reads the token through a cast to BaseActivity; the resulting token comes from the same
        // application object the other requests use.
        headers.put("X-Access-Token", ((BaseActivity) baseActivity).application.getAccessToken());

        ArrayList<Object> datas = new ArrayList<>();
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("personId", application.getDocInfo().doctorId);
        data.put("personType", "031");
        data.put("objType", "041");
        data.put("objId", infoVo.mpiId);
        datas.add(data);
        NetClient.post(baseActivity, "*.jsonRequest", headers, datas, ResidentsVo.class,
                new NetClient.Listener<ArrayList<ResidentsVo>>() {

                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onSuccess(ResultModel<ArrayList<ResidentsVo>> model) {
                        // After loaded details, refreshComplete waits for the status reply.
                        refreshComplete();
                        if (model.isSuccess()) {
                            // A non-empty list means the doctor has already favorited this
                            // resident; the first record's id is kept for a later removal.
                            if (model.data.size() > 0) {
                                restoreView();
                                isCollected = true;
                                changeCollectView();
                                residentsVoList = model.data;
                                addressListId = residentsVoList.get(0).getAddressListId();
                            } else {
                                // isCollected is cleared without a changeCollectView call, so the
                                // icon keeps whatever it last showed.
                                isCollected = false;
                            }

                        } else {
                            showToast(model.getToast());
                            // An error reply shows the server message, and onFaile still completes
                            // the refresh.
                            onFaile(null);
                        }
                    }

                    @Override
                    public void onFaile(Throwable throwable) {
                        refreshComplete();
                    }
                });
    }

    /**
     * 提交标签
     */
    private void taskSubmitLabel(final List<ResidentLabelVo> labelVo) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.residentService");
        headers.put("X-Service-Method", "addPersonGroups");
        headers.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        List<Map<String, String>> basicsList = new ArrayList<>();
        List<Map<String, String>> customList = new ArrayList<>();
        // Labels are split by isDefault: default labels are sent under basics with their
        // groupCode, custom ones under custom with their groupId, and the type is sent as a string
        // in both.
        for (ResidentLabelVo vo : labelVo) {
            if (vo.isDefault()) {
                Map<String, String> basics = new HashMap<>();
                basics.put("groupCode", vo.groupCode);
                basics.put("groupName", vo.groupName);
                basics.put("type", vo.type + "");
                basicsList.add(basics);
            } else {
                Map<String, String> custom = new HashMap<>();
                custom.put("groupId", vo.groupId);
                custom.put("groupName", vo.groupName);
                custom.put("type", vo.type + "");
                customList.add(custom);
            }
        }
        data.put("basics", basicsList);
        // The doctor's name is sent as the creator, and the team comes from the loaded resident,
        // so infoVo must be non-null here, which the picker's launch guards ensure.
        data.put("createUser", application.getDocInfo().doctorName);
        data.put("custom", customList);
        data.put("mpiId", infoVo.mpiId);
        data.put("teamId", infoVo.teamId);
        data.put("tenantId", "hcn.chaoyang");
        datas.add(data);
        NetClient.post(baseActivity, "*.jsonRequest", headers, datas, String.class, new NetClient.Listener<String>() {

            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<String> model) {
                dismissLoadingDialog();
                if (model.isSuccess()) {
                    // The grid is replaced only after the server accepts, and labelVos then refers
                    // to the picker's list, which becomes the next initial selection.
                    adapter.clear();
                    labelVos = labelVo;
                    adapter.addDatas(labelVos);
                } else {
                    showToast(model.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        taskDetails();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * Grid adapter that shows each label's groupName in one item layout.
     */
    static class ResidentLabelAdapter extends CommonAdapter<ResidentLabelVo> {

        public ResidentLabelAdapter() {
            super(R.layout.item_resident_details_label);
        }

        @Override
        protected void convert(ViewHolder holder, ResidentLabelVo bean, int position) {
            TextView tvTag = holder.getView(R.id.tv_tag);
            tvTag.setText(bean.groupName);
        }
    }
}

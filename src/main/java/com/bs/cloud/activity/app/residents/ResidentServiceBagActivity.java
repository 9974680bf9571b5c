/*
 * Shows one signed service package: the package id comes from the launching intent, a single
 * request fetches its details, and the reply fills the name, suitable-object text, description, a
 * price strip and a list of service items. The price strip is rebuilt by updatePriceArea from two
 * parallel resource arrays, one holding type codes and one holding display names, with one
 * equal-width cell per type. Tapping a service item opens ServiceDetailsActivity for that item.
 * Pull-to-refresh is turned off and onRefresh is empty, so the details load only from onCreate.
 */
package com.bs.cloud.activity.app.residents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.cloud.AppApplication;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.cache.ModelCache;
import com.bs.cloud.customview.CustomViews;
import com.bs.cloud.model.resident.ServiceItemDiscountsVo;
import com.bs.cloud.model.resident.ServiceItemsVo;
import com.bs.cloud.model.resident.ServiceServiceItemDetailsVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.bsoft.baselib.widget.ExpandableTextView;
import com.bsoft.baselib.widget.LinearLineWrapLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResidentServiceBagActivity extends BaseFrameActivity {
    /**
     * Intent extra key holding the package id read by getIntentData; launchers must store the id
     * under this exact key.
     */
    public static final String SINGPACKID = "SignPackId";

    private RecyclerView recyclerview;
    private LinearLineWrapLayout layApp;
    private TextView tv_nameBag, tv_object;
    private ExpandableTextView tv_profile;
    private ServiceItemAdapter itemAdapter;

    /**
     * Type codes from serviceprice_type; updatePriceArea reads priceValues at the same index, so
     * serviceprice_value must have at least as many entries as this array.
     */
    private String[] priceTypes;
    private String[] priceValues;//价格类型名称

    /**
     * Codes compared with priceTypes entries and with each discount record's discountType; the
     * standard (4) and self-pay (5) codes are kept out of the discount sum and drawn in orange.
     */
    public final static String TYPE_SHEBAO = "1";//社保模式
    public final static String TYPE_NONGHE = "2";//农合模式
    public final static String TYPE_QITA = "3";//其他模式
    public final static String TYPE_BIAOZHUN = "4";//标准模式
    public final static String TYPE_ZIFEI = "5";//自费模式


    private String signPackId;//服务包ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Arrays and the package id are loaded before findView, and findView runs before the
        // request because onPrepare immediately uses itemAdapter, which findView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_service_bag);
        priceTypes = getResources().getStringArray(R.array.serviceprice_type);
        priceValues = getResources().getStringArray(R.array.serviceprice_value);
        getIntentData();
        findView();
        taskServicePackageDetails(signPackId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; only signPackId is replaced and no
        // request is made, so the screen keeps showing the earlier package.
        setIntent(intent);
        getIntentData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("服务包");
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
        setEnable(false);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        layApp = (LinearLineWrapLayout) findViewById(R.id.layApp);
        tv_nameBag = (TextView) findViewById(R.id.tv_nameBag);
        tv_object = (TextView) findViewById(R.id.tv_object);
        tv_profile = (ExpandableTextView) findViewById(R.id.tv_profile);

        itemAdapter = new ServiceItemAdapter();
        itemAdapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(itemAdapter);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dip_15);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void onRefresh() {

    }

    private void getIntentData() {
        signPackId = getIntent().getStringExtra(SINGPACKID);
    }

    /**
     * Default text colour for ordinary discount cells; updatePriceArea uses the four-argument form
     * with orange for the standard and self-pay cells.
     */
    View createAppView(String str, String number, int itemSize) {
        return createAppView(str, number, itemSize, ContextCompat.getColor(baseContext, R.color.black_text2));
    }

    /**
     * Cell width is the screen width split evenly, e.g. 1080 px over 5 types gives 216 px;
     * itemSize must be nonzero, which holds in updatePriceArea because it only calls this inside a
     * loop over priceTypes.
     */
    View createAppView(String str, String number, int itemSize, int color) {
        int width = AppApplication.getWidthPixels() / itemSize;
        LinearLayout resource = (LinearLayout) View.inflate(baseContext, R.layout.inflate_service_discounts, null);
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_name = (TextView) resource.findViewById(R.id.tv_name);
        TextView tv_money = (TextView) resource.findViewById(R.id.tv_money);
        tv_name.setText(str);
        tv_money.setText("￥" + StringUtil.notNull(number));
        tv_money.setTextColor(color);
        resource.setLayoutParams(layoutParams);
        return resource;
    }

    /**
     * The suitable-object code is turned into text through ModelCache; a null service list shows
     * the empty view, though updatePriceArea still runs afterwards.
     */
    private void initNetData(ServiceServiceItemDetailsVo bean) {
        tv_object.setText(StringUtil.notNull(ModelCache.getInstance().getSignSuitStr(bean.suitableObject)));
        tv_nameBag.setText(StringUtil.notNull(bean.spPackName));
        tv_profile.setText(bean.serviceDesc);
        if (bean.signServiceslist != null) {
            itemAdapter.addDatas(bean.signServiceslist);
        } else {
            showEmptyView();
        }
    }

    /**
     * 服务包详情
     */
    private void taskServicePackageDetails(String id) {
        // The headers pick the remote service and method and carry the user's access token.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.signedPackService");
        headers.put("X-Service-Method", "getResSignPackInfo");
        headers.put("X-Access-Token", application.getAccessToken());

        // The body is a positional argument list, a fixed first value followed by the package id,
        // so the order must not change.
        ArrayList<String> list = new ArrayList<>();
        list.add("hcn.chaoyang");
        list.add(id);
        NetClient.post(baseActivity, "*.jsonRequest", headers, list, ServiceServiceItemDetailsVo.class, new NetClient.Listener<ServiceServiceItemDetailsVo>() {
            @Override
            public void onPrepare() {
                // The list is emptied before loading so that only the rows added on success are
                // shown.
                itemAdapter.clear();
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ServiceServiceItemDetailsVo> result) {
                // Three outcomes: success with data restores and fills the screen; success without
                // data shows the empty view; a failed result is sent to onFaile, giving the same
                // error view as a network failure.
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        restoreView();
                        ServiceServiceItemDetailsVo bean = result.data;
                        initNetData(bean);
                        // Runs after initNetData and reads the same bean's baseServiceDiscount
                        // list and price.
                        updatePriceArea(bean);
                    }else {
                        showEmptyView();
                    }
                } else {
                    onFaile(null);
                }

            }

            @Override
            public void onFaile(Throwable e) {
                showErrorView();
            }
        });
    }

    /**
     * 刷新服务包价格区域
     */
    private void updatePriceArea(ServiceServiceItemDetailsVo result) {
        // First pass: every type that has a discount record with a parseable amount is put in the
        // map, and all but the standard and self-pay types are added to discountSum. Missing or
        // unparseable amounts are skipped in both.
        int itemSize = priceTypes.length;
        HashMap<String, Float> map = new HashMap<>();
        float discountSum = 0;
        for (int i = 0; i < priceTypes.length; i++) {
            final String valType = priceTypes[i];
            ServiceItemDiscountsVo vo = getpriceDiscount(result, valType);
            if (vo != null && vo.discountAmount != null) {
                try {
                    float price = Float.valueOf(vo.discountAmount);
                    map.put(valType, price);
                    if (!TYPE_BIAOZHUN.equals(valType) && !TYPE_ZIFEI.equals(valType)) {
                        discountSum += price;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // A parseable package price overwrites any standard-type value taken from a discount
        // record in the first pass.
        if (result != null && result.price != null) {
            try {
                map.put(TYPE_BIAOZHUN, Float.valueOf(result.price));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // 缺少标准价格时按0计算
        Float standardPrice = map.get(TYPE_BIAOZHUN);
        // Self-pay is always recomputed as standard minus the other types' discounts. For example,
        // price 300 with discounts of 120 and 80 gives 100. The result can go negative when
        // discounts exceed the price.
        map.put(TYPE_ZIFEI, (standardPrice != null ? standardPrice : 0) - discountSum);

        // Old cells are removed first so a repeated call does not stack a second set.
        layApp.removeAllViews();
        for (int i = 0; i < priceTypes.length; i++) {
            final String valType2 = priceTypes[i];
            String valTypeStr = priceValues[i];
            ServiceItemDiscountsVo vo = getpriceDiscount(result, valType2);
            // Label order: resource name, then the matching record's discountTypeText, then 其它
            // when no record exists.
            if (TextUtils.isEmpty(valTypeStr)) {
                if (vo != null) {
                    valTypeStr = vo.discountTypeText;
                } else {
                    valTypeStr = "其它";
                }
            }
            // Types with no map entry show 0.00; self-pay always has an entry because it was put
            // just above.
            float price = map.get(valType2) != null ? map.get(valType2) : 0;
            String priceStr = formartFloat(price);
            View appView = null;
            if (TextUtils.equals(valType2, TYPE_BIAOZHUN) || TextUtils.equals(valType2, TYPE_ZIFEI)) {
                appView = createAppView(valTypeStr, priceStr, itemSize, ContextCompat.getColor(baseContext, R.color.orange));
            } else {
                appView = createAppView(valTypeStr, priceStr, itemSize);
            }
            layApp.addView(appView);
        }
    }

    /**
     * Always returns two decimals, e.g. 100 gives "100.00" and 12.5 gives "12.50"; if formatting
     * throws, the preset "0.00" is returned.
     */
    private String formartFloat(float f) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String p = "0.00";
        try {
            p = decimalFormat.format((double) f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Linear search that returns the first record whose discountType equals the code, so with
     * duplicate types later records are ignored; a null, empty or unmatched list yields null.
     */
    private ServiceItemDiscountsVo getpriceDiscount(ServiceServiceItemDetailsVo result, String discountType) {
        if (result == null || result.baseServiceDiscount == null || result.baseServiceDiscount.size() == 0) {
            return null;
        }
        for (int i = 0; i < result.baseServiceDiscount.size(); i++) {
            ServiceItemDiscountsVo vo = result.baseServiceDiscount.get(i);
            if (TextUtils.equals(vo.discountType, discountType)) {
                return vo;
            }
        }
        return null;
    }

    /**
     * The "signServiceId" extra is the key ServiceDetailsActivity reads in getIntentData, so the
     * two must stay the same.
     */
    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<ServiceItemsVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceItemsVo> list, int position) {
            ServiceItemsVo data = list.get(position);
            Intent intent = new Intent(baseContext, ServiceDetailsActivity.class);
            intent.putExtra("signServiceId", data.signServiceId);
            startActivity(intent);
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ServiceItemsVo data, int position, int itemCount) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
            return false;
        }
    };

    /**
     * Static, so it holds no reference to the activity; progress, remaining count and total count
     * come from the model's give helpers rather than raw fields.
     */
    static class ServiceItemAdapter extends CommonAdapter<ServiceItemsVo> {

        public ServiceItemAdapter() {
            super(R.layout.item_open_service_item);
        }

        @Override
        protected void convert(ViewHolder holder, ServiceItemsVo data, int position) {
            CustomViews cv_progress = holder.getView(R.id.cv_progress);
            TextView tv_item_name = holder.getView(R.id.tv_item_name);
            TextView tv_instructions = holder.getView(R.id.tv_instructions);
            TextView tv_remainTimes = holder.getView(R.id.tv_remainTimes);
            TextView tv_times = holder.getView(R.id.tv_times);
            cv_progress.setProgress(data.giveProgress());
            tv_item_name.setText(StringUtil.notNull(data.serviceName));
            tv_remainTimes.setText(data.giveRemainTimes());
            tv_times.setText(data.giveTimes());
            tv_instructions.setText(StringUtil.notNull(data.serviceDesc));
        }
    }
}

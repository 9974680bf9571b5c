/*
 * Shows one health measurement type (blood pressure, blood oxygen, temperature, weight or blood
 * sugar, chosen by an intent extra) as a ring header with the latest reading, a status label, a
 * tip and switchable graph fragments. Start-up reads the extras, builds four graph fragments and
 * registers a broadcast receiver for two actions. It then loads the record list, first fetching
 * and caching the item types when the caller asks for that. The newest converted record comes back
 * into the receiver as a broadcast, which fills the header, so the header is only filled by the
 * receiver. The header is filled directly only when there is no data or when the height changes.
 */
package com.selverio.healthy.view.index.detect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.android.common.widget.Dialog;
import com.selverio.basics.utils.Utils;
import com.selverio.basics.widget.material.MaterialTextView;
import com.selverio.bluetoothpic.http.utils.StringUtil;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseFragmentActivity;
import com.selverio.healthy.view.index.detect.fragment.GraphFragment;
import com.selverio.healthy.widget.Ring.BaseRing;
import com.selverio.healthy.widget.Ring.RingLight;
import com.selverio.healthy.widget.loopview.LoopView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BloodPressureActivity extends BaseFragmentActivity implements View.OnClickListener {
    // 是否已经获取到数据类型
    public boolean isAlreadyGetItemType = true;
    // 是否需要获取数据类型
    public boolean isNeedGetItemType;
    /**
     * Measurement kind read from the "key4" extra: 0 blood pressure, 1 oxygen, 2 temperature, 4
     * weight, 5 blood sugar. Any other value gets no title and the receiver's "--" defaults.
     */
    public int type;
    /**
     * The four graph fragments differ only in their "key1" argument: 0 for day, 1 for week, 2 for
     * month and 3 for the nearby view used by blood pressure and sugar.
     */
    private GraphFragment mGraphDay;
    private GraphFragment mGraphWeek;
    private GraphFragment mGraphMonth;
    private GraphFragment mGraphNearBy;
    private RingLight mRing;
    /**
     * Record for the current user, passed on to the entry and detecting screens. It is taken from
     * the intent, or from the cache when the extra is absent.
     */
    private UpdateBean updateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments must exist before initUI, because initUI may attach mGraphNearBy or
        // trigger the day tab click that attaches mGraphDay.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_bloodpressure);
        handleIntent();
        CacheManager.getInstance().getUpdateBean();
        Bundle bundle = new Bundle();
        bundle.putInt("key1", 0);
        mGraphDay = new GraphFragment();
        mGraphDay.setArguments(bundle);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("key1", 1);
        mGraphWeek = new GraphFragment();
        mGraphWeek.setArguments(bundle2);
        Bundle bundle3 = new Bundle();
        bundle3.putInt("key1", 2);
        mGraphMonth = new GraphFragment();
        mGraphMonth.setArguments(bundle3);
        Bundle bundle4 = new Bundle();
        bundle4.putInt("key1", 3);
        mGraphNearBy = new GraphFragment();
        mGraphNearBy.setArguments(bundle4);
        initUI();
        // One receiver serves both actions, and onDestroy unregisters it once, which removes both
        // registrations.
        registerReceiver(receiver, new IntentFilter(BREADRECEIVER_BLOOD));
        registerReceiver(receiver, new IntentFilter("graph_work_get_data"));
        // While the item types are being fetched, isAlreadyGetItemType stays false; the record
        // list is requested only after that fetch succeeds.
        if (isNeedGetItemType) {
            isAlreadyGetItemType = false;
            getData();
        } else {
            getHealthyMonitorDetails(1, 10000);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void handleIntent() {
        // Defaults: item types are fetched unless "key5" is explicitly false, and type 0 (blood
        // pressure) is used when "key4" is absent.
        isNeedGetItemType = getIntent().getBooleanExtra("key5", true);
        type = getIntent().getIntExtra("key4", 0);
        updateBean = (UpdateBean) getIntent().getSerializableExtra("key3");
        if (updateBean == null) {
            updateBean = CacheManager.getInstance().getUpdateBean();
        }
    }

    public static final String BREADRECEIVER_BLOOD = "bloodpressurelist";
    /**
     * Latest weight record, kept only when type is 4, so the header can be recomputed after the
     * height changes.
     */
    private MonitorDataBean weightBean;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "graph_work_get_data" broadcast carries the latest record to display. Any other
            // action registered here, that is BREADRECEIVER_BLOOD, reloads all four graphs.
            if (intent.getAction().equals("graph_work_get_data")) {
                if (intent.getSerializableExtra("data") != null) {
                    MonitorDataBean obj = (MonitorDataBean) intent.getSerializableExtra("data");
                    // These defaults stay in place for a type with no branch below, so the header
                    // then reads "--" "--" with a normal status.
                    String typeString = "normal";
                    String valueString = "--";
                    String unit = "--";
                    if (type == 0) {
                        String diastolicStatus = StandardValueUtils.getDiastolicStatus(BloodPressureActivity.this, obj.diastolic);
                        String systolicStatus = StandardValueUtils.getSystolicStatus(BloodPressureActivity.this, obj.systolic);
                        // The low check comes first. For example, a high systolic status with a
                        // low diastolic status gives "low", and only if neither is low does either
                        // high give "high".
                        typeString = diastolicStatus.equals("low") || systolicStatus.equals("low") ? "low" : diastolicStatus.equals("high") || systolicStatus.equals("high") ? "high" : "normal";
                        valueString = obj.systolic + "/" + obj.diastolic;
                        unit = "mmHg";
                    } else if (type == 1) {
                        valueString = obj.value;
                        typeString = StandardValueUtils.getOxygenStatus(BloodPressureActivity.this, obj.value);
                        unit = "%";
                    } else if (type == 2) {
                        valueString = obj.value;
                        typeString = StandardValueUtils.getTemperatureStatus(BloodPressureActivity.this, obj.value);
                        unit = "℃";
                    } else if (type == 4) {
                        valueString = obj.value;
                        typeString = StandardValueUtils.getWeightStatus(BloodPressureActivity.this, obj.value);
                        unit = "kg";
                    } else if (type == 5) {
                        // A fasting value of "0" or empty means the reading was taken after a
                        // meal. The postprandial value and the postprandial thresholds are then
                        // used; otherwise the fasting value and fasting thresholds are used.
                        valueString = "0".equals(obj.fastingXT) || StringUtil.isEmpty(obj.fastingXT) ? obj.postprandialXT : obj.fastingXT;
                        typeString = ("0".equals(obj.fastingXT) || StringUtil.isEmpty(obj.fastingXT))
                                ?
                                StandardValueUtils.getPostprandialBloodStatus(BloodPressureActivity.this, valueString)
                                :
                                StandardValueUtils.getFastingBloodStatus(BloodPressureActivity.this, valueString);
                        unit = "mmol/L";
                    }
                    if (type == 5) {
                        // 历史时间
                        String postTime = DateFormatUtils.formatDateStr(obj.date, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
                        // 测量时间
                        String title = TextUtils.isEmpty(obj.title) ? "" : obj.title.replace("血糖", "");
                        // For blood sugar the time is followed by the record title with "血糖"
                        // stripped out, so it shows the measuring period.
                        setData(postTime + " | " + title,
                                typeString.equals("normal") ? "正常" : (typeString.equals("high") ? "偏高" : "偏低"),
                                valueString,
                                unit);
                    } else {
                        // Only blood pressure shows the year in its time; the other types show
                        // month-day hour:minute.
                        String postTime = type == 0 ? DateFormatUtils.formatDateStr(obj.date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm") : DateFormatUtils.formatDateStr(obj.date, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
                        setData(postTime,
                                typeString.equals("normal") ? "正常" : (typeString.equals("high") ? "偏高" : "偏低"),
                                valueString,
                                unit);
                    }

                    // A random tip is picked for the computed status; only types 0 and 5 get one.
                    showTagFlag(typeString, obj);
                }
            } else {
                // 重新加载图表
                mGraphDay.reloadGraph();
                mGraphWeek.reloadGraph();
                mGraphMonth.reloadGraph();
                mGraphNearBy.reloadGraph();
            }
        }
    };


    private void showSelectDialog(boolean show) {
    }

    /**
     * Re-tints the back, list and height icons with the given colour so that they stay visible
     * against the title bar behind them. The title text uses jkjc_TitleTxtColor instead when the
     * icon tint is jkjc_back_tint_color, so the text turns dark together with the icons.
     */
    void resetColor(int colorId) {
        ImageView audioview = (ImageView) $(R.id.chart_back);
        Drawable buttonDrawable2 = context.getResources().getDrawable(R.drawable.jkjc_back_white);
        Drawable wrapDrawable2 = DrawableCompat.wrap(buttonDrawable2);
        DrawableCompat.setTint(wrapDrawable2, ContextCompat.getColor(context, colorId));
        audioview.setImageDrawable(buttonDrawable2);

        ImageView listview = (ImageView) $(R.id.chart_menu);
        Drawable buttonDrawable1 = context.getResources().getDrawable(R.drawable.jkjc_ajk_list_white);
        Drawable wrapDrawable1 = DrawableCompat.wrap(buttonDrawable1);
        DrawableCompat.setTint(wrapDrawable1, ContextCompat.getColor(context, colorId));
        listview.setImageDrawable(buttonDrawable1);

        ImageView heightImage = (ImageView) $(R.id.height);
        Drawable buttonDrawable3 = context.getResources().getDrawable(R.drawable.jkjc_ic_health_height);
        Drawable wrapDrawable3 = DrawableCompat.wrap(buttonDrawable3);
        DrawableCompat.setTint(wrapDrawable3, ContextCompat.getColor(context, colorId));
        heightImage.setImageDrawable(buttonDrawable3);
        colorId = colorId == R.color.jkjc_back_tint_color ? R.color.jkjc_TitleTxtColor : colorId;
        ((TextView) $(R.id.chart_title)).setTextColor(ContextCompat.getColor(context, colorId));


    }

    /**
     * isWhiteTitleBgColor is set once in initUI. isDrawWhite records which tint was last applied,
     * so resetColor runs only when the scroll crosses the 0.8 opacity threshold, not on every
     * scroll event.
     */
    boolean isWhiteTitleBgColor, isDrawWhite;

    private void initUI() {
        supportLolinpop();
        if (ApiUtils.isLolinpop()) {

        } else {
            GONE($(R.id.chart_state_bar));
            GONE($(R.id.chart_state_bar2));
        }
        // The header block is 0.9 of the screen width tall; for example, 1080 px wide gives 972
        // px.
        final int flashHeight = (int) (getScreenWidth(context) * 0.9);
        $(R.id.chart_week_layout).getLayoutParams().height = flashHeight;

        final View chart_title_layout = $(R.id.chart_title_layout);

        int color1 = ContextCompat.getColor(context, R.color.jkjc_TitleBgColor);
        // Only the RGB channels are extracted, dropping the resource's own alpha, so the scroll
        // listener can supply the alpha from scroll position; both bars start fully transparent.
        final int r = (color1 & 0xff0000) >> 16;
        final int g = (color1 & 0xff00) >> 8;
        final int b = (color1 & 0x0000ff);
        chart_title_layout.setBackgroundColor(Color.argb(0, r, g, b));


        int colorst = ContextCompat.getColor(context, R.color.jkjc_StatusColor);
        final int rst = (colorst & 0xff0000) >> 16;
        final int gst = (colorst & 0xff00) >> 8;
        final int bst = (colorst & 0x0000ff);
        $(R.id.chart_state_bar).setBackgroundColor(Color.argb(0, rst, gst, bst));


        // A title colour whose channels are all above 250 counts as white. White icons would
        // vanish on it once it becomes opaque, so only then are the icons swapped.
        isWhiteTitleBgColor = r > 250 && g > 250 && b > 250;
        // Scroll distance at which the bars reach full opacity: the header height minus the 45 dp
        // title bar. For example, 972 px minus 135 px at density 3 gives 837.
        final int sc = flashHeight - Utils.dip2px(context, 45);
        ((NestedScrollView) $(R.id.chart_scrollview)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Opacity grows linearly with scroll and is capped at 1. For example, scrollY 418
                // over 837 gives a ≈ 0.499, hence alpha (int)(255 × 0.499) = 127.
                float a = Math.min((scrollY * 1.0f / sc), 1);

                chart_title_layout.setBackgroundColor(Color.argb((int) (255 * a), r, g, b));
                $(R.id.chart_state_bar).setBackgroundColor(Color.argb((int) (255 * a), rst, gst, bst));

                if (isWhiteTitleBgColor) {
                    // isDrawWhite starts false, so the first scroll event below 0.8 applies the
                    // white tint. Passing 0.8 switches to the dark back tint, and going back below
                    // it restores white.
                    if (a > 0.8) {
                        if (isDrawWhite) {
                            resetColor(R.color.jkjc_back_tint_color);
                            isDrawWhite = false;
                        }
                    } else {
                        if (!isDrawWhite) {
                            resetColor(R.color.jkjc_white);
                            isDrawWhite = true;
                        }
                    }
                }
            }
        });


        switch (type) {
            case 0:
                setTitle("血压");
                VISIBLE($(R.id.chart_device, this));
                GONE($(R.id.height));
                break;
            case 1:
                setTitle("血氧");
                GONE($(R.id.height));
                break;
            case 2:
                setTitle("体温");
                GONE($(R.id.height));
                VISIBLE($(R.id.chart_device, this));
                break;
            case 4:
                setTitle("体重");
                VISIBLE($(R.id.height, this));
                VISIBLE($(R.id.chart_device, this));
                // A stored height of 0 means none has been set yet. Weight status needs a height,
                // so the picker opens at once with 165 cm preselected in a 30–240 cm range.
                if (StandardValueUtils.getHeight(this) == 0) {
                    showHeight("设置身高", 165, 30, 240);
                }
                break;

            case 5:
                setTitle("血糖");
                GONE($(R.id.height));
                VISIBLE($(R.id.chart_device, this));
                break;
        }
        mRing = (RingLight) $(R.id.chart_ring);

        ImageView audioview = (ImageView) $(R.id.chart_back);
        Drawable buttonDrawable2 = context.getResources().getDrawable(R.drawable.jkjc_back_white);
        Drawable wrapDrawable2 = DrawableCompat.wrap(buttonDrawable2);
        DrawableCompat.setTint(wrapDrawable2, ContextCompat.getColor(context, R.color.jkjc_white));
        audioview.setImageDrawable(buttonDrawable2);
        addClickEffect($(R.id.chart_back, this));
        addClickEffect($(R.id.chart_menu, this));
        addClickEffect($(R.id.chart_device, this));
        addClickEffect($(R.id.chart_write, this));
        MaterialTextView day = (MaterialTextView) $(R.id.graph_day);
        day.setOnClickListener(this);
        View week = $(R.id.graph_week);
        week.setOnClickListener(this);
        View month = $(R.id.graph_month);
        month.setOnClickListener(this);
        GONE($(R.id.chart_unit));
        GONE($(R.id.chart_count));
        setText(R.id.chart_state, "");
        $(R.id.meets).setVisibility(View.GONE);
        // Blood pressure and sugar have no day/week/month tabs and show only the nearby graph. The
        // other types start on the day graph through a simulated click, which also marks the day
        // tab selected.
        if (type == 0 || type == 5) {
            GONE($(R.id.graph_range));
            addFragmentContainer(contentFragment, mGraphNearBy, R.id.container);
        } else {
            day.performClickAfterAnimation();
        }
    }

    /**
     * Fills the header: time, status text, unit and the ring value. An empty status is the no-data
     * case and shows the meets view instead.
     */
    public void setData(String hisTime, String chartState, final String value, String unit) {


        VISIBLE($(R.id.chart_unit));
        VISIBLE($(R.id.chart_count));
        setText(R.id.chart_time, hisTime);
        setText(R.id.chart_state, chartState);
        setText(R.id.chart_unit, unit);
        if (StringUtil.isEmpty(chartState)) {
            VISIBLE($(R.id.meets));
        } else {
            GONE($(R.id.meets));
        }

        // The ring is always animated to full (100 of 100), whatever the reading. The value text
        // is written on every animation frame and again at the end, when the count view is also
        // disabled.
        mRing.setMax(100);
        mRing.setCurrent(100, new BaseRing.AnimateStateListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setText(R.id.chart_count, value + "").setEnabled(false);
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(R.id.chart_count, value + "");
            }
        }, false);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes the activity title into the custom title view inside the layout rather than the
        // window title.
        setText(R.id.chart_title, title.toString());
    }

    @Override
    public void onClick(View listener) {
        if (listener.getId() == R.id.graph_day) {
            changeTab(listener.getId());
            addFragmentContainer(contentFragment, mGraphDay, R.id.container);
        } else if (listener.getId() == R.id.graph_week) {
            changeTab(listener.getId());
            addFragmentContainer(contentFragment, mGraphWeek, R.id.container);
        } else if (listener.getId() == R.id.graph_month) {
            changeTab(listener.getId());
            addFragmentContainer(contentFragment, mGraphMonth, R.id.container);
        } else if (listener.getId() == R.id.chart_write) {// 手动输入
            // The new screen gets the extras this activity was started with, plus the UI tag, the
            // measurement type and the user record.
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("uiTag", 0);
            bundle.putInt("typeTag", type);
            bundle.putSerializable("key1", updateBean);
            JKJCIntentHelper.openClass(context, DataEnterActivity.class, bundle);
        } else if (listener.getId() == R.id.chart_device) {
            // Temperature devices need the platform level that ApiUtils.isJellyBeanMr2 checks;
            // below it only a toast is shown.
            if (type == 2 && !ApiUtils.isJellyBeanMr2()) {
                showToast("当前手机版本过低，无法使用体温设备~");
                return;
            }
            if (type == 5) {
                // For blood sugar the user first picks the measuring time.
                // StandardValueUtils.setSugarType stores the choice before the detecting screen
                // opens. Cancelling the list opens nothing.
                Dialog.showListDialog(context, "请选择测量时间", StandardValueUtils.getSugarItem(), getResources().getColor(R.color.jkjc_themeColor), new Dialog.DialogItemClickListener() {
                    @Override
                    public void confirm(String content) {
                        // 确定空腹还是餐后
                        StandardValueUtils.setSugarType(context, content);
                        Bundle args = getIntent().getExtras();
                        if (args == null) {
                            args = new Bundle();
                        }
                        args.putInt("key1", type);
                        // Without a user record the detecting screen is not opened at all, and
                        // nothing tells the user.
                        if (updateBean != null) {
                            args.putString("key2", updateBean.mobile);
                            JKJCIntentHelper.openClass(context, DetectingActivity.class, args);
                        }
                    }
                });
            } else {
                Bundle args = getIntent().getExtras();
                if (args == null) {
                    args = new Bundle();
                }
                args.putInt("key1", type);
                if (updateBean != null) {
                    args.putString("key2", updateBean.mobile);
                    JKJCIntentHelper.openClass(context, DetectingActivity.class, args);
                }
            }
        } else if (listener.getId() == R.id.chart_menu) {
            JKJCIntentHelper.openClass(context, BloodListActivity.class, type);
        } else if (listener.getId() == R.id.chart_back) {
            finish();
        } else if (listener.getId() == R.id.height) {
            // 设置身高
            showHeight("设置身高", (int) StandardValueUtils.getHeight(this) == 0 ? 165 : (int) StandardValueUtils.getHeight(this), 30, 240);
        }
    }

    private void changeTab(int id) {
        // Exactly one of the three tabs ends up selected; any other id clears all three.
        for (int s : new int[]{R.id.graph_day, R.id.graph_week, R.id.graph_month}) {
            $(s).setSelected(id == s);
        }
    }

    /**
     * Fetches the item types (request code 1544). On success it caches them, marks them as
     * fetched, reloads the day graph and then requests the record list. That is why onCreate calls
     * only this method when item types are needed.
     */
    private void getData() {
        // 获取数据类型
        getData(new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath httpPath, String code, ALDResult result, String msg) {
                switch (code) {
                    case "1":
                        // A failing cast or cache write is only printed; the flag stays false and
                        // the record list is not requested.
                        try {
                            // 缓存起来 ItemType
                            CacheManager.getInstance().setItemType((ArrayList) result.getObj());
                            isAlreadyGetItemType = true;
                            // 请求下数据
                            mGraphDay.reloadGraph();
                            getHealthyMonitorDetails(1, 10000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Codes "-400" and "-100" show the server message as it is; any other code
                    // falls back to a network error text when the message is empty.
                    case "-400":
                    case "-100":
                        showToast(msg);
                        break;
                    default:
                        if (TextUtils.isEmpty(msg)) {
                            msg = "网络异常...";
                        }
                        showToast(msg);
                        break;
                }
            }
        }, 1544, IndexHttpClient.class).getItemType();
    }

    /**
     * Opens a bottom, full-width wheel picker of whole centimetres from start to end inclusive,
     * with current preselected.
     */
    private void showHeight(String title, int current, int start, int end) {
        final android.app.Dialog dialog = new android.app.Dialog(this, R.style.jkjc_DialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.jkjc_dialog_slider, null);
        dialog.setContentView(contentView);
        final LoopView loop_view = (LoopView) ViewHolder.get(contentView, R.id.loop_view);
        List<String> items = new ArrayList<>();
        // The list holds end − start + 1 entries; for 30 to 240 that is 211 items, "30" to "240".
        for (int i = 0; i <= end - start; i++) {
            items.add(i + start + "");
        }
        loop_view.setUnit("cm");
        loop_view.setItems(items);
        // The wheel position is an offset from start; for example, 165 with start 30 selects index
        // 135.
        loop_view.setCurrentPosition(current - start);
        addClickEffect(contentView.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addClickEffect(contentView.findViewById(R.id.dialog_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The chosen entry is read back through the selected index, so the stored height
                // is the item string such as "170".
                Object s = loop_view.getDefaultList().get(loop_view.getSelectedItem());
                // The height is always stored; the header is recomputed only when a weight record
                // has been loaded. The graphs reload either way.
                StandardValueUtils.setHeight(BloodPressureActivity.this, s + "");
                if (weightBean != null) {
                    String chartState = StandardValueUtils.getWeightStatus(BloodPressureActivity.this, weightBean.value);
                    setData(weightBean.date,
                            chartState.equals("normal") ? "正常" : (chartState.equals("high") ? "偏高" : "偏低"),
                            weightBean.value,
                            "kg");
                }
                mGraphDay.reloadGraph();
                mGraphWeek.reloadGraph();
                mGraphMonth.reloadGraph();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is set on the layout params and applied only through the setAttributes call after
        // it.
        lp.width = getScreenWidth(this);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.jkjc_dialogAnim);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Requests one page of records (request code 1543) for the cached user, using the classify
     * code for the current type. onCreate asks for page 1 with size 10000 so that a single call
     * returns the whole history.
     */
    private void getHealthyMonitorDetails(final int page, int pageSize) {

        UpdateBean bean = CacheManager.getInstance().getUpdateBean();
        // Without a cached user record nothing is requested, and the header stays in its initial
        // empty state.
        if (bean == null) {
            return;
        }
        showProgressDialog("数据获取中...");
        getData(new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath httpPath, String code, ALDResult result, String msg) {
                // The response code is not checked; the list in the result object decides between
                // the data path and the no-data path.
                List<MonitorDataBean> beans = new ArrayList<>();
                List<String> texts = new ArrayList<>();
                List<ListItemBean> lists = (List<ListItemBean>) result.getObj();
                if (!StringUtils.isEmpty(lists)) {
                    for (ListItemBean s : lists) {
                        beans.add(s.convert(type));
                    }
                    if (beans.size() > 0) {
                        Intent intent = new Intent();
                        intent.setAction("graph_work_get_data");
                        intent.setPackage(getPackageName());
                        // Only the first converted record is sent; the receiver renders it.
                        // setPackage keeps the broadcast inside this app.
                        intent.putExtra("data", (Serializable) beans.get(0));
                        if (type == 4) {
                            weightBean = beans.get(0);
                        }
                        sendBroadcast(intent);
                    } else {
                        // No records: today's date is shown with an empty status, value and unit,
                        // which makes setData show the meets view.
                        String hisTime = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                        setData(hisTime,
                                "", "", "");
                    }
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                    // 当前没有数据
                    String hisTime = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                    setData(hisTime,
                            "", "", "");
                }
            }
        }, 1543, IndexHttpClient.class)
                .getDate(KeyValueUtils.getClassifySn(type), bean.cardNo, bean.cardType, "", "", page,
                        pageSize, bean.dataId, "restMdcDataService");
    }

    /**
     * Shows one random tip for the status, for blood pressure or blood sugar only. Any status
     * other than "high", "normal" or "low" leaves the tip view unchanged.
     */
    void showTagFlag(String chartState, MonitorDataBean obj) {
        String[] strBp = null;
        if (type == 0) {
            switch (chartState) {
                case "high":
                    strBp = getResources().getStringArray(R.array.jkjc_tip_bp_up);
                    break;
                case "normal":
                    strBp = getResources().getStringArray(R.array.jkjc_tip_bp_normal);
                    break;
                case "low":
                    strBp = getResources().getStringArray(R.array.jkjc_tip_bp_low);
                    break;
            }
            if (strBp != null) {
                int t = new Random().nextInt(strBp.length);
                // nextInt(length) already returns 0 to length − 1, so the fallback to index 0 is
                // never taken.
                String tip = strBp[t > (strBp.length - 1) ? 0 : t];
                setText(R.id.chart_tag_desc, tip).setVisibility(View.VISIBLE);
            }
        } else if (type == 5) {
            switch (chartState) {
                case "high":
                    strBp = getResources().getStringArray(R.array.jkjc_tip_bs_up);
                    break;
                case "normal":
                    strBp = getResources().getStringArray(R.array.jkjc_tip_bs_normal);
                    break;
                case "low":
                    strBp = getResources().getStringArray(R.array.jkjc_tip_bs_low);
                    break;
            }
            if (strBp != null) {
                int t = new Random().nextInt(strBp.length);
                String sugar = strBp[t > (strBp.length - 1) ? 0 : t];
                // A null result from isBeforeEat is treated the same as false, so the tip then
                // names the after-meal period.
                Boolean isBeforeEat = StandardValueUtils.isBeforeEat(obj.title);
                String replaceSugar = (isBeforeEat != null && isBeforeEat ? "空腹" : "餐后2小时");
                sugar = sugar.replace("空腹/餐后2小时", replaceSugar);
                SpannableString ss = new SpannableString(sugar);
                // The red span always starts at index 5 and covers as many characters as the
                // inserted text. For example, "空腹" colours characters 5 to 7 and "餐后2小时"
                // characters 5 to 10, wherever the placeholder was in the tip.
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.jkjc_red)), 5, replaceSugar.length() + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ((TextView) $(R.id.chart_tag_desc)).setText(ss);
                $(R.id.chart_tag_desc).setVisibility(View.VISIBLE);
            }
        }
    }

}

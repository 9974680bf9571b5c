/*
 * Runs one Bluetooth health measurement screen, selected by the intent extra "key1" (0 blood
 * pressure, 1 blood oxygen, 2 temperature, 3 electrocardiogram, 4 weight, 5 blood sugar), and
 * sends the result to the server. Measuring starts only once Bluetooth is on and coarse location
 * is granted. It then connects through one of four paths: LollypopSDK for temperature when the
 * stored thermometer type is 0, BluetoothManager for blood pressure, DeviceHandleForBle for types
 * 1, 2, 4 and 5, and BluetoothSurveying for any other type. Callbacks from every path end in
 * linkOK, linkFail or a result handler; the result handlers fill a MonitorDataBean for display and
 * replace the device entry in the cached UpdateBean, which saveData posts. The flags hasLinkFail,
 * hasLinkOk and hasGetData are shared across these callbacks and make repeated connect, fail and
 * data events act once.
 */
package com.selverio.healthy.view.index.detect;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lollypop.android.thermometer.ble.model.Temperature;
import cn.lollypop.android.thermometer.network.basic.Response;
import cn.lollypop.android.thermometer.sdk.LollypopSDK;
import cn.lollypop.be.exception.LollypopException;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.widget.Dialog;
import com.selverio.basics.utils.Utils;
import com.selverio.bluetoothpic.equipment.DeviceHandleForBle;
import com.selverio.bluetoothpic.model.AnimalHeat;
import com.selverio.bluetoothpic.model.BG;
import com.selverio.bluetoothpic.model.BP;
import com.selverio.bluetoothpic.model.BluetoothData;
import com.selverio.bluetoothpic.model.MeiLenWeight;
import com.selverio.bluetoothpic.model.Spo2;
import com.selverio.bluetoothpic.operation.logic.BluetoothSurveying;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.Devices;
import com.selverio.healthy.bean.ExtraItemBean;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.Items;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.utils.premission.EasyPermission;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One instance receives clicks, BluetoothSurveying JSON results, permission results, LollypopSDK
 * callbacks and BluetoothManager measurement callbacks, so every one of them works on the same
 * fields and the same Handler.
 */
public class DetectingActivity extends BaseActivity implements View.OnClickListener, BluetoothSurveying.OnBluetoothSurveyingBack, EasyPermission.PermissionCallback, LollypopSDK.LollypopCallback, BluetoothManager.OnBTMeasureListener {
    private LinearLayout bloodpressure_result;
    private LinearLayout value_result;
    private TextView link_state;
    private View detect_reset;
    private View detect_save;
    private TextView enter_heigh;
    private TextView enter_low;
    private TextView enter_heartrate;
    /**
     * True means the next getData opens a new connection (timer plus connect) instead of treating
     * the link as up. onCreate and linkFail set it; startLink, linkOK and the BluetoothSurveying
     * branch of getData clear it. linkFail also uses it to ignore a second failure until a new
     * attempt starts.
     */
    private boolean hasLinkFail;
    /**
     * Set once a reading is accepted. onBluetoothSurveyingDataBack uses it to drop a second code-0
     * result, and to decide whether codes -6 and -3 count as failures. linkOK and linkFail clear
     * it.
     */
    private boolean hasGetData;
    /**
     * Formatted once in onCreate, so every Devices entry carries the time the screen opened, while
     * dataBean.date is formatted again when each result arrives.
     */
    String measureDate;
    /**
     * 30-second connection timeout for the LollypopSDK and BluetoothManager paths. It is created
     * once in getData, reused on every retry, and calls linkFail when it runs out; linkOK and the
     * result handlers cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds the last status passed to onBluetoothSurveyingFailed.
     */
    private int detecting_status;

    /**
     * Meal-timing codes; bloodsugar_modes lists all four in order.
     */
    public static final int BEFORE_DINNER = 10;
    public static final int AFTER_DINNER = 20;
    public static final int AFTER_DINNER_ONE_HOUR = 21;
    public static final int AFTER_DINNER_TWO_HOUR = 22;
    /**
     * Read in onCreate from StandardValueUtils. Together with type == 2, a value of 0 selects the
     * LollypopSDK path in onCreate, getData and onDestroy.
     */
    int TiwenDeviceType;

    public int[] bloodsugar_modes = {BEFORE_DINNER, AFTER_DINNER, AFTER_DINNER_ONE_HOUR, AFTER_DINNER_TWO_HOUR};

    // 蓝牙设备连接状态
    public static final int DETECTING_LINKING = 1;
    /**
     * These values serve two purposes: 1, 3 and 4 are Handler message codes that drive the status
     * text, and -1, 2 and -2 are the statuses switched on in onBluetoothSurveyingFailed.
     */
    public static final int DETECTING_LINKINGFAIL = 2;
    public static final int DETECTING_RECEIVING = 3;
    public static final int DETECTING_SUCCESS = 4;
    public static final int DETECTING_NOBINDDIVICE = -1;
    public static final int BLOOTH_NOTOPEN = -2;
    /**
     * Blood pressure only. It is created in onCreate when Bluetooth is ready, or later in getData
     * if onCreate had to wait for Bluetooth or permission; onDestroy drops it.
     */
    private BluetoothManager bluetoothManager;

    /**
     * The latest accepted result. setData shows it, and saveData broadcasts it once the save
     * succeeds.
     */
    private MonitorDataBean dataBean;

    /**
     * Each DETECTING_LINKING message reposts this runnable after 500 ms, and the runnable sends
     * the message again, which makes an endless animation loop. Only removeCallbacks stops it;
     * receivingRun below works the same way for DETECTING_RECEIVING.
     */
    private Runnable linkingRun = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(DETECTING_LINKING);
        }
    };
    private Runnable receivingRun = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(DETECTING_RECEIVING);
        }
    };
    /**
     * Suffixes the Handler cycles through with count, giving ".", "..", "..." and then "." again.
     */
    private final String[] states = {".", "..", "..."};
    /**
     * Counts connection failures. Callers raise it before calling linkFail. For types 0, 2, 4 and
     * 5 linkFail resets it at once; for the other types, reaching 3 shows the unbind prompt and
     * then resets it.
     */
    private int timeOutCount;

    /**
     * Runs device bind and unbind work; unbindDevice passes code 1000 and bindDivice passes code
     * 1001, each with the value from getMearsureType.
     */
    private IWork mIWork;
    /**
     * Screen type read from "key1", defaulting to 0. initUI, getData, setData, getMearsureType,
     * linkFail and onDestroy all branch on it.
     */
    private int type;
    /**
     * Read from "key2" and used to build the LollypopSDK account number. It must be a numeric
     * string, or Long.valueOf throws NumberFormatException.
     */
    private String mobile;
    /**
     * Passed to every LollypopSDK signIn and createUser call.
     */
    private String appkey = "YOUR_LOLLYPOP_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: updateBean and the intent extras must be loaded before initUI
        // branches on type. hasLinkFail starts true so the first getData opens a connection. If
        // checkIfBluetoothEnabled returns false, nothing starts here; onActivityResult or the
        // permission callbacks call getData later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_detecting);
        updateBean = CacheManager.getInstance().getUpdateBean();
        mIWork = new DetectingWork(this);
        handleIntent();
        initUI();
        hasLinkFail = true;
        // Example: opening the screen at 09:05:07 gives "yyyy-MM-dd 09:05:07" in the current
        // locale's digits.
        measureDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        TiwenDeviceType = StandardValueUtils.getTiWenDeviceType(context);
        if (checkIfBluetoothEnabled()) {
            // The callback is registered before signIn so that login() receives the sign-in
            // result. A successful login then calls getData, so measuring on this path waits for
            // the account step.
            if (type == 2 && TiwenDeviceType == 0) {
                LollypopSDK.getInstance().registerCallback(this);
                LollypopSDK.getInstance().enableDebug();
                // 检测是否已经登录SDK，如果没有，进行登录操作
                if (!LollypopSDK.getInstance().isLogin(context)) {
                    // The account number is "1" followed by mobile, parsed as a Long; for example,
                    // mobile "5" becomes 15. createUser and login use the same rule, except after
                    // a 409 or an "already exists" reply.
                    LollypopSDK.getInstance().signIn(context, appkey, Long.valueOf("1" + mobile), "123456");
                } else {
                    getData();
                }
            } else {
                // Blood pressure sets up the BluetoothManager SDK here. The other types create
                // their handlers lazily inside getData.
                if (type== 0) {
                    bluetoothManager = BluetoothManager.getInstance(this);
                    bluetoothManager.initSDK();
                }
                getData();
            }
        }
    }

    /**
     * Returns true only when an adapter exists, it is enabled and every permission in mPermissions
     * is granted. A missing or disabled adapter starts the system enable request with request code
     * 100. A missing permission starts the request with code 16061. Both cases return false, and
     * the caller must rely on onActivityResult or the EasyPermission callbacks to continue.
     */
    private boolean checkIfBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 判断设备是否打开了蓝牙
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            //开启蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 100);
        } else {
            if (!EasyPermission.hasPermissions(context, mPermissions)) {
                requestPermission();
            } else {
                //已开启蓝牙并且有了权限,直接进行蓝牙操作
                return true;
            }
        }
        return false;
    }

    private void handleIntent() {
        type = getIntent().getIntExtra("key1", 0);
        mobile = getIntent().getStringExtra("key2");
    }

    /**
     * Sets the icon, title, result panel and labels for type. Type 3 keeps the blood sugar icon
     * that imgID starts with and makes no result panel visible; any unknown type gets the same.
     */
    private void initUI() {
        onCreateBack();
        link_state = (TextView) $(R.id.link_state);
        bloodpressure_result = (LinearLayout) $(R.id.bloodpressure_result);
        value_result = (LinearLayout) $(R.id.test_value_result);
        int imgID = R.drawable.img_health_bloodsugar;
        if (type == 0) {
            imgID = R.drawable.img_health_bloodpressure;
            setTitleStr(R.string.jkjc_test_bloodpressure);
            VISIBLE(bloodpressure_result);
        } else if (type == 2) {
            imgID = R.drawable.img_health_thermometer;
            setTitleStr(R.string.jkjc_test_temperature);
            VISIBLE(value_result);
            setText(R.id.test_type_name, R.string.jkjc_temperature);
            setText(R.id.detect_unit, R.string.jkjc_detect_unit_tempature);
        } else if (type == 1) {
            imgID = R.drawable.img_health_bloodoxygen;
            setTitleStr(R.string.jkjc_test_bloodoxygen);
            VISIBLE(value_result);
            setText(R.id.test_type_name, R.string.jkjc_bloodoxygen);
            setText(R.id.detect_unit, R.string.jkjc_test_bloodoxygen_unit);
        } else if (type == 4) {
            imgID = R.drawable.img_health_weigh;
            setTitleStr(R.string.jkjc_test_weight);
            VISIBLE(value_result);
            setText(R.id.test_type_name, R.string.jkjc_weight);
            setText(R.id.detect_unit, R.string.jkjc_test_weight_unit);
        } else if (type == 3) {
            setTitleStr(R.string.jkjc_test_electrocardio);
        } else if (type == 5) {
            imgID = R.drawable.img_health_bloodsugar;
            setTitleStr(R.string.jkjc_test_bloodsugar);
            VISIBLE(value_result);
            VISIBLE(value_result);
            setText(R.id.test_type_name, R.string.jkjc_bloodsugar);
            setText(R.id.detect_unit, R.string.jkjc_bloodsugar_unit);
        }
        ((ImageView) $(R.id.link_img)).setImageResource(imgID);
        detect_reset = $(R.id.detect_reset, this);
        detect_save = $(R.id.detect_save, this);
        // These three fields are the blood pressure result views that setData fills for type 0.
        enter_heigh = (TextView) findViewById(R.id.detect_systolic);
        enter_low = (TextView) findViewById(R.id.detect_diastolic);
        enter_heartrate = (TextView) findViewById(R.id.detect_heart_rate);
        addClickEffect(link_state).setOnClickListener(this);
        // The status text is clickable but disabled here; it becomes a reconnect button only after
        // linkFail enables it.
        link_state.setEnabled(false);
        TextView link_tip = (TextView) $(R.id.link_tip);
        // Hides the tip unless AijkApi2 requires a store link; in that case it shows the text with
        // its target part highlighted.
        setLinkFailTip(getString(R.string.link_extra_tip));
        addClickEffect(link_tip).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        if (type == 2 && TiwenDeviceType == 0) {
            LollypopSDK.getInstance().signOut(context);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else if (type == 0) {
            bluetoothManager = null;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        if (handleForBle != null) {
            handleForBle.destory();
        }
        if (bluetoothSurveying != null) {
            bluetoothSurveying.onDestroy();
            bluetoothSurveying = null;
        }
        removeCallbacks();
        super.onDestroy();
    }

    /**
     * Marks a new attempt so that a later linkFail is not skipped. When AijkApi2.isNeedLinkStore
     * is true it only shows the tip and returns, with no animation and no button change, but the
     * connect call that getData makes after startLink still runs.
     */
    private void startLink() {
        hasLinkFail = false;
        if (AijkApi2.isNeedLinkStore()) {
            VISIBLE(R.id.link_tip);
            return;
        }
        detect_reset.setEnabled(false);
        detect_save.setEnabled(false);
        handler.sendEmptyMessage(DETECTING_LINKING);

    }

    private void linkOK() {
        // Cancels the timeout and resets the failure count even when the link was already up. The
        // hasLinkOk guard then makes repeated connect signals (connect(), onConnected, codes -1
        // and -4) start the receiving animation once. removeCallbacks must run before RECEIVING is
        // sent, or the linking loop would keep changing the same text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timeOutCount = 0;
        }
        hasGetData = false;
        hasLinkFail = false;
        if(hasLinkOk){
            return;
        }
        hasLinkOk = true;
        detect_reset.setEnabled(false);
        removeCallbacks();
        handler.sendEmptyMessage(DETECTING_RECEIVING);
    }

    /**
     * Blood pressure fills three fields; types 1, 2, 4 and 5 show the single value; type 3 shows
     * nothing.
     */
    private void setData(MonitorDataBean dataBean) {
        if (type == 0) {
            enter_heigh.setText(dataBean.systolic + "");
            enter_low.setText(dataBean.diastolic + "");
            enter_heartrate.setText(dataBean.pulse + "");
        } else if (type == 2) {
            setText(R.id.detect_value_result, dataBean.value);
        } else if (type == 1) {
            setText(R.id.detect_value_result, dataBean.value);
        } else if (type == 4) {
            setText(R.id.detect_value_result, dataBean.value);
        } else if (type == 5) {
            setText(R.id.detect_value_result, dataBean.value);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.detect_save) {
            if (!isClick(view)) return;
            // 保存
            saveData();
        }
        if (view.getId() == R.id.detect_reset) {
            if (!isClick(view)) return;
            // 重测
            link_state.setText(R.string.jkjc_wait_link);
            // Starts again through getData without rechecking Bluetooth. Because hasLinkFail is
            // usually false here, the LollypopSDK and blood pressure paths go straight to linkOK,
            // and blood pressure also sends a command to the device.
            getData();
        }
        if (view.getId() == R.id.link_state) {
            if (!isClick(view)) return;
            // 重新连接
            ((ImageView) $(R.id.link_state_img)).setImageResource(R.drawable.img_health_bluetooth);
            link_state.setEnabled(false);
            // Unlike reset, reconnect goes through checkIfBluetoothEnabled, so turning Bluetooth
            // off or taking away permission sends the user to the system request first.
            linkRestart();
        }

        if (view.getId() == R.id.link_tip) {
            if (!isClick(view)) return;
            // 打开指南
            if (AijkApi2.getOnDetectOpenExtraListener() != null) {
                ExtraItemBean extraItemBean = new ExtraItemBean();
                String typeStr = "";
                switch (type) {
                    case 0:
                        typeStr = getString(R.string.link_extra_bp);
                        break;
                    case 1:
                        typeStr = getString(R.string.link_extra_bh);
                        break;
                    case 2:
                        typeStr = getString(R.string.link_extra_tempture);
                        break;
                    case 3:

                        break;
                    case 4:
                        typeStr = getString(R.string.link_extra_weight);
                        break;
                    case 5:
                        typeStr = getString(R.string.link_extra_bs);
                        break;
                }
                extraItemBean.title = typeStr;
                AijkApi2.getOnDetectOpenExtraListener().OnExtraClick(1, this, view, extraItemBean);
            }
        }
    }

    /**
     * 门店扫码标识
     *
     * @param tip
     */
    void setLinkFailTip(String tip) {
        // Highlights the first match of the target string in tip. Example: tip "abc XYZ" with
        // target "XYZ" gives start 4 and end 7. If the target is missing, indexOf gives -1,
        // setSpan throws, and the catch shows the tip without color.
        if (!AijkApi2.isNeedLinkStore()) {
            GONE(R.id.link_tip);
            return;
        }
        VISIBLE(R.id.link_tip);
        String target = getString(R.string.link_extra_tip_target);
        int start = tip.indexOf(target);
        int end = start + target.length();
        try {
            SpannableString spannableString = new SpannableString(tip);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.jkjc_orange));
            spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) $(R.id.link_tip)).setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
            ((TextView) $(R.id.link_tip)).setText(tip);
        }
    }

    public void linkFail() {
        // hasLinkOk is cleared before the guard so the next connect callback can run linkOK again.
        // Repeated failure signals (timer, disconnect, error codes, denied permission) act once
        // until startLink clears hasLinkFail. The status text then becomes an enabled reconnect
        // button.
        hasLinkOk= false;
        hasGetData = false;
        if (hasLinkFail) {
            return;
        }
        hasLinkFail = true;
        setText(R.id.link_state, getString(R.string.link_link_fail)).setEnabled(true);
        setLinkFailTip(getString(R.string.link_extra_tip_fail));
        ((ImageView) $(R.id.link_state_img)).setImageResource(R.drawable.img_health_bluetooth_error);
        detect_reset.setEnabled(false);
        detect_save.setEnabled(false);
        removeCallbacks();
        // Types 0, 2, 4 and 5 never prompt to unbind. Types 1 and 3 prompt on the failure that
        // finds timeOutCount at 3 or more. Example: three counted failures, each following a
        // startLink, raise the count 1, 2, 3, and the third linkFail shows the prompt.
        if (type == 2 || type == 0 || type == 4||type==5) {
            timeOutCount = 0;
        } else if (timeOutCount >= 3) {
            // 连接失败3次后，提示解绑当前设备
            if (ApiUtils.isLolinpop()) {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage("是否解绑当前设备，绑定新设备")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unbindDevice();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            } else {
                Dialog.showSelectDialog(context, "是否解绑当前设备，绑定新设备", new Dialog.DialogClickListener() {
                    @Override
                    public void confirm() {
                        unbindDevice();
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
            timeOutCount = 0;
        }

    }

    /**
     * 重新连接
     */
    public void linkRestart() {
        if (checkIfBluetoothEnabled()) {
            getData();
        }
    }

    /**
     * Both animation loops repost themselves, so the runnables and any queued messages must all be
     * removed to stop whichever loop is running. DETECTING_SUCCESS is removed too, so a queued
     * success cannot run after a failure.
     */
    private void removeCallbacks() {
        handler.removeCallbacks(linkingRun);
        handler.removeCallbacks(receivingRun);
        handler.removeMessages(DETECTING_RECEIVING);
        handler.removeMessages(DETECTING_LINKING);
        handler.removeMessages(DETECTING_SUCCESS);
    }

    /**
     * Shared by the linking and receiving loops, so switching loops continues from the current dot
     * count. Example: count 3 resets to 0 and shows "." then becomes 1.
     */
    private int count;
    /**
     * Built in a field initializer, so it uses the looper of the thread that constructs the
     * activity, and its messages update views on that thread. DETECTING_LINKINGFAIL is accepted
     * but does nothing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DETECTING_LINKING:
                    count = (count == 3) ? 0 : count;
                    String linkTex = "设备连接中" + states[count];
                    link_state.setText(linkTex);
                    count++;
                    handler.postDelayed(linkingRun, 500);
                    break;
                case DETECTING_LINKINGFAIL:
                    break;
                case DETECTING_RECEIVING:
                    count = (count == 3) ? 0 : count;
                    String reveiveTex = "等待数据传输" + states[count];
                    link_state.setText(reveiveTex);
                    count++;
                    handler.postDelayed(receivingRun, 500);
                    break;
                case DETECTING_SUCCESS:
                    // Success is the only message that enables both save and reset, and it stops
                    // the animation by calling removeCallbacks.
                    detect_reset.setEnabled(true);
                    detect_save.setEnabled(true);
                    link_state.setText("测量成功");
                    GONE(R.id.link_tip);
                    removeCallbacks();
                    break;
            }
            return false;
        }
    });

    public void saveData() {
        // Needs the UpdateBean taken from CacheManager in onCreate; the result handlers put the
        // measured device entry into it. Save stays disabled until the reply arrives, so a second
        // tap cannot post twice.
        if (updateBean == null) {
            showToast("保存失败");
            return;
        }
        detect_save.setEnabled(false);
        getActivity().showProgressDialog("");
        getActivity().getData(new OnResult() {

            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath httpType, String code, ALDResult result, String msg) {
                getActivity().$(R.id.detect_save).setEnabled(true);
                // Code "1" broadcasts "bloodpressurelist" and "graph_work_get_data" (carrying
                // dataBean) before finishing. "-400" and "-100" show the server message as it is.
                // Any other code shows a default text when msg is empty.
                if (code.equals("1")) {
                    getActivity().showToast("保存成功");
                    Intent refresh = new Intent("bloodpressurelist");
                    getActivity().sendBroadcast(refresh);
                    Intent intent = new Intent();
                    intent.setAction("graph_work_get_data");
                    intent.putExtra("data", dataBean);
                    getActivity().sendBroadcast(intent);
                    getActivity().finish();
                } else if (code.equals("-400") || code.equals("-100")) {
                    getActivity().showToast(msg);
                } else {
                    if(TextUtils.isEmpty(msg)){
                        msg="保存失败...";
                    }
                    getActivity().showToast(msg);
                }
            }
        }, 1542, IndexHttpClient.class).updateData(updateBean);
    }

    UpdateBean updateBean;


    /**
     * Converts the screen type to the measurement code used by both Bluetooth handlers and the
     * bind/unbind work. For example, screen type 5 returns 2 and screen type 2 returns 10. Type 3
     * and unknown types keep the initial 0. The local variable hides the field, which is why the
     * field is read as this.type.
     */
    public int getMearsureType() {
        // 血压传1
        // 血糖传2
        // 体温传10
        //血氧飽和指標3
        //体重4
        int type = 0;
        if (this.type == 0) { //血压
            type = 1;
        } else if (this.type == 2) {//体温
            type = 10;//体温
        } else if (this.type == 1) { //血氧
            type = 3;
        } else if (this.type == 4) {//体重
            type = 4;//体重
        } else if (this.type == 5) {//血糖
            type = 2;//血糖.

        }
        return type;
    }

    /**
     * Used only by the last branch of getData (type 3 and unknown types). It is created once and
     * released in onDestroy.
     */
    BluetoothSurveying bluetoothSurveying;

    /**
     * Dispatches a connect attempt to the path for the current type. The LollypopSDK and blood
     * pressure paths use hasLinkFail to choose between a new connection with a 30-second timeout
     * and linkOK on a link that is still up. The other paths start their handler each time.
     */
    private void getData() {
        if (type == 2 && TiwenDeviceType == 0) {
            if (hasLinkFail) {
                if (countDownTimer == null) {
                    // 30 seconds in total, ticking every second; onTick logs whole seconds left,
                    // so 12000 ms logs 12.
                    countDownTimer = new CountDownTimer(30 * DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
                        @Override
                        public void onTick(long l) {
                            LogCat.e("connecTimeLeft-" + l / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            linkFail();
                            countDownTimer.cancel();
                        }
                    };
                }
                countDownTimer.start();
                startLink();
                try {
                    // A LollypopException is dropped here; the attempt then ends through the
                    // running timer, which calls linkFail after 30 seconds.
                    LollypopSDK.getInstance().connect();
                } catch (LollypopException e) {

                }
            } else {
                linkOK();
            }
            return;
        } else if (type == 0) {
            if (hasLinkFail) {
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(30 * DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
                        @Override
                        public void onTick(long l) {
                            LogCat.e("connecTimeLeft-" + l / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            linkFail();
                            countDownTimer.cancel();
                        }
                    };
                }
                // Created here as well because onDestroy nulls the field, and because onCreate
                // skips setup when Bluetooth or permission was not ready.
                if (bluetoothManager == null) {
                    bluetoothManager = BluetoothManager.getInstance(this);
                    bluetoothManager.initSDK();
                }
                countDownTimer.start();
                startLink();
                bluetoothManager.startBTAffair(this);
            } else {
                linkOK();
                // Link already up: the encoded command is sent to the device as a broadcast while
                // the screen waits in the receiving state.
                sendData("cc80020304040001");
            }
            return;
        } else {
            // Covers types 1, 4, 5 and any temperature device that is not type 0. The handler is
            // created once with the measure type, and its JSON results go through
            // onBluetoothSurveyingDataBack, so both BLE paths share one parser. hasLinkOk is
            // cleared so that the next connect status runs linkOK.
            if (type == 2 || type == 5|| type==4 || type==1) {
                if (handleForBle == null) {
                    handleForBle = new DeviceHandleForBle(this, new DeviceHandleForBle.OnBleBPDataBackListener() {

                        @Override
                        public void onBleBPDataBack(String json) {
                            onBluetoothSurveyingDataBack(json);
                        }
                    }, getMearsureType());
                }
                hasLinkOk = false;
                startLink();
                handleForBle.handleStart();
            } else {
                // If BluetoothSurveying is still connected, the link is treated as up at once;
                // otherwise it starts with the measure type. hasLinkFail is cleared afterwards, so
                // a failure during this attempt is handled by linkFail.
                startLink();
                if (bluetoothSurveying == null) {
                    bluetoothSurveying = new BluetoothSurveying(this, true);
                }
                if (bluetoothSurveying.isConnected()) {
                    linkOK();
                } else {
                    bluetoothSurveying.onCreate(this, getMearsureType());
                }
                hasLinkFail = false;
            }
        }
    }

    /**
     * Runs the bind work for this measure type without a result callback.
     */
    public void bindDivice() {
        mIWork.Execute(1001, null, getMearsureType());
    }

    /**
     * The result callback calls bindDivice, so a confirmed unbind is followed at once by a new
     * bind for the same measure type.
     */
    private void unbindDevice() {
        mIWork.Execute(1000, new IWorkResult() {
            @Override
            public void OnPostResult(int type, Object... params) {
                LogCat.e("unbind", "解绑成功");
                bindDivice();
            }
        }, getMearsureType());
    }

    @Override
    public void onBluetoothSurveyingDataBack(String json) {
        JSONObject jsonObject = JSONOpUtils.getJSONObject(json);
        int code = JSONOpUtils.getIntData(jsonObject, "code");
        String message = JSONOpUtils.getString(jsonObject, "message");
        if (code == 0) {
            // Only the first code-0 result after linkOK or linkFail is used; later ones return
            // here without changing the UI.
            if (hasGetData) {
                return;
            }
            hasGetData = true;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                timeOutCount = 0;
            }
            // A new bean per reading, so fields from an earlier reading do not carry over; date is
            // set here and set again before display.
            dataBean = new MonitorDataBean();
            dataBean.date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            if (type == 0) {
                Gson gson = new Gson();
                BluetoothData<BP> data = gson.fromJson(json, new TypeToken<BluetoothData<BP>>() {
                }.getType());
                BP bp = data.getData();
                // The three values go both to dataBean for display and, as two items, to the
                // cached device entry.
                dataBean.systolic = bp.getSbp();
                dataBean.diastolic = bp.getDbp();
                dataBean.pulse = bp.getPulse();
                dataBean.category = 0;

                Devices deviceItem = new Devices();
                deviceItem.deviceSn = "100";
                deviceItem.deviceTitle = "脉搏波血压计";
                deviceItem.deviceModel = "BP-88B";
                if (updateBean != null) deviceItem.inputer = updateBean.inputer;
                deviceItem.measureDate = measureDate;
                Items items = new Items();
                final ItemTypeBean typeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "收缩压");
                if (typeBean != null) {
                    items.itemSn = typeBean.sn;
                    items.itemTitle = "收缩压";
                    items.measureValue = bp.getSbp();
                    items.upper = StandardValueUtils.getStandardSystolicUpper(this);
                    items.lower = StandardValueUtils.getStandardSystolicLower(this);
                    items.measureTip = StandardValueUtils.getSystolicStatus(this, items.measureValue);
                    items.measureUnits = "mmHg";
                    deviceItem.setItem(items);
                }
                Items twoItem = new Items();
                ItemTypeBean twoItemBean = CacheManager.getInstance().getItemTypeBeanByName(this, "舒张压");
                if (twoItemBean != null) {
                    twoItem.itemSn = twoItemBean.sn;
                    twoItem.itemTitle = "舒张压";
                    twoItem.measureValue = bp.getDbp();
                    twoItem.upper = StandardValueUtils.getStandardDiastolicUpper(this);
                    twoItem.lower = StandardValueUtils.getStandardDiastolicLower(this);
                    twoItem.measureTip = StandardValueUtils.getDiastolicStatus(this, twoItem.measureValue);
                    twoItem.measureUnits = "mmHg";
                    deviceItem.setItem(twoItem);
                }
                // The cached device list is cleared before the new entry is added, so the
                // UpdateBean carries exactly this one measurement.
                if (updateBean == null) return;
                updateBean.clearDevice();
                updateBean.setDevice(deviceItem);
            } else if (type == 2) {
                Gson gson = new Gson();
                BluetoothData<AnimalHeat> data = gson.fromJson(json, new TypeToken<BluetoothData<AnimalHeat>>() {
                }.getType());
                AnimalHeat animalHeat = data.getData();
                // A missing data object leaves value unset, but the item, if its type exists, is
                // still built with that value.
                if (animalHeat != null)
                    dataBean.value = animalHeat.getThermometer();
                dataBean.category = 2;

                Devices deviceItem = new Devices();
                deviceItem.deviceSn = "100";
                deviceItem.deviceTitle = "棒米体温计";
                deviceItem.deviceModel = "BT-A41";
                if (updateBean != null) deviceItem.inputer = updateBean.inputer;
                deviceItem.measureDate = measureDate;
                Items items = new Items();
                final ItemTypeBean typeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "体温");
                if (typeBean != null) {
                    items.itemSn = typeBean.sn;
                    items.itemTitle = "体温";
                    items.measureValue = dataBean.value;
                    items.upper = StandardValueUtils.getStandardTemperatureUpper(this);
                    items.lower = StandardValueUtils.getStandardTemperatureLower(this);
                    items.measureTip = StandardValueUtils.getTemperatureStatus(this,
                            items.measureValue);
                    items.measureUnits = "℃";
                    deviceItem.setItem(items);
                }
                if (updateBean == null) return;
                updateBean.clearDevice();
                updateBean.setDevice(deviceItem);
            } else if (type == 1) {// 血氧
                Gson gson = new Gson();
                BluetoothData<Spo2> data = gson.fromJson(json,
                        new TypeToken<BluetoothData<Spo2>>() {
                        }.getType());
                Spo2 spo2 = data.getData();
                if (spo2 != null)
                    dataBean.value = spo2.getSpo2();
                dataBean.category = 1;

                Devices deviceItem = new Devices();
                deviceItem.deviceSn = "100";
                deviceItem.deviceTitle = "";
                deviceItem.deviceModel = "";
                if (updateBean != null) deviceItem.inputer = updateBean.inputer;
                deviceItem.measureDate = measureDate;
                Items items = new Items();
                final ItemTypeBean typeBean = CacheManager.getInstance()
                        .getItemTypeBeanByName(this, "血氧饱和度");
                if (typeBean != null) {
                    items.itemSn = typeBean.sn;
                    items.itemTitle = "血氧饱和度";
                    items.measureValue = dataBean.value;
                    // Only a lower bound is set for oxygen saturation; the status comes from
                    // StandardValueUtils.
                    items.lower = StandardValueUtils.getStandardOxygenLower(this);
                    items.measureTip = StandardValueUtils.getOxygenStatus(this,
                            items.measureValue);
                    items.measureUnits = "%";
                    deviceItem.setItem(items);
                }
                if (updateBean == null)
                    return;
                updateBean.clearDevice();
                updateBean.setDevice(deviceItem);
            } else if (type == 4) {// 体重
                Gson gson = new Gson();
                BluetoothData<MeiLenWeight> data = gson.fromJson(json,
                        new TypeToken<BluetoothData<MeiLenWeight>>() {
                        }.getType());
                MeiLenWeight meileniWeight = data.getData();
                if (meileniWeight != null)
                    dataBean.value = meileniWeight.getWeight();
                dataBean.category = 4;
                // The scale connection is closed as soon as one reading is parsed.
                handleForBle.disconnect();
                Devices deviceItem = new Devices();
                deviceItem.deviceSn = "100";
                deviceItem.deviceTitle = "Meilen体重器";
                deviceItem.deviceModel = "ML617";
                if (updateBean != null) deviceItem.inputer = updateBean.inputer;
                deviceItem.measureDate = measureDate;
                Items items = new Items();
                final ItemTypeBean typeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "体重");
                if (typeBean != null) {
                    items.itemSn = typeBean.sn;
                    items.itemTitle = "体重";
                    items.measureValue = dataBean.value;
                    items.upper = StandardValueUtils.getStandardWeightUpper(this);
                    items.lower = StandardValueUtils.getStandardWeightLower(this);
                    items.measureTip = StandardValueUtils.getWeightStatus(this,
                            items.measureValue);
                    items.measureUnits = "kg";
                    deviceItem.setItem(items);
                }
                Items heightItem = new Items();
                final ItemTypeBean heightItemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "身高");
                // Height and BMI are added only when the weight item type exists, their own item
                // types exist, and the stored height is non-zero. BMI is computed by
                // StandardValueUtils.getBMI from that height and the measured weight string.
                if (typeBean != null && heightItemTypeBean != null && StandardValueUtils.getHeight(this)!=0) {
                    heightItem.itemSn = heightItemTypeBean.sn;
                    heightItem.itemTitle = "身高";
                    heightItem.measureValue = StandardValueUtils.getHeight(this)+"";
                    heightItem.measureUnits = "cm";
                    deviceItem.setItem(heightItem);
                }

                Items bmiItem = new Items();
                final ItemTypeBean bmiItemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "BMI");
                if (typeBean != null && bmiItemTypeBean != null && StandardValueUtils.getHeight(this)!=0) {
                    bmiItem.itemSn = bmiItemTypeBean.sn;
                    bmiItem.itemTitle = "BMI";
                    bmiItem.measureValue = StandardValueUtils.getBMI(StandardValueUtils.getHeight(this),dataBean.value)+"";
                    bmiItem.upper = StandardValueUtils.getStandardBMIUpper(this);
                    bmiItem.lower = StandardValueUtils.getStandardBMILower(this);
                    bmiItem.measureTip = StandardValueUtils.getBMIStatus(this,dataBean.value);
                    deviceItem.setItem(bmiItem);
                }

                if (updateBean == null) return;
                updateBean.clearDevice();
                updateBean.setDevice(deviceItem);
            } else if (type == 5) {// 血糖
                Gson gson = new Gson();
                BluetoothData<BG> data = gson.fromJson(json,
                        new TypeToken<BluetoothData<BG>>() {
                        }.getType());
                BG bg = data.getData();
                if (bg != null)
                    dataBean.value = bg.getBg();
                dataBean.category = 5;

                Devices deviceItem = new Devices();
                deviceItem.deviceSn = "100";
                deviceItem.deviceTitle = "微测一诺血糖仪";
                deviceItem.deviceModel = "VGS01";
                if (updateBean != null) deviceItem.inputer = updateBean.inputer;
                deviceItem.measureDate = measureDate;
                Items items = new Items();
                // The stored sugar type names both the item type looked up and the item title.
                // isBeforeEat chooses between the fasting and postprandial ranges, and the value
                // goes into fastingXT or postprandialXT to match.
                String sugarType = StandardValueUtils.getSugarType(context);
                final ItemTypeBean typeBean = CacheManager.getInstance().getItemTypeBeanByName(context, sugarType);
                if (typeBean != null) {
                    items.itemSn = typeBean.sn;
                    items.itemTitle = sugarType;
                    items.measureValue = dataBean.value;
                    items.measureUnits = "mmol/L";
                    deviceItem.setItem(items);
                    if (StandardValueUtils.isBeforeEat(sugarType)) {
                        items.upper = StandardValueUtils.getStandardFastingBloodUpper(context);
                        items.lower = StandardValueUtils.getStandardFastingBloodLower(context);
                        items.measureTip = StandardValueUtils.getFastingBloodStatus(context,
                                items.measureValue);
                        dataBean.fastingXT = dataBean.value;
                    } else {
                        items.upper = StandardValueUtils.getStandardPostprandialBloodUpper(context);
                        items.lower = StandardValueUtils.getStandardPostprandialBloodLower(context);
                        items.measureTip = StandardValueUtils.getPostprandialBloodStatus(context, items.measureValue);
                        dataBean.postprandialXT = dataBean.value;
                    }
                    dataBean.title = sugarType;
                }

                if (updateBean == null) return;
                updateBean.clearDevice();
                updateBean.setDevice(deviceItem);
            }
            // Fields shared by every type are set after the type branch, then the result is
            // displayed and the success message stops the animation.
            dataBean.source = 2;
            dataBean.meter_type = 10;
            dataBean.date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            setData(dataBean);
            handler.sendEmptyMessage(DETECTING_SUCCESS);
        } else {
            // 非0状态码：连接过程中的状态或错误
            switch (code) {
                case -10:
                    if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    }
                    break;
                case -9:
                    showToast(message);
                    linkFail();
                    break;
                case -8:
                    detect_reset.setEnabled(true);
                    detect_save.setEnabled(false);
                    link_state.setText(message + "");
                    removeCallbacks();
                    showToast(message);
                    break;
                case -6:
                    if (hasGetData) {
                        showToast("与设备断开连接");
                    } else {
                        timeOutCount++;
                        linkFail();
                    }
                    break;
                case -7:
                case -5:
                    timeOutCount++;
                    linkFail();
                    break;
                case -4:
                    linkOK();
                    break;
                case -3:
                    if (!hasGetData) {
                        timeOutCount++;
                        linkFail();
                    }
                    break;
                case -2:
                    startLink();
                    break;
                case -1:
                    linkOK();
            }
            LogCat.e("code", code + "--code");
            LogCat.e("message", message + "--message");
        }
    }

    DeviceHandleForBle handleForBle;

    @Override
    public void onBluetoothSurveyingFailed(int status, String message) {
        LogCat.e("onBluetoothSurveyingFailed", status + message);
        detecting_status = status;
        switch (detecting_status) {
            case DETECTING_NOBINDDIVICE: // 未绑定
                // 去绑定
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindDivice();
                    }
                });

                break;
            case DETECTING_LINKINGFAIL:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        linkFail();
                    }
                });
                break;
            case BLOOTH_NOTOPEN:// 设备蓝牙未打开
                showToast(message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        linkFail();
                    }
                });
                break;
        }
    }

    /**
     * Coarse location is the only permission checked before any Bluetooth scan. requestPermission
     * and onActivityResult both test against this array.
     */
    private String[] mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};


    /**
     * Uses request code 16061. The answer returns through onRequestPermissionsResult, and
     * EasyPermission passes it on to onEasyPermissionGranted or onEasyPermissionDenied.
     */
    public void requestPermission() {
        mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        EasyPermission.with(this).addRequestCode(16061).permissions(mPermissions).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16061) {
            if (EasyPermission.hasPermissions(this, mPermissions)) {
                onEasyPermissionGranted(requestCode, mPermissions);
            } else {
                onEasyPermissionDenied(requestCode, mPermissions);
            }
        } else if (requestCode == 100) {
            //开启蓝牙的回调
            if (resultCode == Activity.RESULT_OK) {
                if (EasyPermission.hasPermissions(context, mPermissions)) {
                    getData();
                } else {
                    requestPermission();
                }
            } else {
                showToast(R.string.jkjc_bluetooth_not_open);
                finish();
            }
        }
    }

    @Override
    public void onEasyPermissionGranted(int requestCode, String... perms) {
        // Bluetooth is checked again as well, since it may have been turned off while the
        // permission prompt was open.
        if (checkIfBluetoothEnabled()) {
            getData();
        }
    }

    @Override
    public void onEasyPermissionDenied(int requestCode, String... perms) {
        // When the permission is denied for good, EasyPermission shows a dialog offering the
        // settings screen and returns true; the cancel button then calls linkFail. In all other
        // cases linkFail runs at once, so the screen shows the reconnect button.
        if (EasyPermission.checkDeniedPermissionsNeverAskAgain(this,
                "应用未获得定位权限，是否去设置?",
                android.R.string.ok, android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        linkFail();
                    }
                }, mPermissions)) {
            return;
        }
        linkFail();
    }

    @Override
    public void createUser(Response response) {
        LogCat.e("createUser--" + response.getCode() + "-" + response.getMessage());
        if (response.isSuccessful()) {
            LollypopSDK.getInstance().signIn(context, appkey, Long.valueOf("1" + mobile), "123456");
        } else if (response.getCode() == 409) {
            LollypopSDK.getInstance().signIn(context, appkey, Long.valueOf(mobile), "123456");
        } else if (response.getMessage().equals("用户已经存在")) {
            LollypopSDK.getInstance().signIn(context, appkey, Long.valueOf(mobile), "123456");
        } else {
            showToast("登录棒米失败");
            finish();
        }
    }

    @Override
    public void login(Response response) {
        LogCat.e("login--" + response.getCode() + "-" + response.getMessage());
        if (response.isSuccessful()) {
            getData();
        } else if (response.getCode() == 404) {
            LollypopSDK.getInstance().createUser(context, appkey, Long.valueOf("1" + mobile), "123456");
        } else if (response.getMessage().equals("用户不存在")) {
            LollypopSDK.getInstance().createUser(context, appkey, Long.valueOf("1" + mobile), "123456");
        } else {
            showToast("登录棒米失败");
            finish();
        }
    }

    @Override
    public void connect() {
        LogCat.e("connected\n");
        // SDK connect and disconnect map straight onto linkOK and linkFail, so their guards handle
        // repeated events.
        linkOK();
    }

    @Override
    public void disconnect() {
        LogCat.e("disconnect\n");
        linkFail();
    }

    @Override
    public void receiveTemperature(Temperature temperature) {
        // Readings are accepted only after linkOK; hasLinkOk is cleared once one is taken, so each
        // link gives at most one reading.
        if(!hasLinkOk){
            return;
        }
        if (temperature == null) {
            showToast("数据错误");
            return;
        }
        LogCat.e("数据--" + temperature.toString() + "\n");
        hasGetData = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timeOutCount = 0;
        }
        dataBean = new MonitorDataBean();
        // The SDK reports hundredths of a degree; for example, 3675 becomes "36.75".
        dataBean.value = temperature.getTemperatureInt() / 100f + "";
        dataBean.category = 2;
        dataBean.source = 2;
        dataBean.meter_type = 10;
        dataBean.date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        setData(dataBean);
        hasLinkOk =false;
        handler.sendEmptyMessage(DETECTING_SUCCESS);

        Devices deviceItem = new Devices();
        deviceItem.deviceSn = "100";
        deviceItem.deviceTitle = "棒米体温计";
        deviceItem.deviceModel = "BT-A41";
        deviceItem.measureDate=measureDate;
        // Unlike the JSON path, the reading is already on screen before this check, so a missing
        // UpdateBean only leaves the cache unchanged.
        if(updateBean==null){
            return;
        }
        deviceItem.inputer =updateBean.inputer;
        Items items = new Items();
        final ItemTypeBean typeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "体温");
        if (typeBean != null) {
            items.itemSn = typeBean.sn;
            items.itemTitle = "体温";
            items.measureValue = dataBean.value;
            items.upper = StandardValueUtils.getStandardTemperatureUpper(this);
            items.lower = StandardValueUtils.getStandardTemperatureLower(this);
            items.measureTip = StandardValueUtils.getTemperatureStatus(this,
                    items.measureValue);
            items.measureUnits = "℃";
            deviceItem.setItem(items);
        }
        // 推入缓存
        updateBean.clearDevice();
        updateBean.setDevice(deviceItem);
    }

    @Override
    public void onFoundFinish(List<BluetoothDevice> deviceList) {
        if (deviceList.size() == 0) {
            showToast("未找到脉搏波血压计，请确认设备已开启");
            linkFail();
        }
        LogCat.e("onFoundFinish\n");
    }

    @Override
    public void onConnected(boolean isConnected, BluetoothDevice bleDevice) {
        // A false connection result is ignored here; that attempt then ends through the timer or
        // onDisconnected.
        if (isConnected) {
            LogCat.e("connected\n");
            linkOK();
        }
    }

    @Override
    public void onPower(String s) {
        LogCat.e("onPower-"+s);
        if (Integer.parseInt(s)<=3600) {
            showToast("血压计电量不足，请充电~");
        }
    }

    @Override
    public void onRunning(String s) {
        LogCat.e("onRunning-"+s);
    }

    @Override
    public void onMeasureError() {
        showToast("测量错误");
        linkFail();
    }

    @Override
    public void onMeasureResult(MeasurementResult measurementResult) {
        if(!hasLinkOk){
            return;
        }
        if (measurementResult == null) {
            showToast("数据错误");
            return;
        }
        LogCat.e("数据--" + measurementResult.toString() + "\n");
        hasGetData = true;
        dataBean = new MonitorDataBean();
        dataBean.systolic = measurementResult.getCheckShrink() + "";
        dataBean.diastolic = measurementResult.getCheckDiastole() + "";
        dataBean.pulse = measurementResult.getCheckHeartRate() + "";
        dataBean.category = 0;
        dataBean.source = 2;
        dataBean.meter_type = 10;
        dataBean.date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        setData(dataBean);
        hasLinkOk=false;
        handler.sendEmptyMessage(DETECTING_SUCCESS);
        Devices deviceItem = new Devices();
        deviceItem.deviceSn = "100";
        deviceItem.deviceTitle = "脉搏波血压计";
        deviceItem.deviceModel = "BP-88B";
        if (updateBean != null) deviceItem.inputer = updateBean.inputer;
        deviceItem.measureDate = measureDate;
        Items items = new Items();
        final ItemTypeBean typeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "收缩压");
        if (typeBean != null) {
            items.itemSn = typeBean.sn;
            items.itemTitle = "收缩压";
            items.measureValue = dataBean.systolic;
            items.upper = StandardValueUtils.getStandardSystolicUpper(this);
            items.lower = StandardValueUtils.getStandardSystolicLower(this);
            items.measureTip = StandardValueUtils.getSystolicStatus(this,
                    items.measureValue);
            items.measureUnits = "mmHg";
            deviceItem.setItem(items);
        }
        Items twoItem = new Items();
        ItemTypeBean twoItemBean = CacheManager.getInstance().getItemTypeBeanByName(this, "舒张压");
        if (twoItemBean != null) {
            twoItem.itemSn = twoItemBean.sn;
            twoItem.itemTitle = "舒张压";
            twoItem.measureValue = dataBean.diastolic;
            twoItem.upper = StandardValueUtils.getStandardDiastolicUpper(this);
            twoItem.lower = StandardValueUtils.getStandardDiastolicLower(this);
            twoItem.measureTip = StandardValueUtils.getDiastolicStatus(this,
                    twoItem.measureValue);
            twoItem.measureUnits = "mmHg";
            deviceItem.setItem(twoItem);
        }
        if (updateBean == null) return;
        // 推入缓存
        updateBean.clearDevice();
        updateBean.setDevice(deviceItem);
    }

    @Override
    public void onDisconnected(BluetoothDevice bleDevice) {
        LogCat.e("disconnect\n");
        linkFail();
    }

    /**
     * The hex text is turned into bytes, for example "cc80" into two bytes, and sent as a
     * broadcast with the write action, so only a receiver registered for that action writes it to
     * the device.
     */
    private void sendData(String apduCmd) {
        byte[] data = Utils.hex2byte(apduCmd.getBytes());
        Intent main = new Intent("com.action.ACTION_BLUETOOTH_DATA_WRITE");
        main.putExtra("com.action.ACTION_BLUETOOTH_DATA_EXTRA_BYTEARRAY", data);
        sendBroadcast(main);
    }

    /**
     * True from linkOK until the first accepted reading or linkFail. While true, linkOK returns
     * early. While false, receiveTemperature and onMeasureResult drop readings;
     * onBluetoothSurveyingDataBack does not check it.
     */
    private boolean hasLinkOk;
}

/*
 * Runs a dialog that finds nearby Bluetooth measuring devices bound to the user, connects to them
 * one at a time, and reports each successful reading through OnBluetoothLoopFilter. show() loads
 * the bound-device JSON, checks network and Bluetooth, registers a broadcast receiver and starts
 * discovery. Found devices are stored in the PicAppData settings. When discovery finishes, the
 * list is narrowed to bound devices whose type appears in recode. A background thread then posts a
 * message every five seconds, and the handler starts the next device only while flag is true. Each
 * helper's JSON callback is judged in judgmentStandards, which reports the reading, schedules a
 * timed reconnect, or sets flag so the next poll moves on.
 */
package com.selverio.bluetoothpic.abandon;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.bluetoothpic.DeviceData;
import com.selverio.bluetoothpic.PicAppData;
import com.selverio.bluetoothpic.equipment.BluetoothAnimalHeat;
import com.selverio.bluetoothpic.equipment.BluetoothBG;
import com.selverio.bluetoothpic.equipment.BluetoothBlood;
import com.selverio.bluetoothpic.equipment.BluetoothMeiLenWeight;
import com.selverio.bluetoothpic.equipment.BluetoothSpo2;
import com.selverio.bluetoothpic.equipment.SuccessTickView;
import com.selverio.bluetoothpic.http.utils.SystemUtils;
import com.selverio.bluetoothpic.model.AnimalHeat;
import com.selverio.bluetoothpic.model.BG;
import com.selverio.bluetoothpic.model.BP;
import com.selverio.bluetoothpic.model.BindModel;
import com.selverio.bluetoothpic.model.BluetoothData;
import com.selverio.bluetoothpic.model.MeiLenWeight;
import com.selverio.bluetoothpic.model.Spo2;
import com.selverio.bluetoothpic.preference.Preference;
import com.selverio.bluetoothpic.utils.NamingRule;
import com.selverio.bluetoothpic.utils.OptAnimationLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the result callbacks of all five device helpers, so each helper created with this
 * dialog reports back here, and handles the close button click.
 */
public class BluetoothLoopFilter2 extends Dialog implements BluetoothSpo2.OnSpo2Back, BluetoothBlood.OnBPBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack, View.OnClickListener {
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    private TextView title_text;
    /**
     * timer and task hold the delayed reconnect from openConnect, while timer2 and task2 hold the
     * final dismiss scheduled after the last device; dismiss() cancels and clears all four.
     */
    Timer timer;
    Timer timer2;
    TimerTask task;
    TimerTask task2;
    TextView btn_sub;
    private ProgressBar custom_image;
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation anim1, anim2;

    private SuccessTickView msuccessView;
    /**
     * Raw bound-device JSON from preferences. Besides being parsed into bindlist, it is searched
     * as plain text in addBluetoothDevice to decide whether a found device is kept.
     */
    private String json;
    private Context context;
    private OnBluetoothLoopFilter mcallback;
    /**
     * filtered holds the stored devices that pass fillDevicesView; filtereList is the subset whose
     * type is listed in recode, walked in order through index i.
     */
    private ArrayList<DeviceData> filtered;
    private Preference preference;//共享参数存储实体类
    private PicAppData picAppdata; // contains some global data
    private IntentFilter actionFoundFilter;
    private IntentFilter actionDiscoveryStartedFilter;
    private IntentFilter actionDiscoveryFinishedFilter;
    private IntentFilter actionServicesFoundFilter;
    private BroadcastReceiver broadcastReceiver;
    private Thread thread;
    private ArrayList<DeviceData> filtereList;
    private int bluetoothType;//连接类型
    private String bind;//是否为微量体重0为微量1为普通
    private String connectedDeviceName;//要连接的设备名称
    private String connectedDeviceAddress;//要连接的设备地址
    /**
     * True means no connection is running, so the next poll may start the next device. The handler
     * sets it false before each connect, and a reading, a give-up, a skipped type or a null result
     * set it back to true.
     */
    private boolean flag = true;//连接控制以及线程控制
    List<BindModel> bindlist = new ArrayList<BindModel>();
    private boolean isReceiverRegistered = false;
    private String searchFilter = "";
    /**
     * Set by the first discovery-finished broadcast so the device list is built only once per
     * show().
     */
    private boolean isFirst = false;
    private String recode = "";//要监测的设备类型
    private int recodeNo = 3;//最大监测次数
    /**
     * Reconnects already used for the current device, compared against recodeNo and reset to 0 by
     * bluetoothCallType.
     */
    private int no = 0;//监测次数
    /**
     * Index into filtereList of the next device to connect; reset to 0 by show().
     */
    int i = 0;
    /**
     * Lets only one failure report per connection attempt start a retry. It is cleared when a
     * retry is taken and set again when the delayed reconnect runs, or by bluetoothCallType for a
     * new device.
     */
    private boolean isMessage = true;
    private BluetoothData<?> bluetoothData;
    private BluetoothBlood bluetoothBlood;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothBG bluetoothBG;

    /**
     * recodeNo replaces the default of 3 only when positive, so 5 allows five reconnects while 0
     * or -2 keep three. recode is the comma-separated list of device types to test, matched in
     * disposeDate.
     */
    public BluetoothLoopFilter2(Context context, OnBluetoothLoopFilter mcallback, String recode, int recodeNo) {
        // 自定义风格
        super(context, R.style.jkjc_alertDialogTheme2);
        this.mcallback = mcallback;
        // Must run here because setData() and dismiss() use the Preference and PicAppData that
        // setContext creates.
        setContext(context);
        if (recodeNo != 0) {
            if (recodeNo > 0) {
                this.recodeNo = recodeNo;
            }
        }
        this.recode = recode;
        // The four animations are loaded once and reused on every state change in
        // showPlayAnimation and playAnimation.
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views have to be bound here before showPlayAnimation can change them; it null-checks
        // each view so a call before binding changes nothing.
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        findView();
    }

    private void findView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        // The tick view and both masks are looked up inside success_frame, so they belong to the
        // success state shown by mode 3.
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = (View) success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = (View) success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);

    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate on the first show, so the views exist before setData draws
        // any state.
        super.show();
        // Resetting these lets the same dialog be shown again and start a fresh pass from the
        // first device with no connection marked as running.
        isFirst = false;
        i = 0;
        flag = true;
        setData();
    }

    @Override
    public void dismiss() {
        // Teardown order: stop discovery and unregister the receiver so no more devices are added,
        // disconnect, cancel both pending timers, interrupt the polling thread, then destroy every
        // helper still held. The timer and helper fields are nulled, so a later pass creates new
        // ones.
        super.dismiss();
        picAppdata.cancelDiscovery();
        unregisterBroadcastReceiver();
        picAppdata.disconnect();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (task2 != null) {
            task2.cancel();
            task2 = null;
        }

        // The interrupt wakes ThreadShow from its sleep, and it returns on InterruptedException,
        // so no more poll messages are posted.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }

        if (bluetoothBlood != null) {

            bluetoothBlood.onBpDestroy();
            bluetoothBlood = null;
        }
        if (bluetoothBG != null) {
            bluetoothBG.onBGDestroy();
            bluetoothBG = null;
        }
        if (bluetoothSpo2 != null) {
            bluetoothSpo2.onSpo2Destroy();
            bluetoothSpo2 = null;
        }
        if (bluetoothAnimalHeat != null) {
            bluetoothAnimalHeat.onAnimalHeatDestroy();
            bluetoothAnimalHeat = null;
        }
        // The weight device is released whenever one is still held.
        if (bluetoothMeiLenWeight != null) {
            bluetoothMeiLenWeight.onMLWeightDestroy();
            bluetoothMeiLenWeight = null;
        }


    }

    //传递context以及返回值及监测类型
    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);//共享参数存储实体类
        picAppdata = new PicAppData(context); // contains some global data
    }

    private void setData() {
        // The stored value is a JSON list of BindModel. A null or empty value means nothing is
        // bound, and the flow stops at the warning without scanning.
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        //判断设备是否主题端绑定
        if (json == null || json.equals("")) {
            showPlayAnimation(2, "未在平台找到你所绑定的设备");
        } else {
            Gson gson = new Gson();
            //将json转为实体
            Type listType = new TypeToken<List<BindModel>>() {
            }.getType();
            // bindlist is passed to every DeviceData created or updated in addBluetoothDevice.
            bindlist = gson.fromJson(json, listType);
            findBluethoot();
        }


    }

    //开始进行搜寻蓝牙
    private void findBluethoot() {
        //判断网络是否连接
        if (!isNet()) {
            showPlayAnimation(2, "您的设备未开启网络...");
        } else {
            //判断蓝牙是否开启
            if (!picAppdata.getAdapter().isEnabled()) {
                showPlayAnimation(2, "您的设备未开启蓝牙...");
            } else {
                // Order matters: settings are loaded before the receiver is registered, so found
                // devices go into the loaded list, and the receiver is registered before discovery
                // starts.
                loadSettings();
                // register events
                searchDevices();
                //扫描蓝牙
                scanForDevices();
            }
        }
    }

    private void loadSettings() {
        picAppdata.loadSettings();
    }

    private void searchDevices() {
        // One receiver serves all four registered actions. ACTION_DISCOVERY_STARTED and
        // ACTION_UUID reach it but match neither branch, so they do nothing.
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // RSSI falls back to Short.MIN_VALUE when the broadcast carries none.
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);

                    if (device != null) {
                        // add the device (if needed)
                        addBluetoothDevice(device, rssi);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Only the first finish builds the list and starts testing. isFirst is reset
                    // only by show(), so later finish broadcasts just cancel discovery.
                    if (!isFirst) {
                        isFirst = true;
                        fillDevicesView(isFirst);
                    }
                    picAppdata.cancelDiscovery();
                }

            }
        };

        actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The receiver is registered on the constructor's context, which is the same context
        // unregisterBroadcastReceiver later uses.
        context.registerReceiver(broadcastReceiver, actionFoundFilter);

        actionDiscoveryStartedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryStartedFilter);

        actionDiscoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryFinishedFilter);

        actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
        context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);

        // Lets unregisterBroadcastReceiver run more than once, because only the first call
        // unregisters.
        isReceiverRegistered = true;
    }

    private void fillDevicesView(boolean flag) {
        // filtered is built from every stored device, not only those seen in this scan. A device
        // is kept when the stored bound-device string contains its name. When
        // showNoServicesDevices is false, it must also report at least one service UUID. A null
        // name becomes the text "null" through the string concatenation.
        filtered = new ArrayList<DeviceData>();
        for (DeviceData deviceData : picAppdata.getSettings().getDevices()) {
            String deviceName = "" + deviceData.getName();

            // searchFilter starts as "", so this case-insensitive name filter is skipped unless
            // the field is changed.
            if (searchFilter != null && !searchFilter.isEmpty()) {
                String filter = searchFilter.toLowerCase();

                if (!deviceName.toLowerCase().contains(filter))
                    continue;
            }

            if (picAppdata.showNoServicesDevices) {
                // contains is a substring test on the stored string, so a name that is part of a
                // longer bound name also matches.
                if (preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(deviceName)) {
                    filtered.add(deviceData);
                }
            } else {
                boolean hasServices = deviceData.getUuids().size() > 0;
                if (hasServices) {
                    if (preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(deviceName)) {
                        filtered.add(deviceData);
                    }
                }

            }
        }
        // This flag is the parameter, not the field; true hands the list to disposeDate to start
        // testing.
        if (flag) {
            disposeDate(filtered);
        }
        // Saves the settings after the device list has been filtered.
        picAppdata.saveSettings();
    }

    private void unregisterBroadcastReceiver() {
        if (broadcastReceiver != null && isReceiverRegistered) {
            context.unregisterReceiver(broadcastReceiver);
            isReceiverRegistered = false;
        }
    }

    private void addBluetoothDevice(BluetoothDevice device, int rssi) {
        // getAddress may throw; the exception leaves address null, and the device is then ignored,
        // as is an empty address.
        String address = null;
        try {
            address = device.getAddress();
        } catch (Exception ex) {

        }

        if (address == null || address.isEmpty()) {
            return;
        }

        // Placeholder name from resources. It is passed to every DeviceData and serves as the
        // second match key when the real name is null or absent from json.
        String deviceName = context.getResources().getString(R.string.jkjc_empty_device_name);

        // A device already stored with the same address is refreshed in place and the method
        // returns, which also skips the serialize step below.
        for (DeviceData deviceData : picAppdata.getSettings().getDevices()) {
            if (("" + deviceData.getAddress()).equals(address)) {
                // update deviceName and rssi
                deviceData.updateData(device, rssi, deviceName, bindlist);
                return;
            }
        }
        // New devices are stored only when their name, or else the placeholder name, occurs
        // anywhere in the bound JSON text. For example, a device named BP01 is kept if "BP01"
        // appears in json, even inside a longer value.
        if (device.getName() != null && json.contains(device.getName())) {
            DeviceData deviceData = new DeviceData(device, rssi, deviceName, bindlist);
            picAppdata.getSettings().getDevices().add(deviceData);
        } else if (deviceName != null && json.contains(deviceName)) {
            DeviceData deviceData = new DeviceData(device, rssi, deviceName, bindlist);
            picAppdata.getSettings().getDevices().add(deviceData);
        }
        // Devices are serialized only when collectDevicesStat is set, and only after an add
        // attempt for an unseen address.
        if (picAppdata.collectDevicesStat)
            picAppdata.serializeDevices();
    }

    private void scanForDevices() {
        // A scan already in progress is cancelled and reported as ended instead of restarted.
        // Otherwise discovery starts and the waiting spinner shows until the finish broadcast.
        if (picAppdata.getAdapter().isDiscovering()) {
            picAppdata.getAdapter().cancelDiscovery();
            showPlayAnimation(2, "结束搜索");
        } else {
            picAppdata.getAdapter().startDiscovery();
            showPlayAnimation(1, "搜索附近开启监测设备中...");
        }
    }

    //是否有网络
    private boolean isNet() {
        // Returns false only when both the general network check and the Wi-Fi check fail; either
        // one passing is enough.
        if (!SystemUtils.isNetworkAvailable(context) && !SystemUtils.isWifiNetWork(context)) {
            return false;
        }
        return true;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the dialog, not on the polling thread. Each what=1 message either starts the next device or,
     * once i reaches the end of filtereList, shows the done state and schedules dismiss 1500 ms
     * later. Because flag stays false after that, later polls do nothing.
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (flag) {
                    // With three devices, polls start index 0, 1 and 2, each after the previous
                    // device sets flag. The poll after index 2 sees i == 3 and ends the pass.
                    if (filtereList.size() != i) {
                        // flag is cleared before the connect call, so a type that sets it back to
                        // true at once (unsupported or skipped) is passed over on the next poll.
                        flag = false;
                        bluetoothCallType(filtereList.get(i));
                        i++;
                    } else {
                        flag = false;
                        showPlayAnimation(3, "已经监测完毕");
                        timer2 = new Timer();
                        task2 = new TimerTask() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        };
                        timer2.schedule(task2, 1500);

                    }
                }
            }
        }
    };
    //传入显示得array
    private void disposeDate(ArrayList<DeviceData> data) {
        // Rebuilt on each call, so the list only ever holds the devices of the latest filter.
        this.filtereList = new ArrayList<>();
        //判断需要执行哪些方法
        for (int i = 0; i < data.size(); i++) {
            // Whole comma-separated entries of recode are matched. recode "1,3" selects types 1
            // and 3, and recode "10" selects only type 10.
            if (("," + recode + ",").contains("," + data.get(i).getDvtype() + ",")) {
                this.filtereList.add(data.get(i));
            }
        }
        if (filtereList.size() > 0) {
            showPlayAnimation(3, "附近开启设备" + ":" + filtereList.size() + "个");
            // The polling thread is started only when none exists, so one poller serves the whole
            // pass.
            if (thread == null) {
                thread = new Thread(new ThreadShow());
                thread.start();
            }
        } else {
            showPlayAnimation(2, "未找到要监测的设备");
        }

    }

    //每五秒轮询
    int time = 5000;

    //1为出去等待界面，2为错误警告界面，3为成功界面
    private void showPlayAnimation(int flag, String msg) {

        // Mode 1 shows the spinner, mode 2 the warning frame, and mode 3 the success frame with
        // the tick; any other value changes nothing. Modes 1 and 2 clear the mask animations,
        // while mode 3 starts them. Each handled mode sets the title text to msg.
        switch (flag) {
            case 1:
                if (custom_image != null) {
                    custom_image.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    title_text.setText(msg);
                }
                restore();
                break;
            case 2:
                if (custom_image != null) {
                    // The spinner fades with anim1 while being hidden, and the warning frame fades
                    // in with anim2.
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.setVisibility(View.GONE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.VISIBLE);
                    warning_frame.startAnimation(anim2);
                }
                if (title_text != null) {
                    title_text.setText(msg);
                }
                restore();
                break;
            case 3:
                if (custom_image != null) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    title_text.setText(msg);
                }
                playAnimation();
                break;
        }

    }

    /**
     * Starts the tick drawing and the bow rotation on the right mask, which restore() later
     * clears.
     */
    private void playAnimation() {
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }


    /**
     * Stops any mask animation left from an earlier success state before a waiting or warning
     * state is shown.
     */
    private void restore() {
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }

    /**
     * Receives each successful reading as raw JSON with its device type (1, 2, 3, 4 or 10, as
     * judged in judgmentStandards), and an empty string with type 0 when the close button is
     * pressed.
     */
    public interface OnBluetoothLoopFilter {
        void onBluetoothLoopFilterBack(String json, int bluetoothType);
    }

    /**
     * Loops until interrupted, sleeping time ms and then posting one message. Exceptions other
     * than an interrupt are printed and the loop continues.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(time);
                    Message msg = new Message();
                    msg.what = 1;
                    handlertime.sendMessage(msg);
                } catch (InterruptedException e) {
                    // dismissed: stop polling
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Starts the connection for one device and resets the retry state. Each device gets a new
     * helper, which its reconnects reuse.
     */
    private void bluetoothCallType(DeviceData deviceData) {
        // Name and address are kept in fields because openConnect reads them again when a
        // reconnect must build a new helper.
        connectedDeviceName = deviceData.getName();
        connectedDeviceAddress = deviceData.getAddress();
        bluetoothType = deviceData.getDvtype();
        // The device type as a string. Only "0" starts the weight device for type 4; any other
        // bind skips it.
        bind = String.valueOf(deviceData.getType());
        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        // The retry count and the one-report gate restart for each new device.
        no = 0;
        isMessage = true;
        // Types 1, 2, 3 and 10 destroy any helper left from an earlier device of the same type
        // before creating a new one. flag stays false until that helper's callback resolves the
        // device.
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothBlood.onBPCreate();
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothBG.onBGCreate();
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothSpo2.onSpo2Create();
                break;
            case 4:

                // Without BLE support, or with a bind other than "0", flag is set to true so the
                // next poll skips this device.
                if (bind.equals("0")) {
                    boolean isBlE = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
                    if (!isBlE) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        flag = true;
                    } else {
                        if (bluetoothMeiLenWeight != null) {
                            bluetoothMeiLenWeight.onMLWeightDestroy();
                        }
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                } else {
                    flag = true;
                }
                break;
            case 10:

                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothAnimalHeat.onAnimalHeatCreate();
                break;
            default:
                // An unknown device type is skipped in the same way, by marking the dialog ready
                // for the next device.
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
                break;
        }

    }

    /**
     * 全部正常时手动关闭
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // An empty json with type 0 tells the callback that the user closed the dialog rather than
        // that a reading arrived.
        mcallback.onBluetoothLoopFilterBack("", 0);
        dismiss();
    }

    /**
     * 血糖回调方法
     *
     * @param json
     */
    @Override
    public void onBlueToothBGBack(String json) {
        Gson gson = new Gson();
        Type listType = new TypeToken<BluetoothData<BG>>() {
        }.getType();
        // The result is parsed into the type-specific model and judged under the type of the
        // helper that called back.
        bluetoothData = gson.fromJson(json, listType);
        judgmentStandards(bluetoothData, 2, json);
    }

    /**
     * 血压回调方法
     *
     * @param json
     */
    @Override
    public void onBlueToothBPBack(String json) {
        Gson gson = new Gson();
        Type listType = new TypeToken<BluetoothData<BP>>() {
        }.getType();
        bluetoothData = gson.fromJson(json, listType);
        // Type 1 matches the case that creates BluetoothBlood in bluetoothCallType and
        // closeConnect.
        judgmentStandards(bluetoothData, 1, json);
    }

    /**
     * 微量+体重回调方法
     *
     * @param json
     */
    @Override
    public void onBlueToothMeiLenWeightBack(String json) {
        Gson gson = new Gson();
        Type listType = new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType();
        bluetoothData = gson.fromJson(json, listType);
        // Type 4 routes weight results to the branch where only code -7 retries.
        judgmentStandards(bluetoothData, 4, json);
    }

    /**
     * 体温回调方法
     *
     * @param json
     */
    @Override
    public void onBlueToothAnimalHeatHandlerBack(String json) {
        Gson gson = new Gson();
        Type listType = new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType();
        bluetoothData = gson.fromJson(json, listType);
        // Type 10 matches the temperature helper created for that type in bluetoothCallType.
        judgmentStandards(bluetoothData, 10, json);
    }

    /**
     * 血氧回调方法
     *
     * @param json
     */
    @Override
    public void onBlueToothSpo2Back(String json) {
        Gson gson = new Gson();
        Type listType = new TypeToken<BluetoothData<Spo2>>() {
        }.getType();
        bluetoothData = gson.fromJson(json, listType);
        // Type 3 matches the case that creates BluetoothSpo2 in bluetoothCallType and
        // closeConnect.
        judgmentStandards(bluetoothData, 3, json);
    }

    /**
     * 根据返回的状态确定下一步操作
     *
     * @param bluetoothData 返回的数据
     * @param bluetoothType 监测设备类型
     * @param json          返回数据体
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String json) {
        // Codes not listed for a type leave flag false, so the dialog keeps waiting for another
        // callback from the same helper. A null result, for example from an empty JSON string,
        // gives up on the device.
        if (bluetoothData != null) {
            System.out.println(bluetoothType+":"+bluetoothData.getCode());
            // Code 0 is a reading: the helper is closed, the JSON goes to the callback, and flag
            // lets the next poll move on.
            if (bluetoothData.getCode() == 0) {
                closeConnect(bluetoothType);
                mcallback.onBluetoothLoopFilterBack(json, bluetoothType);
                flag = true;
            } else {
                switch (bluetoothType) {
                    case 1:
                        // Code -1 only shows the helper's message with the spinner. There is no
                        // retry, and the dialog keeps waiting.
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {//连接失败，重连3次
                            // isMessage admits one failure per attempt, so several failure codes
                            // from the same attempt start only one retry. Example with recodeNo 3:
                            // failures move no from 0 to 1, 2 and 3, each followed by a reconnect.
                            // The fourth failure finds no == 3 and sets flag, giving one first try
                            // and three retries.
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    // The helper is destroyed here, and openConnect recreates the
                                    // same object after its delay.
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {//连接失败，重连3次
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {//连接失败，重连3次
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 4:
                        // For the weight type, codes -1, -2 and -3 only show the message. Only -7
                        // retries, whereas the other types also retry on -3, -5 and -6.
                        if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -7) {//连接失败，重连3次

                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }

                        }
                        break;
                    case 10:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {//连接失败，重连3次

                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }

                        }
                        break;

                    default:
                        break;
                }

            }
        } else {
            // A null parse result moves on to the next device with a warning instead of retrying.
            flag = true;
            showPlayAnimation(2, "连接异常,正在连接下一个设备");
        }
    }

    /**
     * 关闭连接
     */
    private void closeConnect(int bluetoothType) {
        // Destroys the helper for the type but keeps the reference, so openConnect can call create
        // on the same object. Unknown types do nothing.
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                break;
            case 4:
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                }
                break;
            case 10:
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开启连接
     */
    private void openConnect(final int bluetoothType) {
        // Shows the retry number, replaces any pending reconnect timer, and recreates the
        // connection after the delay below.
        showPlayAnimation(1, "连接失败,第" + no + "次重新连接中...");
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                // Reopens the gate so a failure from this new attempt can count toward the next
                // retry.
                isMessage = true;
                switch (bluetoothType) {
                    case 1:
                        if (bluetoothBlood != null) {
                            bluetoothBlood.onBPCreate();
                        } else {
                            bluetoothBlood = new BluetoothBlood(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBlood.onBPCreate();
                        }
                        break;
                    case 2:
                        if (bluetoothBG != null) {
                            bluetoothBG.onBGCreate();
                        } else {
                            bluetoothBG = new BluetoothBG(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBG.onBGCreate();
                        }
                        break;
                    case 3:
                        if (bluetoothSpo2 != null) {
                            bluetoothSpo2.onSpo2Create();
                        } else {
                            bluetoothSpo2 = new BluetoothSpo2(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothSpo2.onSpo2Create();
                        }
                        break;
                    case 4:

                        // The BLE check is repeated for the weight type, and the helper is rebuilt
                        // if dismiss or an earlier step cleared it.
                        if (bind.equals("0")) {
                            boolean isBlE = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
                            if (!isBlE) {
                                showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                                flag = true;
                            } else {
                                if (bluetoothMeiLenWeight != null) {
                                    bluetoothMeiLenWeight.onMLWeightCreate();
                                } else {
                                    bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                                    bluetoothMeiLenWeight.onMLWeightCreate();
                                }
                            }
                        }
                        break;
                    case 10:

                        if (bluetoothAnimalHeat != null) {
                            bluetoothAnimalHeat.onAnimalHeatCreate();
                        } else {
                            bluetoothAnimalHeat = new BluetoothAnimalHeat(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothAnimalHeat.onAnimalHeatCreate();
                        }
                        break;
                    default:
                        flag = true;
                        showPlayAnimation(1, "连接错误,正在为你连接下一个设备");

                        break;
                }
            }
        };
        // The reconnect runs 3000 ms after the failure, on the Timer's own thread.
        timer.schedule(task, 3000);
    }

}

package com.selverio.bluetoothpic.operation.logic;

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
import com.selverio.bluetoothpic.model.BluetoothInformationHttp;
import com.selverio.bluetoothpic.model.MeiLenWeight;
import com.selverio.bluetoothpic.model.Spo2;
import com.selverio.bluetoothpic.preference.Preference;
import com.selverio.bluetoothpic.utils.NamingRule;
import com.selverio.bluetoothpic.utils.OptAnimationLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog that also acts as the result listener for each device helper and as the click listener
 * for its single button; helpers are built with `this`, so their readings come back to the
 * `on...Back` methods below.
 */
public class BluetoothLoopFilter extends Dialog implements
        BluetoothSpo2.OnSpo2Back, BluetoothBlood.OnBPBack,
        BluetoothAnimalHeat.OnAnimalHeatHandlerBack,
        BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack
        , View.OnClickListener {
    private Context context;
    private Preference preference;
    /**
     * `filtered` holds discovered devices whose name appears in the stored device list;
     * `filtereList` is the subset whose type is still pending in `recode`, and `i` walks it by
     * index.
     */
    private ArrayList<DeviceData> filtereList, filtered;
    /**
     * Gives access to the adapter and the stored device list used during discovery, and is
     * disconnected in dismiss.
     */
    private PicAppData picAppdata;
    /**
     * Raw JSON of the bound-device list read in setData; addBluetoothDevice tests discovered names
     * against it by substring, so it must be non-null before found broadcasts arrive.
     */
    private String json;
    private BroadcastReceiver broadcastReceiver;
    private BluetoothBlood bluetoothBlood;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothBG bluetoothBG;
    private BluetoothData bluetoothData;
    /**
     * Type of the device currently being connected, set in bluetoothCallType; judgmentStandards
     * uses the type passed by each callback instead.
     */
    private int bluetoothType;
    private IntentFilter actionFoundFilter;
    private IntentFilter actionDiscoveryStartedFilter;
    private IntentFilter actionDiscoveryFinishedFilter;
    private IntentFilter actionServicesFoundFilter;
    /**
     * Set false when a scan starts and while a device is being handled; set true again by a
     * success, by running out of retries, by a skipped or unknown device, or by a null reading,
     * after which the next tick of ThreadShow moves on.
     */
    private boolean flag = true;      //是否可以连接下一个设备
    /**
     * Ticker thread started once by disposeDate on the first successful scan; later rescans keep
     * using it, and dismiss interrupts it.
     */
    private Thread thread;
    private String connectedDeviceName;
    private String bind;
    private String connectedDeviceAddress;
    private OnBluetoothLoopFilter mcallback;
    private boolean isReceiverRegistered = false;
    /**
     * Name filter used by fillDevicesView; while it is empty, no device is dropped by name.
     */
    private String searchFilter = "";
    /**
     * Makes fillDevicesView run only once per scan even if the finish broadcast arrives again;
     * show and the rescan task reset it to false.
     */
    private boolean isFirst = false;
    /**
     * Types still to be measured; deleteString removes each type after a successful reading, and
     * an empty array means all are done.
     */
    private String[] deviceTypes;
    /**
     * JSON form of deviceTypes, e.g. {"1","3"} becomes ["1","3"]; disposeDate matches quoted types
     * against it, so it must be rebuilt whenever deviceTypes changes.
     */
    private String recode = "";
    /**
     * Maximum reconnect attempts per device; the constructor keeps this default of 3 unless a
     * positive value is passed.
     */
    private int recodeNo = 3;
    /**
     * Reconnect attempts made for the current device; bluetoothCallType resets it to 0 for each
     * new device.
     */
    private int no = 0;


    private TextView title_text;
    private ProgressBar custom_image;
    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    /**
     * Only clickable view; its click ends the session through onClick.
     */
    TextView btn_sub;
    /**
     * anim1 is played on the spinner as it is hidden, anim2 on the frame being shown, both in
     * showPlayAnimation.
     */
    private Animation anim1, anim2;

    /**
     * Receives each successful reading as raw JSON with its type, and an empty string with type 0
     * when the user presses the button.
     */
    public interface OnBluetoothLoopFilter {
        void onBluetoothLoopFilterBack(String des, int bluetoothType);
    }

    /**
     * Builds the dialog, its Preference and PicAppData through setContext, and the animations; no
     * scan starts until show. Example: recodeNo 0 or -2 leaves the limit at 3, while recodeNo 5
     * makes it 5.
     */
    public BluetoothLoopFilter(Context context, OnBluetoothLoopFilter callback, String[] deviceTypes, int recodeNo) {
        super(context, R.style.jkjc_alertDialogTheme2);
        this.mcallback = callback;
        this.setContext(context);
        isScans = true;
        if (recodeNo != 0) {
            if (recodeNo > 0) {
                this.recodeNo = recodeNo;
            }
        }
        this.deviceTypes = deviceTypes;
        // Serialised here so disposeDate can match types before any reading arrives.
        recode = new Gson().toJson(deviceTypes);
        // The layout animation is cast to AnimationSet, so that resource must define a set or the
        // constructor throws.
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView needs this layout; showPlayAnimation and playAnimation use the views it finds.
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        findView();
    }

    private void findView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        // The tick and both masks are looked up inside success_frame rather than the whole dialog.
        msuccessView = success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
    }

    /**
     * Resets the per-session counters and scan flags before setData, so a dialog shown again
     * starts its device list at index 0 and treats the next scan as the first. deviceTypes and
     * recode are not restored, so types measured in an earlier session stay removed.
     */
    @Override
    public void show() {
        super.show();
        isScans = true;
        isFirst = false;
        i = 0;
        scan = 0;
        setData();
    }

    /**
     * Stops discovery, unregisters the receiver and disconnects first, then cancels every pending
     * timer and the rescan callback, interrupts the ticker and destroys each helper still held;
     * each reference it releases is set to null so a later show builds fresh objects.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        picAppdata.cancelDiscovery();
        unregisterBroadcastReceiver();
        picAppdata.disconnect();
        // Removes a pending rescan so it cannot restart discovery after the dialog has closed.
        rescanHandler.removeCallbacksAndMessages(null);
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != task) {
            task.cancel();
            task = null;
        }
        if (null != timer3) {
            timer3.cancel();
            timer3 = null;
        }
        if (null != task3) {
            task3.cancel();
            task3 = null;
        }
        if (null != timer2) {
            timer2.cancel();
            timer2 = null;
        }
        if (null != task2) {
            task2.cancel();
            task2 = null;
        }
        // Interrupting ends ThreadShow, which returns on InterruptedException; the field is
        // cleared only when the thread was still alive.
        if (null != thread && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
        if (null != bluetoothBlood) {
            bluetoothBlood.onBpDestroy();
            bluetoothBlood = null;
        }
        if (null != bluetoothBG) {
            bluetoothBG.onBGDestroy();
            bluetoothBG = null;
        }
        if (null != bluetoothSpo2) {
            bluetoothSpo2.onSpo2Destroy();
            bluetoothSpo2 = null;
        }
        if (null != bluetoothAnimalHeat) {
            bluetoothAnimalHeat.onAnimalHeatDestroy();
            bluetoothAnimalHeat = null;
        }
        // The weight helper is released whenever one is still held.
        if (null != bluetoothMeiLenWeight) {
            bluetoothMeiLenWeight.onMLWeightDestroy();
            bluetoothMeiLenWeight = null;
        }
    }

    /**
     * Each call creates a new Preference and PicAppData bound to the given context, replacing the
     * previous ones.
     */
    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);
        picAppdata = new PicAppData(context);
    }

    /**
     * Gate before scanning: stored binding JSON must exist and every requested type must be
     * present in the stored device list, otherwise the warning view is shown and no scan starts.
     */
    private void setData() {
        //获取本地数据
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        // bindlist is filled only here; it is handed to every DeviceData created or updated during
        // discovery.
        if (json != null && !json.equals("")) {
            bindlist = new Gson().fromJson(json, new TypeToken<List<BindModel>>() {
            }.getType());
            if (ismatch()) {
                findBluethoot("正在搜索附近设备...");
            } else {
                showPlayAnimation(2, "所要监测的设备与绑定设备不匹配,请绑定或同步数据");
            }
        } else {
            showPlayAnimation(2, "未在平台找到你所绑定的设备");
        }
    }

    /**
     * Returns true when every requested type equals the dvtype of some stored device: each match
     * is removed from a copy of deviceTypes, and the result is whether the copy ended empty. With
     * an empty deviceTypes it returns true.
     */
    private boolean ismatch() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < deviceTypes.length; i++) {
            list.add(deviceTypes[i]);
        }
        String local = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        List<BluetoothInformationHttp> list1 = new Gson().fromJson(local,
                new TypeToken<List<BluetoothInformationHttp>>() {
                }.getType());
        // If the stored list is missing or empty, nothing is removed, so any requested type makes
        // the check fail.
        if (null != list1 && list1.size() > 0) {
            for (int i = 0; i < deviceTypes.length; i++) {
                for (int j = 0; j < list1.size(); j++) {
                    if (deviceTypes[i].equals(list1.get(j).getDvtype())) {
                        list.remove(deviceTypes[i]);
                        break;
                    }
                }
            }
        }
        if (list.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Needs network (mobile or wifi) and an enabled adapter; only then are settings loaded, the
     * receiver registered and discovery started, in that order so the receiver is in place before
     * the first found broadcast.
     */
    private void findBluethoot(String message) {
        if (isNet()) {
            if (!picAppdata.getAdapter().isEnabled()) {
                showPlayAnimation(2, "您的设备未开启蓝牙...");
            } else {
                loadSettings();
                searchDevices();
                scanForDevices(message);
            }
        } else {
            showPlayAnimation(2, "您的设备未开启网络...");
        }
    }

    private void loadSettings() {
        picAppdata.loadSettings();
    }

    /**
     * Creates one receiver for four actions; found devices go to addBluetoothDevice and the finish
     * action triggers filtering, while the started and uuid actions are received but ignored.
     */
    private void searchDevices() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // When discovery finds a device
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    if (bluetoothDevice != null) {
                        addBluetoothDevice(bluetoothDevice, rssi);
                    }
                }
                // When discovery finds a device uuid
                else if (BluetoothDevice.ACTION_UUID.equals(action)) {

                }
                // When discovery starts
                else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                }
                // When discovery finishes
                else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Filtering and the connect loop start only on the first finish of a scan; the
                    // rescan task clears isFirst so the next finish is processed again.
                    if (!isFirst) {
                        isFirst = true;
                        fillDevicesView(isFirst);
                    }
                    picAppdata.cancelDiscovery();
                }
            }
        };
        // Register receiver for broadcasts
        actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered four times; one unregisterReceiver call removes it for
        // all four filters.
        context.registerReceiver(broadcastReceiver, actionFoundFilter);

        actionDiscoveryStartedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryStartedFilter);

        actionDiscoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryFinishedFilter);

        actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
        context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);

        // Lets unregisterBroadcastReceiver run only once per registration.
        isReceiverRegistered = true;
    }

    /**
     * Rebuilds `filtered` from every device stored in the settings, keeping one only if its name
     * text is found inside the stored device-list JSON; unless showNoServicesDevices is set, it
     * must also report at least one UUID. A null name is matched as the text "null". Only when
     * isFirst is true is the result passed on to disposeDate.
     */
    private void fillDevicesView(boolean isFirst) {
        filtered = new ArrayList<DeviceData>();

        // Add devices
        for (DeviceData deviceInfo : picAppdata.getSettings().getDevices()) {

            // Get properties of the device
            String deviceName = "" + deviceInfo.getName();

            // Prevent to show all devices regarding to current filter text
            if (searchFilter != null && !searchFilter.isEmpty())
                if (!(deviceName.toLowerCase().contains(searchFilter.toLowerCase())))
                    continue;

            // Add only devices with services or devices with no services but forced to show
            if (picAppdata.showNoServicesDevices) {
                //判断是否是自己需要连接的设备
                if (preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(deviceName))
                    filtered.add(deviceInfo);
            } else {
                boolean hasSolicitedService = deviceInfo.getUuids().size() > 0;
                if (hasSolicitedService) {
                    //判断是否是自己需要连接的设备
                    if (preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(deviceName))
                        filtered.add(deviceInfo);
                }
            }

        }
        if (isFirst) {
            disposeDate(filtered);
        }
        // Saves settings after every call, including the devices added during discovery.
        picAppdata.saveSettings();
    }

    /**
     * Guards against unregistering twice, which Android rejects with an exception.
     */
    private void unregisterBroadcastReceiver() {
        if (null != broadcastReceiver && isReceiverRegistered) {
            context.unregisterReceiver(broadcastReceiver);
            isReceiverRegistered = false;
        }
    }


    /**
     * 添加设备
     *
     * @param bluetoothDevice
     * @param rssi
     */
    private void addBluetoothDevice(BluetoothDevice bluetoothDevice, int rssi) {
        // Updates a known device by address, otherwise adds it to the stored list only if its
        // name, or the reserved empty-device name, occurs as a substring of the bound JSON; other
        // devices are ignored. If getAddress throws, address stays null and the device is skipped.
        String address = null;
        try {
            address = bluetoothDevice.getAddress();
        } catch (Exception e) {

        }
        // Do nothing if device address is empty
        if (address == null || address.isEmpty()) {
            return;
        }

        // Translate string of reserved name
        String emptyDeviceName = context.getResources().getString(R.string.jkjc_empty_device_name);

        // Get the list of devices data set linked to the current list
        List<DeviceData> deviceList = picAppdata.getSettings().getDevices();

        // Find if device already exists in the list...
        for (DeviceData deviceData : deviceList) {
            // If the device is found in the list, update device data.
            if ((deviceData.getAddress() + "").equals(address)) {
                // Returning after the update keeps each address in the list at most once.
                deviceData.updateData(bluetoothDevice, rssi, emptyDeviceName, bindlist);
                return;
            }
        }
        //第二步判断是否添加
        if (null != bluetoothDevice.getName() && json.contains(bluetoothDevice.getName())) {
            DeviceData device = new DeviceData(bluetoothDevice, rssi, emptyDeviceName, bindlist);
            picAppdata.getSettings().getDevices().add(device);
        } else if (null != emptyDeviceName && json.contains(emptyDeviceName)) {
            DeviceData device = new DeviceData(bluetoothDevice, rssi, emptyDeviceName, bindlist);
            picAppdata.getSettings().getDevices().add(device);
        }
        // When statistics collection is on, the whole device list is serialised after every found
        // broadcast, including ones that added nothing.
        if (picAppdata.collectDevicesStat) {
            picAppdata.serializeDevices();
        }
    }


    /**
     * True until the ticker first handles a device; disposeDate uses it to tell the first scan
     * (start the thread) from a rescan (reset the index).
     */
    private boolean isScans = true;
    /**
     * Index of the next entry of filtereList to connect; disposeDate resets it on a rescan.
     */
    int i = 0;
    /**
     * Counts rescans only; incremented by scanForDevices when isScans is false.
     */
    int scan = 0;

    /**
     * Toggles discovery: if the adapter is already discovering, it cancels and shows the warning
     * view; otherwise it starts discovery and shows the progress view with the message. Clearing
     * flag first stops the ticker from connecting while the list is being rebuilt.
     */
    private void scanForDevices(String message) {
        if (!isScans) {
            scan++;
        }
        flag = false;
        if (picAppdata.getAdapter().isDiscovering()) {
            picAppdata.getAdapter().cancelDiscovery();
            showPlayAnimation(2, "结束搜索");
        } else {
            picAppdata.getAdapter().startDiscovery();
            showPlayAnimation(1, message);
        }
    }

    /**
     * Either check passing counts as online.
     */
    private boolean isNet() {
        //判断网络或wifi是否链接
        return SystemUtils.isNetworkAvailable(context)
                || SystemUtils.isWifiNetWork(context);
    }

    /**
     * Keeps each device whose type, wrapped in quotes, occurs in recode. Example: with recode
     * ["1","3"], a type-3 device is kept because "3" with its quotes is found; with recode ["10"],
     * a type-1 device is dropped because the quotes stop "1" from matching inside "10".
     */
    private void disposeDate(ArrayList<DeviceData> dataList) {
        filtereList = new ArrayList<DeviceData>();
        for (DeviceData deviceData : dataList) {
            if (recode.contains("\"" + deviceData.getDvtype() + "\"")) {
                filtereList.add(deviceData);
            }
        }
        if (filtereList.size() > 0) {
            showPlayAnimation(3, "附近开启设备:" + filtereList.size() + "个");
            // On the first scan the ticker thread is started once; on a rescan it is already
            // running, so only the index is reset and flag reopened for it.
            if (isScans) {
                flag = true;
                if (null == thread) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
            } else {
                i = 0;
                flag = true;
            }
        } else {
            if (isScans) {
                showPlayAnimation(2, "未找到要监测的设备");
            } else {
                showPlayAnimation(2, "未找到附近开启的健康监测设备.");
            }
        }
    }

    /**
     * Runs the delayed rescan on the thread that built the dialog; dismiss clears its pending
     * callbacks.
     */
    private final Handler rescanHandler = new Handler();
    /**
     * timer drives reconnect delays in openConnect and timer2 the close delay after all types are
     * done; dismiss cancels each timer and task still set.
     */
    Timer timer;
    Timer timer2;
    Timer timer3;
    TimerTask task;
    TimerTask task2;
    TimerTask task3;

    // 1: 搜索/连接中, 2: 提示, 3: 成功
    private void showPlayAnimation(int error, String message) {
        // Mode 2 hides the spinner and shows the warning frame, mode 1 shows the spinner alone,
        // mode 3 shows the success frame and runs the tick; modes 1 and 2 also clear the tick
        // masks. Any other value does nothing, and each view is null-checked so calls before
        // findView leave it alone.
        switch (error) {
            case 2:
                if (null != custom_image) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (null != success_frame) {
                    success_frame.setVisibility(View.GONE);
                }
                if (null != warning_frame) {
                    warning_frame.setVisibility(View.VISIBLE);
                    warning_frame.startAnimation(anim2);
                }
                if (null != title_text)
                    title_text.setText(message);
                restore();
                break;
            case 1:
                if (null != custom_image) {
                    custom_image.setVisibility(View.VISIBLE);
                }
                if (null != warning_frame) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (null != success_frame) {
                    success_frame.setVisibility(View.GONE);
                }
                if (null != title_text)
                    title_text.setText(message);
                restore();
                break;
            case 3:
                if (null != custom_image) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (null != success_frame) {
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);
                }
                if (null != warning_frame) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (null != title_text)
                    title_text.setText(message);
                playAnimation();
                break;
        }
    }

    /**
     * Starts the tick drawing and the right mask's bow animation; restore clears the mask
     * animations again.
     */
    private void playAnimation() {
        if (null != msuccessView)
            msuccessView.startTickAnim();
        if (null != mSuccessRightMask)
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
    }

    private void restore() {
        if (null != mSuccessLeftMask)
            mSuccessLeftMask.clearAnimation();
        if (null != mSuccessRightMask)
            mSuccessRightMask.clearAnimation();
    }

    /**
     * Bound-device models parsed in setData; stays an empty list if no binding JSON is stored.
     */
    List<BindModel> bindlist = new ArrayList<>();

    // 定时通知 handler 尝试连接下一个设备
    class ThreadShow implements Runnable {
        /**
         * Posts message 1 every `time` ms until interrupted; other exceptions are printed and the
         * loop continues. The sleep comes first, so the first device is tried about 5 s after the
         * first scan's list is ready.
         */
        public void run() {
            while (true) {
                try {
                    Thread.sleep(time);
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the dialog. Each tick does nothing while flag is false; otherwise it closes the gate
     * and either starts the next device or, at the end of the list, finishes or rescans.
     */
    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (flag) {
                    // Marks the first scan as over, so later scans count as rescans in
                    // scanForDevices and disposeDate.
                    isScans = false;
                    flag = false;
                    // Example: with 2 devices, open ticks connect index 0 and then 1; the third
                    // open tick finds i equal to the size and ends the pass.
                    if (filtereList.size() != i) {
                        bluetoothCallType(filtereList.get(i));
                        i++;
                    } else {
                        //是否用户全部都连载完成
                        if (deviceTypes.length == 0) {
                            // deviceTypes shrinks through deleteString on each success, so an
                            // empty array here means every requested type returned code 0; the
                            // dialog then dismisses itself 1.5 s later from the timer's thread.
                            showPlayAnimation(3, "已经监测完毕");
                            timer2 = new Timer();
                            task2 = new TimerTask() {
                                public void run() {
                                    dismiss();
                                }
                            };
                            timer2.schedule(task2, 1500);
                        } else {
                            showPlayAnimation(2, "检测到你有健康设备未完成检测");

                            // Types remain: after 3 s, isFirst is cleared and discovery restarts,
                            // so the next finish rebuilds filtereList from the remaining types;
                            // flag stays false until disposeDate reopens it.
                            rescanHandler.postDelayed(new Runnable() {
                                public void run() {
                                    // 重新搜索
                                    isFirst = false;
                                    scanForDevices("重新搜索附近设备中,请稍等...");
                                }
                            }, 3000);
                        }
                    }
                }
            }
        }
    };

    /**
     * Ticker period in milliseconds, read on every loop of ThreadShow.
     */
    int time = 5000;

    /**
     * 连接蓝牙设备   回调用户
     *
     * @param deviceData
     */
    private void bluetoothCallType(DeviceData deviceData) {
        // Records the device being handled, resets the retry count and the isMessage guard, then
        // creates a fresh helper for its type, destroying any earlier helper of that type first.
        // Cases that skip the device set flag so the next tick moves on.
        connectedDeviceName = deviceData.getName();
        connectedDeviceAddress = deviceData.getAddress();
        bluetoothType = deviceData.getDvtype();
        // Type 4 helpers start only when this is "0" and the phone supports Bluetooth LE.
        bind = String.valueOf(deviceData.getType());
        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        no = 0;
        isMessage = true;
        // 1: 血压, 2: 血糖, 3: 血氧, 4: 美伦体脂, 10: 体温
        switch (bluetoothType) {
            case 3:
                if (null != bluetoothSpo2) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothSpo2.onSpo2Create();
                break;
            case 1:
                if (null != bluetoothBlood) {
                    bluetoothBlood.onBpDestroy();
                }
                bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothBlood.onBPCreate();
                break;
            case 2:
                if (null != bluetoothBG) {
                    bluetoothBG.onBGDestroy();
                }
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothBG.onBGCreate();
                break;
            case 4:
                if (bind.equals("0")) {
                    //获得这个Features,如果返回true,那么就可以支持BLE.
                    if (this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        if (null != bluetoothMeiLenWeight) {
                            bluetoothMeiLenWeight.onMLWeightDestroy();
                        }
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    } else {
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        flag = true;
                    }
                } else {
                    // Any other bind value skips a type-4 device without a message.
                    flag = true;
                }
                break;
            case 10:
                if (null != bluetoothAnimalHeat) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothAnimalHeat.onAnimalHeatCreate();
                break;
            default:
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
                break;
        }
    }

    /**
     * The button ends the session: the caller receives an empty result with type 0 before the
     * dialog tears everything down.
     */
    @Override
    public void onClick(View v) {
        mcallback.onBluetoothLoopFilterBack("", 0);
        dismiss();
    }

    /**
     * Each of the five callbacks parses its JSON into BluetoothData of its own model and hands the
     * raw string on, so the caller gets the helper's JSON unchanged.
     */
    @Override
    public void onBlueToothBGBack(String BGBackData) {
        this.bluetoothData = new Gson().fromJson(BGBackData,
                new TypeToken<BluetoothData<BG>>() {
                }.getType());
        // The type passed is that of the helper that called back, not a value taken from the
        // reading.
        judgmentStandards(bluetoothData, 2, BGBackData);
    }

    @Override
    public void onBlueToothBPBack(String BPBackData) {
        this.bluetoothData = new Gson().fromJson(BPBackData,
                new TypeToken<BluetoothData<BP>>() {
                }.getType());
        judgmentStandards(bluetoothData, 1, BPBackData);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String meiLenWeightBackData) {
        this.bluetoothData = new Gson().fromJson(meiLenWeightBackData,
                new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
        judgmentStandards(bluetoothData, 4, meiLenWeightBackData);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String animalHeatBackData) {
        this.bluetoothData = new Gson().fromJson(animalHeatBackData,
                new TypeToken<BluetoothData<AnimalHeat>>() {
                }.getType());
        judgmentStandards(bluetoothData, 10, animalHeatBackData);
    }

    @Override
    public void onBlueToothSpo2Back(String Spo2BackData) {
        this.bluetoothData = new Gson().fromJson(Spo2BackData,
                new TypeToken<BluetoothData<Spo2>>() {
                }.getType());
        judgmentStandards(bluetoothData, 3, Spo2BackData);
    }

    /**
     * Code 0 is a finished reading: the helper is closed, its type removed from the pending list,
     * the caller given the raw JSON and flag reopened. Code -1 (and -2, -3 for type 4) only
     * updates the progress text. The listed failure codes retry through openConnect until no
     * reaches recodeNo; the next such failure reopens flag instead. Other codes change nothing
     * here.
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData,
                                   int bluetoothType, String Data) {
        // Logs the type and code to standard output; prints null when parsing gave no object.
        System.out.println(bluetoothType + ":" + (null != bluetoothData ? bluetoothData.getCode() : null));
        if (null != bluetoothData) {
            if (bluetoothData.getCode() == 0) {
                closeConnect(bluetoothType);
                // Removing the type also rebuilds recode, so a rescan will not select this type
                // again.
                deleteString(bluetoothType);
                mcallback.onBluetoothLoopFilterBack(Data, bluetoothType);
                flag = true;
            } else {
                switch (bluetoothType) {
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3
                                || bluetoothData.getCode() == -5
                                || bluetoothData.getCode() == -6
                                || bluetoothData.getCode() == -7) {
                            // isMessage makes a burst of failure callbacks count as one failure.
                            // It stays false until the retry task runs or a new device is
                            // started, either of which sets it back to true.
                            if (isMessage) {
                                isMessage = false;
                                // Example with recodeNo 3: failures raise no to 1, 2 and 3, each
                                // followed by a reconnect 3 s later; the fourth failure finds no
                                // equal to 3 and sets flag, so the next tick moves to the next
                                // device.
                                if (no != recodeNo) {
                                    no++;
                                    // Keeps the ticker from moving on while the reconnect is
                                    // pending.
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3
                                || bluetoothData.getCode() == -5
                                || bluetoothData.getCode() == -6
                                || bluetoothData.getCode() == -7) {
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
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3
                                || bluetoothData.getCode() == -5
                                || bluetoothData.getCode() == -6
                                || bluetoothData.getCode() == -7) {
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
                        // Type 4 treats -2 and -3 as progress messages and retries only on -7.
                        if (bluetoothData.getCode() == -1
                                || bluetoothData.getCode() == -2
                                || bluetoothData.getCode() == -3) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -7) {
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
                    case 10: {
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3
                                || bluetoothData.getCode() == -5
                                || bluetoothData.getCode() == -6
                                || bluetoothData.getCode() == -7) {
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
                    }
                    break;
                }
            }
        } else {
            // A reading that parsed to null skips the current device.
            flag = true;
            showPlayAnimation(2, "连接异常,正在连接下一个设备");
        }
    }

    /**
     * Rebuilds deviceTypes without every entry equal, after trimming, to the type, trims the
     * entries it keeps, and re-serialises recode. Example: {"1", " 3"} with type 3 becomes {"1"}
     * and recode ["1"]. Assigning a new array leaves the caller's original array untouched.
     */
    private void deleteString(int bluetoothType) {
        String[] deviceTypes = this.deviceTypes;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < deviceTypes.length; i++) {
            if (!deviceTypes[i].trim().equals(String.valueOf(bluetoothType))) {
                list.add(deviceTypes[i].trim());
            }
        }
        this.deviceTypes = new String[list.size()];
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                this.deviceTypes[i] = list.get(i);
            }
        }
        recode = new Gson().toJson(this.deviceTypes);
    }

    /**
     * Set true by bluetoothCallType and by the reconnect task on the timer thread;
     * judgmentStandards clears it on the first counted failure.
     */
    private boolean isMessage = true;

    /**
     * 关闭对应类型设备的连接
     *
     * @param bluetoothType
     */
    private void closeConnect(int bluetoothType) {
        // Destroys the helper for the type but keeps its reference, so openConnect can call its
        // create method again instead of building a new one; unknown types are ignored.
        switch (bluetoothType) {
            case 3:
                if (null != bluetoothSpo2)
                    bluetoothSpo2.onSpo2Destroy();
                break;
            case 1:
                if (null != bluetoothBlood)
                    bluetoothBlood.onBpDestroy();
                break;
            case 2:
                if (null != bluetoothBG)
                    bluetoothBG.onBGDestroy();
                break;
            case 10:
                if (null != bluetoothAnimalHeat)
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                break;
            case 4:
                if (null != bluetoothMeiLenWeight)
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                break;
        }
    }

    /**
     * @param bluetoothType 开启重新连接
     */
    private void openConnect(final int bluetoothType) {
        // Shows the attempt number, then replaces any earlier reconnect timer and schedules a
        // single attempt 3 s later on a Timer thread. The task reuses the kept helper when
        // present, otherwise builds one from the recorded name and address.
        showPlayAnimation(1, "连接失败,第" + no + "次重新连接中...");
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                // Re-arms the failure guard before reconnecting so a failure of this attempt can
                // count.
                isMessage = true;
                switch (bluetoothType) {
                    case 3:
                        if (null != bluetoothSpo2) {
                            bluetoothSpo2.onSpo2Create();
                        } else {
                            bluetoothSpo2 = new BluetoothSpo2(context, BluetoothLoopFilter.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothSpo2.onSpo2Create();
                        }
                        break;

                    case 1:
                        if (null != bluetoothBlood) {
                            bluetoothBlood.onBPCreate();
                        } else {
                            bluetoothBlood = new BluetoothBlood(context, BluetoothLoopFilter.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBlood.onBPCreate();
                        }
                        break;
                    case 2:
                        if (null != bluetoothBG) {
                            bluetoothBG.onBGCreate();
                        } else {
                            bluetoothBG = new BluetoothBG(context, BluetoothLoopFilter.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBG.onBGCreate();
                        }
                        break;
                    case 4:
                        if (bind.equals("0")) {
                            //获得这个Features,如果返回true,那么就可以支持BLE.
                            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                                if (null != bluetoothMeiLenWeight) {
                                    bluetoothMeiLenWeight.onMLWeightCreate();
                                } else {
                                    bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothLoopFilter.this, connectedDeviceName, connectedDeviceAddress);
                                    bluetoothMeiLenWeight.onMLWeightCreate();
                                }
                            } else {
                                showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                                flag = true;
                            }
                        }
                        break;
                    case 10:
                        if (null != bluetoothAnimalHeat) {
                            bluetoothAnimalHeat.onAnimalHeatCreate();
                        } else {
                            bluetoothAnimalHeat = new BluetoothAnimalHeat(context, BluetoothLoopFilter.this, connectedDeviceName, connectedDeviceAddress);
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
        timer.schedule(task, 3 * 1000);
    }


}

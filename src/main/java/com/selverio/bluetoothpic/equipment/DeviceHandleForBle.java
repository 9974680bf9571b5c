/*
 * Drives one Bluetooth LE measuring device per instance, from scan to decoded reading, and sends
 * every status and result to one listener as a Gson JSON string of BluetoothData. handleStart
 * scans when not connected. A matching scan result binds BluetoothLeService and connects to that
 * device. The receiver registered in the constructor then handles the connect, disconnect,
 * service-discovery and data broadcasts. bluetoothType selects the service and characteristic
 * UUIDs, the setup done after discovery, and how incoming bytes, ints or strings are decoded.
 * Timer work is posted through a Handler instead of running on Timer threads, and destory ends the
 * lifecycle by undoing the scan, timers, binding and receiver.
 */
package com.selverio.bluetoothpic.equipment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.bluetoothpic.model.AnimalHeat;
import com.selverio.bluetoothpic.model.BG;
import com.selverio.bluetoothpic.model.BP;
import com.selverio.bluetoothpic.model.BluetoothData;
import com.selverio.bluetoothpic.model.HC;
import com.selverio.bluetoothpic.model.MeiLenWeight;
import com.selverio.bluetoothpic.model.Spo2;
import com.selverio.bluetoothpic.utils.Convert;
import com.selverio.bluetoothpic.utils.DataUtil;
import com.selverio.bluetoothpic.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class DeviceHandleForBle {
    /**
     * Period in ms between repeated characteristic reads in handleMenlenDevice; TIMER_DELAY is the
     * wait before the first read.
     */
    public static final int TIMER_INTERVAL = 1500;
    public static final int TIMER_DELAY = 2000;
    /**
     * Shared limit for both the scan timer and the connect timer. When it passes without progress,
     * sign 9 or sign 3 is reported.
     */
    public static final int DEVICE_HANDLE_TIMEOUT = 20000;// ms
    /**
     * Chooses the UUIDs in initUuid, the setup in command and the decoder in dealwithResult. Any
     * value other than 1, 2, 3, 4, 5 or 10 leaves the UUIDs empty, so command does nothing.
     */
    private int bluetoothType; //蓝牙设备类型
    private Context mContext;
    private OnBleBPDataBackListener dataBackListener;
    private String deviceName;
    private String deviceAddress;
    /**
     * Set while startLeScan is active. contectDevice, destory and the scan timer check it to
     * decide whether a stop is still needed.
     */
    private boolean mScanning;//是否本次正在扫描
    private boolean mConnected = false;
    /**
     * True from contectDevice until either the CONNECTED broadcast or the connect timer clears it.
     */
    private boolean mConnecting;//是否正在连接设备
    private Timer mScanTimer;//扫描设备倒计时Timer
    private Timer mConnectTimer;//蓝牙连接设备倒计时Timer
    private boolean hasBindService;
    /**
     * One-shot guard. Types 1, 3, 5 and 10 deliver at most one reading per round, and handleStart
     * resets the guard to open a new round.
     */
    private boolean mDataBack = false;//数据返回标志位
    private BluetoothLeService mBluetoothLeService;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    /**
     * Characteristic that readings arrive on. Set by command when the target service is found.
     */
    private BluetoothGattCharacteristic mCharacteristic;   //操作对象  
    /**
     * Write target for setup commands and set(). Only types 2 and 10 name one, so for other types
     * it stays unset.
     */
    private BluetoothGattCharacteristic mCommandCharacteristic;   //命令对象  

    /**
     * Compared against UUID.toString(), which gives lowercase hex, so these constants must stay
     * lowercase to match.
     */
    String targetService = "";
    String target_comm_Charact = "";
    String target_data_Charact = "";
    private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
    /**
     * Type 5 frame assembly state: true between a frame header and its closing 0x55 byte, while
     * strCachedata gathers the chunks.
     */
    boolean isReading;
    boolean isReadingVersion;
    int mIndex;
    String strCachedata = "";
    /**
     * Type 10 only. Set by the first READY result and cleared once a temperature is delivered, so
     * the next READY is reported again.
     */
    private boolean mReady = false;

    public interface OnBleBPDataBackListener {
        void onBleBPDataBack(String deviceInfo);
    }


    /**
     * Registers the GATT receiver right away, so each instance must later be released with
     * destory. Otherwise the registration outlives the instance.
     */
    public DeviceHandleForBle(Context context, OnBleBPDataBackListener dataBackListener, int bluetoothType) {
        this.mContext = context;
        this.dataBackListener = dataBackListener;
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.bluetoothType = bluetoothType;
        // Must run after bluetoothType is assigned, because the UUID choice depends on it.
        initUuid();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        filter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        mContext.registerReceiver(mGattUpdateReceiver, filter);
    }

    /**
     * Receives the service once bindService from contectDevice succeeds. Only after this can the
     * chosen address be connected.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If initialization fails, sign 5 is reported and no connect is attempted.
            if (!mBluetoothLeService.initialize()) {
                //蓝牙不可用
                makeSignBack(5);
                return;
            }
            makeSignBack(2);
            // deviceAddress was stored by the scan callback just before binding, so this connects
            // to the device that matched.
            mBluetoothLeService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };
    /**
     * Routes the service's broadcasts. CONNECTED is reported only on a change from disconnected,
     * while DISCONNECTED reports sign 3 every time it arrives.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                if (!mConnected) {
                    mConnected = true;
                    makeSignBack(1);
                    // A successful connection stops the pending connect timeout, so it cannot
                    // later disconnect and report failure.
                    if (mConnecting) {
                        mConnectTimer.cancel();
                        mConnecting = false;
                    }
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                if (mConnected) {
                    mConnected = false;
                }
                makeSignBack(3);
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                //获取服务列表,然后操作所需的特征  
                List<BluetoothGattService> gattServies = mBluetoothLeService.getSupportedGattServices();
                // Discovery completes the connection path; command then selects the
                // characteristics and starts notifications or polling for this type.
                command(gattServies);
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {//通知到达,接收数据  
                dealwithResult(intent);
            }
        }
    };

    /**
     * Checked by the type 4 polling task; delivering a type 2 or type 4 reading clears it so the
     * polling stops reading.
     */
    private boolean isWaitingData = true;

    /**
     * Starts a measurement round. Clearing mDataBack lets the next reading through, and an
     * existing connection is reported as sign 1 without scanning again.
     */
    public void handleStart() {
        mDataBack = false;
        if (!mConnected) {
            scanLeDevice(true);
        } else {
            // The type 4 device is polled, not notified, so a reused connection must restart the
            // read timer.
            if (bluetoothType == 4) {
                makeSignBack(1);
                handleMenlenDevice();
            } else {
                makeSignBack(1);
            }
        }
    }

    /**
     * Fills the target UUID strings for the device type. Types 3 and 5 share the same service and
     * data characteristic and differ only in decoding.
     */
    private void initUuid() {
        switch (bluetoothType) {
            case 1:
                targetService = "00001810-0000-1000-8000-00805f9b34fb";
                target_data_Charact = "00002a35-0000-1000-8000-00805f9b34fb";
                break;
            case 2:
                targetService = "0003cdd0-0000-1000-8000-00805f9b0131";
                target_data_Charact = "0003cdd1-0000-1000-8000-00805f9b0131";
                target_comm_Charact = "0003cdd2-0000-1000-8000-00805f9b0131";
                break;
            case 3:
                targetService = "0000fff0-0000-1000-8000-00805f9b34fb";
                target_data_Charact = "0000fff6-0000-1000-8000-00805f9b34fb";
                break;
            case 4:
                targetService = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";
                target_data_Charact = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
                break;
            case 5:
                targetService = "0000fff0-0000-1000-8000-00805f9b34fb";
                target_data_Charact = "0000fff6-0000-1000-8000-00805f9b34fb";
                break;
            case 10:
                targetService = "0000ffb0-0000-1000-8000-00805f9b34fb";
                target_comm_Charact = "0000ffb1-0000-1000-8000-00805f9b34fb";
                target_data_Charact = "0000ffb2-0000-1000-8000-00805f9b34fb";
                break;
        }
    }

    /**
     * 开始或停止扫描设备
     */
    private void scanLeDevice(final boolean enable) {
        // Built lazily and reused, because stopLeScan must receive the same callback object that
        // startLeScan was given.
        if (null == mLeScanCallback)
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
                    // Unnamed devices are skipped, because the matching below is done by name
                    // substrings.
                    if (device.getName() == null || "null".equals(device.getName()))
                        return;
                    LogCat.e("onLeScan:" + device.getName());
                    switch (bluetoothType) {
                        case 1:
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 10:
                            // The first advertiser whose name contains any of the listed
                            // substrings becomes the target, whatever the configured type among
                            // these five. Type 1 never connects from here.
                            if (device.getName().contains("Vivachek") || device.getName().contains("VScale") || device.getName().contains("HC-801B")|| device.getName().contains("HC-301B")|| device.getName().contains("MEDXING-IRT")) {
                                deviceName = device.getName();
                                deviceAddress = device.getAddress();
                                contectDevice();
                            } else
                                return;
                            break;
                    }
                }
            };
        // Starting also arms the 20 s scan timer, so a scan with no match reports sign 9 and stops
        // itself.
        if (enable) {
            mScanning = true;
            startScanTimer();
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Stops the scan before connecting and arms the connect timeout. The service is bound only
     * once; later calls reuse the bound service and just connect.
     */
    private void contectDevice() {
        Log.e("findDevice", "设备--" + deviceName + "\naddress-" + deviceAddress);
        if (mScanning) {
            mScanTimer.cancel();
            scanLeDevice(false);
        }
        mConnecting = true;
        startConnectTimer();
        if (!hasBindService) {
            Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
            // bindService's return value marks the binding, so a failed bind is tried again on the
            // next match.
            hasBindService = mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            if (null != mBluetoothLeService)
                mBluetoothLeService.connect(deviceAddress);
        }
    }

    /**
     * Selects the data characteristic, and the command characteristic if one is named, from the
     * first service whose UUID matches. Then it performs the type-specific start-up.
     */
    private void command(List<BluetoothGattService> gattServices) {
        if (TextUtils.isEmpty(targetService)) {
            return;
        }

        for (BluetoothGattService gattService : gattServices) {
            if (gattService.getUuid().toString().equals(targetService)) {
                mCharacteristic = gattService.getCharacteristic(UUID.fromString(target_data_Charact));
                if(!TextUtils.isEmpty(target_comm_Charact)) {
                    mCommandCharacteristic = gattService.getCharacteristic(UUID.fromString(target_comm_Charact));
                }
                break;
            }
        }

        // Without the data characteristic nothing is enabled, and the device produces no readings
        // for this connection.
        if (mCharacteristic == null) {
            return;
        }


        switch (bluetoothType) {
            case 1:
                mBluetoothLeService.setCharacteristicNotification(mCharacteristic, true);
                break;
            // Type 2 sends the getComm(1) command before turning on notifications for readings.
            case 2:
                mCommandCharacteristic.setValue(Utils.getComm(1));
                mBluetoothLeService.writeCharacteristic(mCommandCharacteristic);
                mBluetoothLeService.setCharacteristicNotification(mCharacteristic, true);
                break;
            case 3:
            case 5:
                mBluetoothLeService.setCharacteristicNotification(mCharacteristic, true);
                break;
            // Type 4 is read by polling, not by notification.
            case 4:
                handleMenlenDevice();
                break;
            case 10:
                // Type 10 writes this fixed two-byte command and then enables notifications on the
                // data characteristic.
                mCommandCharacteristic.setValue(new byte[]{0x06,0x01});
                mBluetoothLeService.writeCharacteristic(mCommandCharacteristic);
                mBluetoothLeService.setCharacteristicNotification(mCharacteristic, true);
                break;
        }
    }

    /**
     * Sends Utils.getComm(strs) to the device. It needs mCommandCharacteristic and the service, so
     * it is only usable after discovery on type 2 or 10.
     */
    public void set(int strs) {
        mCommandCharacteristic.setValue(Utils.getComm(strs));
        mBluetoothLeService.writeCharacteristic(mCommandCharacteristic);
    }

    /**
     * Restarts a repeating read: the first read comes after 2000 ms, then one every 1500 ms. Each
     * read only happens while connected, still waiting and bound. Results come back as
     * DATA_AVAILABLE broadcasts.
     */
    public void handleMenlenDevice() {
        isWaitingData = true;
        // Cancelling first prevents two polling timers from running after repeated calls.
        if (null != mTimer)
            mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Posting moves the read from the Timer thread to the Handler's thread, which is
                // also where the other timer tasks update the shared flags.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnected && isWaitingData && mBluetoothLeService != null) {
                            mBluetoothLeService.readCharacteristic(mCharacteristic);
                        }
                    }
                });
            }
        }, TIMER_DELAY, TIMER_INTERVAL);
    }

    /**
     * Decodes one DATA_AVAILABLE broadcast according to bluetoothType. It reports a reading as
     * code 0 JSON or a problem as a negative sign.
     */
    private void dealwithResult(Intent intent) {
        switch (bluetoothType) {
            case 10:
                byte[] bytes = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                if(null == bytes || bytes.length <= 0)
                    return;
                String strResult = DataUtil.getResults("MEDXING-IRT", bytes, bytes.length);
                // READY is reported once as sign 4. Any other string falls through to the
                // temperature parse.
                if(strResult.equals("READY") && !mReady){
                    mReady = true;
                    mDataBack = false;
                    makeSignBack(4);//准备好状态
                }else{
                    // The temperature comes from the first comma part after its colon. For
                    // example, "体温:36.5,X:25.0" gives thermometer 36.5 and environment 25.0.
                    if(strResult.contains("体温") && strResult.contains(",") && strResult.contains(":")){
                        String[] strs = strResult.split(",");
                        String[] heatParts = strs[0].split(":");
                        if (heatParts.length < 2)
                            return;
                        AnimalHeat animalHeat = new AnimalHeat();
                        animalHeat.setThermometer(heatParts[1]);
                        if (strs.length > 1) {
                            String[] envParts = strs[1].split(":");
                            // An environment value containing a space is left unset.
                            if (envParts.length > 1 && !envParts[1].contains(" ")) {
                                animalHeat.setEnvironmentTemperature(envParts[1]);
                            }
                        }
                        if (null != dataBackListener) {
                            if (mDataBack)
                                return;
                            mDataBack = true;
                            // Clearing mReady lets the device's next READY be reported for a
                            // following round.
                            mReady = false;
                            BluetoothData<AnimalHeat> data = new BluetoothData<>();
                            data.setData(animalHeat);
                            data.setCode(0);
                            data.setMessage("success");
                            Gson gson = new Gson();
                            dataBackListener.onBleBPDataBack(gson.toJson(data));
                        }
                    }
                }
                break;
            case 2:
                byte[] byteValue = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                BluetoothData mData = new BluetoothData();
                // Frames shorter than 10 bytes cannot hold the marker bytes at 5, 6 and 9, so they
                // are reported as sign 8.
                if (StringUtils.isEmpty(byteValue) || byteValue.length < 10) {
                    makeSignBack(8);
                    return;
                } else {
                    if (byteValue[5] == 18 && byteValue[6] == 102) {
                        // Byte 9 carries the strip or sample state. Each state except the result
                        // is passed on as a sign 10 text message.
                        switch (byteValue[9]) {
                            case 17:
                                makeSignBack(10, "试纸已插入");
                                break;
                            case 34:
                                makeSignBack(10, "等待加血");
                                break;
                            case 51:
                                makeSignBack(10, "已加血");
                                break;
                            case 68:
                                if (byteValue.length < 13) {
                                    makeSignBack(8);
                                    break;
                                }
                                BG bg = new BG();
                                // Byte 10 counts tens and byte 11 tenths; for example, bytes 5 and
                                // 3 give 5*10 + 3/10.0 = 50.3.
                                double sessionStr1 = byteValue[10] * 10 + byteValue[11] / 10.0;
                                bg.setBg(sessionStr1 + "");
                                LogCat.e("测试结果:" + (byteValue[11]) / 10.0);
                                LogCat.e("liquid source code:" + String.format("%02x", byteValue[12]) + "\n" + "11为血液  22为质控液");
                                mData.setCode(0);
                                mData.setMessage("success");
                                mData.setData(bg);
                                if (null != dataBackListener) {
                                    // This reading has no mDataBack guard, so each result frame is
                                    // delivered.
                                    isWaitingData = false;
                                    Gson gson = new Gson();
                                    dataBackListener.onBleBPDataBack(gson.toJson(mData));
                                }
                                break;
                            case 85:
                                makeSignBack(8);
                                break;
                        }
                    } else if ((byteValue[5] & 0xFF) == 210 && byteValue[6] == 102) {
                        makeSignBack(10, "试纸已拔出");
                    }
                }
                break;
            case 1:
                byte[] bpValue = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                // Needs at least 15 bytes, because the pulse is at index 14.
                if (StringUtils.isEmpty(bpValue) || bpValue.length < 15) {
                    makeSignBack(8);
                } else {
                    BP bp = new BP();
                    // The & 0xFF mask reads each byte as unsigned; a raw byte of -126 becomes 130
                    // instead of a negative pressure.
                    bp.setSbp((bpValue[1] & 0xFF) + "");
                    bp.setDbp((bpValue[3] & 0xFF) + "");
                    bp.setPulse((bpValue[14] & 0xFF) + "");
                    if (null != dataBackListener) {
                        if (mDataBack)
                            return;
                        mDataBack = true;
                        BluetoothData<BP> data = new BluetoothData<>();
                        data.setData(bp);
                        data.setCode(0);
                        data.setMessage("success");
                        Gson gson = new Gson();
                        dataBackListener.onBleBPDataBack(gson.toJson(data));
                    }
                }
                break;
            case 3:
                // This type arrives as an int array, with pulse at index 0 and SpO2 at index 1.
                int[] s = intent.getIntArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                if (s == null || s.length < 2) {
                    makeSignBack(8);
                    return;
                }
                int pluse = s[0];
                int spo2 = s[1];
                if (null != dataBackListener) {
                    if (mDataBack)
                        return;
                    mDataBack = true;
                    BluetoothData<Spo2> data = new BluetoothData<>();
                    Spo2 spo21 = new Spo2();
                    spo21.setSpo2(spo2 + "");
                    spo21.setPulse(pluse + "");
                    data.setData(spo21);
                    data.setCode(0);
                    data.setMessage("success");
                    Gson gson = new Gson();
                    dataBackListener.onBleBPDataBack(gson.toJson(data));
                }
                break;
            case 4:
                // The weight arrives as text and is forwarded unchanged as the weight.
                String ss = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                if (StringUtils.isEmpty(ss)) {
                    makeSignBack(8);
                    return;
                }
                // A "0.0" reading is dropped and polling continues, so the weight is sent only
                // after a nonzero read.
                if (ss.equals("0.0")) {
                    return;
                }
                // A real weight ends the polling timer started by handleMenlenDevice.
                if (null != mTimer)
                    mTimer.cancel();
                BluetoothData<MeiLenWeight> data = new BluetoothData<>();
                MeiLenWeight meiLenWeight = new MeiLenWeight();
                meiLenWeight.setWeight(ss);
                data.setData(meiLenWeight);
                if (null != dataBackListener) {
                    isWaitingData = false;
                    Gson gson = new Gson();
                    dataBackListener.onBleBPDataBack(gson.toJson(data));
                }
                break;
            case 5:
                // Reuses the bytes local declared in the type 10 branch, since a switch shares one
                // scope.
                bytes = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                /*
                 * 数据帧前3个字节0xaa aa ee，则确定一帧数据的开始，0x55为一帧的结束
                 */
                if (bytes != null && bytes.length > 0) {
                    int lens = 0;
                    // A header resets the cache, so a new frame discards any unfinished one.
                    // Chunks that arrive before any header are ignored.
                    if (bytes.length >= 3 && bytes[0] == -86 && bytes[1] == -86 && bytes[2] == -18) {
                        //帧头
                        isReading = true;
                        strCachedata = "";
                    }
                    lens = bytes.length;
                    // Chunks are kept as text and joined, because one frame can span several
                    // notifications. For example, a header chunk and a later chunk ending in 0x55
                    // are decoded together once.
                    if (isReading) {
                        strCachedata += Utils.byteArrayToString(bytes);
                        if (bytes[lens - 1] == 0x55) {
                            //帧尾
                            isReading = false;
                            byte[] array = null;
                            try {
                                // Converts the joined text back to bytes; a ConvertException is
                                // only printed, and the next header starts fresh.
                                array = Convert.toByteArray(strCachedata);
                                String asd = DataUtil.getResults("FAT:HC-301B", array, array.length);
                                if (null != dataBackListener) {
                                    if (mDataBack)
                                        return;
                                    mDataBack = true;
                                    // Only results containing both "," and ":" are parsed by Gson
                                    // into HC and delivered.
                                    if (asd.contains(",") && asd.contains(":")) {
                                        BluetoothData<HC> dataa = new BluetoothData<>();
                                        Gson gsonn = new Gson();
                                        HC hs = gsonn.fromJson(asd, new TypeToken<HC>() {
                                        }.getType());
                                        dataa.setData(hs);
                                        dataa.setCode(0);
                                        dataa.setMessage("success");
                                        dataBackListener.onBleBPDataBack(gsonn.toJson(dataa));
                                    }
                                }
                            } catch (Convert.ConvertException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Polling timer for type 4, owned by handleMenlenDevice and cancelled by a type 4 reading or
     * destory.
     */
    private Timer mTimer;

    /**
     * Turns an internal sign number into a negative status code and message for the listener.
     * Unknown numbers send a BluetoothData with neither field set.
     */
    private void makeSignBack(int sign) {
        BluetoothData mData = new BluetoothData();
        switch (sign) {
            case 1:
                mData.setCode(-1);
                mData.setMessage("成功连接到" + deviceName);
                break;
            case 2:
                mData.setCode(-2);
                mData.setMessage("尝试与" + deviceName + "连接");
                break;
            case 3:
                mData.setCode(-3);
                mData.setMessage("未连接到" + deviceName);
                break;
            case 4:
                mData.setCode(-4);
                mData.setMessage("与" + deviceName + "已建立连接响应");
                break;
            case 5:
                mData.setCode(-5);
                mData.setMessage("蓝牙不可用");
                break;
            case 8:
                mData.setCode(-8);
                mData.setMessage("数据错误");
                break;
            case 9:
                mData.setCode(-9);
                mData.setMessage("未搜索到附近的" + Utils.getBluetoothName(bluetoothType) + "设备");
                break;
            case 10:
                mData.setCode(-10);
                mData.setMessage("");
                break;
            // Sign values 6 and 7 also land here with nothing set.
            default:
                break;
        }
        if (null != dataBackListener) {
            Gson gson = new Gson();
            dataBackListener.onBleBPDataBack(gson.toJson(mData));
        }
    }
    /**
     * Same mapping as the one-argument form, but for sign 10 the caller's text becomes the
     * message; every other sign ignores msg.
     */
    private void makeSignBack(int sign, String msg) {
        BluetoothData mData = new BluetoothData();
        switch (sign) {
            case 1:
                mData.setCode(-1);
                mData.setMessage("成功连接到" + deviceName);
                break;
            case 2:
                mData.setCode(-2);
                mData.setMessage("尝试与" + deviceName + "连接");
                break;
            case 3:
                mData.setCode(-3);
                mData.setMessage("未连接到" + deviceName);
                break;
            case 4:
                mData.setCode(-4);
                mData.setMessage("与" + deviceName + "已建立连接响应");
                break;
            case 5:
                mData.setCode(-5);
                mData.setMessage("蓝牙不可用");
                break;
            case 8:
                mData.setCode(-8);
                mData.setMessage("数据错误");
                break;
            case 9:
                mData.setCode(-9);
                mData.setMessage("未搜索到附近的" + Utils.getBluetoothName(bluetoothType) + "设备");
                break;
            case 10:
                mData.setCode(-10);
                mData.setMessage(msg);
                break;
            default:
                break;
        }
        if (null != dataBackListener) {
            Gson gson = new Gson();
            dataBackListener.onBleBPDataBack(gson.toJson(mData));
        }
    }

    /**
     * Reports sign 9 and stops scanning if still scanning after 20000 ms. Restarting it cancels
     * the previous timer, so only the latest scan is timed.
     */
    public void startScanTimer() {
        if (null != mScanTimer)
            mScanTimer.cancel();
        mScanTimer = new Timer();
        mScanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // contectDevice clears mScanning after a match, so this check keeps a late
                        // timer from reporting a found device as missing.
                        if (mScanning) {
                            makeSignBack(9);
                            scanLeDevice(false);
                        }
                    }
                });
            }
        }, DEVICE_HANDLE_TIMEOUT);
    }

    /**
     * Gives a connection attempt 20000 ms. If neither CONNECTED arrived nor the attempt was
     * abandoned, it disconnects and reports sign 3.
     */
    private void startConnectTimer() {
        if (null != mConnectTimer)
            mConnectTimer.cancel();
        mConnectTimer = new Timer();
        mConnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mConnected && mConnecting) {
                            mConnecting = false;
                            if (mBluetoothLeService != null)
                                mBluetoothLeService.disconnect();
                            makeSignBack(3);
                        }
                    }
                });
            }
        }, DEVICE_HANDLE_TIMEOUT);
    }

    /**
     * The no-argument constructor ties this Handler to the Looper of the thread building the
     * instance, so every timer task runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * mConnected is cleared only when the service is bound; otherwise it is left as it was.
     */
    public void disconnect() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
            mConnected = false;
        }
    }

    /**
     * Tears down in order: scan, connect timer, connection, binding, polling timer, then the
     * receiver. Call it once per instance, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void destory() {
        if (mScanning) {
            mScanTimer.cancel();
            scanLeDevice(false);
        }
        if (null != mConnectTimer) {
            mConnectTimer.cancel();
        }
        mConnecting = false;
        disconnect();
        // hasBindService is not cleared here, so this instance is not meant to be reused after
        // destory.
        if (hasBindService) {
            mContext.unbindService(mServiceConnection);
            if (mBluetoothLeService != null) {
                mBluetoothLeService = null;
            }
        }
        if (null != mTimer) {
            mTimer.cancel();
        }
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }
}

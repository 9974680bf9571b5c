/*
 * Runs one Bluetooth measuring or ID-card session for a device type given as an integer code, and
 * passes each report to the caller as a JSON string. The constructor reads the device name,
 * address and bind flag from the device record. show() builds the helper for that type and, on the
 * classic path, starts ThreadShow, which waits threadTime ms and posts a message so handlertime
 * calls the helper's create method. Each helper reports through one of the listener methods; these
 * parse the JSON into BluetoothData, and judgmentStandards then uses the status code to decide
 * whether to forward it, play a sound or end the session. dismiss() cancels the pending start,
 * stops the waiting thread and destroys the helper, using the shared bluetoothType, bind and index
 * fields.
 */
package com.selverio.bluetoothpic.equipment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.android.common.utils.LogCat;
import com.selverio.bluetoothpic.model.AnimalHeat;
import com.selverio.bluetoothpic.model.BG;
import com.selverio.bluetoothpic.model.BP;
import com.selverio.bluetoothpic.model.BluetoothData;
import com.selverio.bluetoothpic.model.BluetoothInformationHttp;
import com.selverio.bluetoothpic.model.MeiLenWeight;
import com.selverio.bluetoothpic.model.PersonalInformation;
import com.selverio.bluetoothpic.model.Spo2;
import com.selverio.bluetoothpic.model.Weight;
import com.selverio.bluetoothpic.utils.MusicPlayer;
import com.selverio.bluetoothpic.utils.Utils;

/**
 * Implements every helper's listener interface, so one instance can be passed as the callback to
 * whichever helper show() creates. Each listener method sends its report into judgmentStandards.
 */
public class BluetoothConnectProcessor implements BluetoothIDCard.OnIDCardBack, BluetoothSpo2.OnSpo2Back, BluetoothWeight.OnWeightBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothBG.OnBGBack, BluetoothMLWeight.OnMLWeightBack, BluetoothMLWeight2.OnMLWeightBack2, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothHC.OnHCBack, BluetoothBloodLoop.OnBPLoopBack, BluetoothBloodLoopBle.OnBleBPDataBackListener, BluetoothBloodLoopMaiBoBo.OnMaiBoBoBPDataBackListener, BluetoothAnimalHeatBle.OnHeatDataBackListener {
    private Context context;

    /**
     * Device type code. 1, 2, 3, 4, 5, 10, 97, 98 and 99 select helpers; 6 to 9 are accepted but
     * create and start nothing.
     */
    private int bluetoothType = 0;

    private String connectedDeviceName;
    private String connectedDeviceAddress;
    /**
     * "0" selects the BLE branches in show(), dismiss() and judgmentStandards, and "1" is also
     * checked for type 4. It stays null when the constructor gets no device data, so types 1, 4
     * and 10 need that data.
     */
    private String bind;
    private OnBluetoothConnectBack mcallback;
    /**
     * Last report parsed by a listener method. Only its status code is read.
     */
    private BluetoothData<?> bluetoothData;
    /**
     * Holds the single pending ThreadShow. It is non-null from show() until dismiss() clears it,
     * which keeps a second show() from starting another timer.
     */
    private Thread thread;
    private BluetoothIDCard bluetoothIDCard;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothWeight bluetoothWeight;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothAnimalHeatBle bluetoothAnimalHeatBle;
    private BluetoothBG bluetoothBG;
    private BluetoothMLWeight2 meilenWeight2;
    private BluetoothMLWeight meilenWeight;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothHC mBluetoothHC;
    private BluetoothListReturns bluetoothListReturns;
    private BluetoothBloodLoop mBluetoothBloodLoop;
    private BluetoothBloodLoopBle bloodLoopBle;
    private BluetoothBloodLoopMaiBoBo bloodLoopMaiBoBo;
    /**
     * Delay in milliseconds that ThreadShow sleeps before posting the start message. handlertime
     * raises it to 9000 for type 4 and 13000 for type 99, and the new value applies only to the
     * next ThreadShow, because the current one has already slept.
     */
    private int threadTime = 3333;  //时间初始化

    /**
     * mDeviceData may be null. In that case name, address and bind stay null and only types 2, 3,
     * 5, 97, 98 and 99 can run without a null bind.
     */
    public BluetoothConnectProcessor(Context context, OnBluetoothConnectBack mcallback, int type, BluetoothInformationHttp mDeviceData) {
        this.bluetoothType = type;
        this.context = context;
        if (mDeviceData != null) {
            this.connectedDeviceName = mDeviceData.getBtcode();
            this.connectedDeviceAddress = mDeviceData.getDeviceaddress();
            this.bind = mDeviceData.getBind();
            // Builds a BluetoothDevice from the stored address only so Utils.checkBleDevice can
            // classify it. When it accepts the device, bind is forced to "0" whatever the record
            // said.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connectedDeviceAddress);
            if (Utils.checkBleDevice(device)) {
                bind = "0";
            }
        }
        this.mcallback = mcallback;
    }

    /**
     * Creates the helper for bluetoothType. The classic-connection types 1, 2, 3, 5, 10 and 99
     * wait for ThreadShow and handlertime before the helper is started. The BLE types 4, 97 and 98
     * call onMLWeightCreate() at once. On the BLE blood-pressure and temperature paths no
     * ThreadShow is started.
     */
    public void show() {
        // Marks the session as running. dismiss() resets this to 0, and the type-4 branch of
        // judgmentStandards uses that reset to decide whether to call dismiss() again.
        index = 9;
        switch (bluetoothType) {
            case 1:      //血压
                // BLE helpers are only built when the phone reports the BLE feature. Without it
                // the BLE branch leaves every blood-pressure field null.
                if (bind.equals("0")) {
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//手机支持ble蓝牙服务
                        bloodLoopBle = new BluetoothBloodLoopBle(context, this, connectedDeviceName, connectedDeviceAddress);
                    }
                } else {
                    // Device names containing this literal get the MaiBoBo helper, which takes no
                    // address. handlertime only calls onBPCreate() on mBluetoothBloodLoop, so this
                    // helper is never started from there.
                    if(connectedDeviceName.contains("RBP1702010169")){
                        bloodLoopMaiBoBo = new BluetoothBloodLoopMaiBoBo(context,this,connectedDeviceName);
                    }else{
                        mBluetoothBloodLoop = new BluetoothBloodLoop(context, this, connectedDeviceName, connectedDeviceAddress);
                    }

                    // Guard against a second timer thread. It only matters if show() is called
                    // again before dismiss() clears the field.
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }


                break;
            case 2:      //血糖
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 3:      //血氧
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 4:
                // Weight type 4 does something only on the BLE path. With bind "1", show() creates
                // nothing and starts no timer.
                if (bind.equals("0")) {
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//手机支持ble蓝牙服务
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();

                    }
                }

                break;
            case 5:
                mBluetoothHC = new BluetoothHC(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            // Types 6 to 9 have no helper here. show() and dismiss() do nothing for them, and
            // judgmentStandards drops any of their reports except code 0.
            case 6:

                break;
            case 7:


                break;
            case 8:


                break;
            case 9:

                break;
            case 10:
                if (bind.equals("0")) {
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//手机支持ble蓝牙服务
                        bluetoothAnimalHeatBle = new BluetoothAnimalHeatBle(context, this, connectedDeviceName, connectedDeviceAddress);
                    }
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName,
                            connectedDeviceAddress);
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;
            case 98:      //美伦二代
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//手机支持ble蓝牙服务
                    // Types 98 and 97 take no name or address, only the context and this listener.
                    // Reassigning bluetoothType keeps the value it already had.
                    meilenWeight = new BluetoothMLWeight(context, this);
                    bluetoothType = 98;
                    meilenWeight.onMLWeightCreate();
                }
                break;
            case 99:      //身份证
                // The ID-card reader uses the timer path. Once it fires, handlertime raises
                // threadTime to 13000 before calling bluetoothCard().
                bluetoothIDCard = new BluetoothIDCard(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 97:  //美伦四代
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//手机支持ble蓝牙服务
                    meilenWeight2 = new BluetoothMLWeight2(context, this);
                    bluetoothType = 97;
                    meilenWeight2.onMLWeightCreate();
                }
                break;

        }
    }

    private void setView() {

    }

    /**
     * Session marker: 1 at construction, 9 after show(), 0 after dismiss().
     */
    int index = 1;

    /**
     * Builds an empty BluetoothData with code -3, serializes it with Gson and hands it to the
     * callback for types 1, 2, 3, 4 and 10. Types 5 and 99 send nothing.
     */
    private void stopDetect() {
        switch (bluetoothType) {
            case 1://"开始血压检测":
                BluetoothData data1 = new BluetoothData<PersonalInformation>();
                data1.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(data1));
                break;
            case 2:// "开始血糖检测":
                BluetoothData data2 = new BluetoothData<PersonalInformation>();
                data2.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(data2));
                break;
            case 3://"开始血氧检测":
                BluetoothData data3 = new BluetoothData<PersonalInformation>();
                data3.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(data3));
                break;
            case 4://		"开始体重检测":
                BluetoothData data4 = new BluetoothData<PersonalInformation>();
                data4.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(data4));
                break;
            case 5://             "开始耳温检测":
                break;
            case 10://        "开始体温检测":
                BluetoothData data11 = new BluetoothData<PersonalInformation>();
                data11.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(data11));
                break;
            case 99://"读取身份证信息":
                break;
        }

    }

    /**
     * Ends the session. Setting index to 0 comes first, so a type-4 report arriving afterwards is
     * recognised as post-dismiss.
     */
    public void dismiss() {
        index = 0;
        // Interrupting only matters while ThreadShow is still sleeping. A message it has already
        // posted is removed here, and the field is cleared so that show() can start a new thread.
        handlertime.removeMessages(1);
        if (thread != null) {
            thread.interrupt();
            thread = null;
            System.out.println("关闭线程");
        }
        // Only the helper matching the current bluetoothType is destroyed. Calling this with a
        // different type leaves the others alive.
        switch (bluetoothType) {
            case 1:  //血压
                // The BLE helper is tried first. If bind is "0" but no BLE helper exists, control
                // falls to the classic and MaiBoBo checks, and those fields are null on that path.
                if (bind.equals("0") && bloodLoopBle != null) {
                    bloodLoopBle.destory();
                    bloodLoopBle = null;
                } else if (mBluetoothBloodLoop != null) {
                    mBluetoothBloodLoop.onBpDestroy();
                    mBluetoothBloodLoop = null;
                } else if (bloodLoopMaiBoBo != null) {
                    bloodLoopMaiBoBo.onDestory();

                    bloodLoopMaiBoBo = null;
                }
                break;
            case 2://血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();

                    bluetoothBG = null;
                }
                break;
            case 3://血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                    bluetoothSpo2 = null;
                }

                break;
            case 4:
                // With bind "1" no weight helper was created, so there is nothing to destroy.
                if (bind.equals("0")) {
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightDestroy();
                        bluetoothMeiLenWeight = null;
                    }
                }
                break;
            case 5:
                // Unlike most branches, types 5, 98 and 97 keep the helper reference after
                // destroying it. A later handler message for types 5 or 98 would reach the same
                // object.
                if (mBluetoothHC != null) {
                    mBluetoothHC.onHCDestroy();
                }
                break;
            case 6: //

                break;
            case 7: //

                break;
            case 8: //

                break;
            case 9: //

                break;
            case 10: //

                if (bind.equals("0") && bluetoothAnimalHeatBle != null) {
                    bluetoothAnimalHeatBle.destory();
                    bluetoothAnimalHeatBle = null;
                } else if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                    bluetoothAnimalHeat = null;
                }


                break;
            case 99: //

                break;
            case 98: //美伦二代

                if (meilenWeight != null) {
                    meilenWeight.onMLWeightDestroy();
                }

                break;
            case 97: //美伦四代

                if (meilenWeight2 != null) {
                    meilenWeight2.onMLWeightDestroy();
                }

                break;
        }

    }

    /**
     * Decides what happens to a parsed report. type is the session's bluetoothType, not the kind
     * of payload. Code 0 is forwarded with sound 2 for every type. For other codes the rules are
     * per type, and -2 and -4 are silently dropped for types 1, 2, 3, 5 and 10.
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int type, String result) {
        // result is logged as received, before any filtering.
        LogCat.e(result.toString());
        // A null parse result is ignored and nothing reaches the callback.
        if (bluetoothData != null) {
            if (bluetoothData.getCode() == 0) {    //当连接成功现实连接成功图片
                MusicPlayer.getInstance(context).play(2);
                mcallback.onBluetoothConnectDataBack(result);

            } else {
                switch (type) {

                    case 1:  //血压

                        // Code -1 (measuring) plays sound 1 and forwards. Any code other than -1,
                        // -2 and -4 is forwarded without sound.
                        if (bluetoothData.getCode() == -1) { //如果是正在检测
                            MusicPlayer.getInstance(context).play(1);

                            mcallback.onBluetoothConnectDataBack(result);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {//如果是结束检测
                            ;
                        } else {
                            mcallback.onBluetoothConnectDataBack(result);
                        }

                        break;
                    case 2://血糖
                        if (bluetoothData.getCode() == -1) { //如果是正在检测
                            MusicPlayer.getInstance(context).play(1);
                            mcallback.onBluetoothConnectDataBack(result);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {//如果是结束检测

                        } else {
                            mcallback.onBluetoothConnectDataBack(result);
                        }
                        break;
                    case 3://血氧
                        if (bluetoothData.getCode() == -1) { //如果是正在检测
                            // Only the Spo2 branch writes mConnected. It is true after -1 and
                            // false after -5, -6 or -8, and every other code leaves it unchanged.
                            mConnected = true;
                            MusicPlayer.getInstance(context).play(1);
                            mcallback.onBluetoothConnectDataBack(result);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                        } else if (bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6) {
                            mConnected = false;
                            mcallback.onBluetoothConnectDataBack(result);
                        } else if (bluetoothData.getCode() == -8) {// 手指松开
                            mConnected = false;
                            mcallback.onBluetoothConnectDataBack(result);
                            dismiss();
                        } else {
                            mcallback.onBluetoothConnectDataBack(result);
                        }
                        break;
                    case 4://体重
                        // With bind "1" every nonzero report is forwarded. Once dismiss() has set
                        // index to 0, each later report also calls dismiss() again.
                        if (bind.equals("1")) {
                            if (index == 0) {
                                mcallback.onBluetoothConnectDataBack(result);
                                dismiss();
                            } else {

                                mcallback.onBluetoothConnectDataBack(result);
                            }
                        } else if (bind.equals("0")) {
                            if (bluetoothData.getCode() == -1) {
                            } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                            } else if (bluetoothData.getCode() == -7) {
                                mcallback.onBluetoothConnectDataBack(result);
                                dismiss();
                            }
                        }

                        break;
                    case 5: //耳温
                        // Types 5 and 10 forward -1 and then play sound 1, and drop -2 and -4. Any
                        // other nonzero code is treated as final: it is forwarded, then the
                        // session is dismissed.
                        if (bluetoothData.getCode() == -1) { //如果是正在检测
                            mcallback.onBluetoothConnectDataBack(result);

                            MusicPlayer.getInstance(context).play(1);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                        } else {
                            mcallback.onBluetoothConnectDataBack(result);
                            dismiss();
                        }
                        break;
                    case 6:

                        break;
                    case 7:

                        break;
                    case 8:

                        break;
                    case 9:

                        break;
                    case 10: //体温
                        if (bluetoothData.getCode() == -1) { //如果是正在检测
                            mcallback.onBluetoothConnectDataBack(result);

                            MusicPlayer.getInstance(context).play(1);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                        } else {
                            mcallback.onBluetoothConnectDataBack(result);
                            dismiss();
                        }
                        break;
                    // Types 97, 98 and 99 forward only code-0 reports.
                    case 98://美伦二代
                        break;
                    case 99://身份证
                        break;
                    case 97://美伦四代
                        break;

                }
            }
        }
    }

    /**
     * Receives the raw JSON string as the helper produced it, or the Gson-serialized -3 object
     * from stopDetect.
     */
    public interface OnBluetoothConnectBack {
        void onBluetoothConnectDataBack(String data);
    }

    /**
     * Created with no explicit Looper, so it is bound to the looper of the thread that constructs
     * this processor. Helper create calls therefore run on that thread, not on ThreadShow.
     */
    Handler handlertime = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Only what == 1 is handled, and it is the only value ThreadShow sends and dismiss()
            // removes.
            if (msg.what == 1) {
                switch (bluetoothType) {
                    case 1:   //血压
                        flag = false;
                        // Only the classic blood-pressure helper is started here. The MaiBoBo and
                        // BLE helpers are not.
                        if (mBluetoothBloodLoop != null) {
                            mBluetoothBloodLoop.onBPCreate();

                        }

                        break;
                    case 2:   //血糖
                        flag = false;
                        // Types 2, 3 and 5 call their helper without a null check, so the message
                        // must not arrive after dismiss() has cleared it. Removing the message in
                        // dismiss() covers the usual case.
                        bluetoothBG.onBGCreate();
                        break;
                    case 3://血氧

                        flag = false;
                        bluetoothSpo2.onSpo2Create();

                        break;
                    case 4://体重
                        // Raises the wait to 9000 ms for a later timer run. Names containing
                        // "VScale" go to meilenWeight, and the others to bluetoothWeight if it is
                        // set.
                        threadTime = 9000;
                        if (connectedDeviceName.contains("VScale")) {
                            meilenWeight.onMLWeightCreate();
                        } else {
                            if (bluetoothWeight != null) {
                                bluetoothWeight.bluetoothWeight();
                            }
                        }


                        break;
                    case 5://耳温

                        flag = false;
                        mBluetoothHC.onHCCreate();
                        break;
                    case 6://尿常规

                        break;
                    case 7://尿酸

                        break;
                    case 8://酮体

                        break;
                    case 9://血脂

                        break;
                    case 10://体温
                        flag = false;
                        if (bluetoothAnimalHeat != null) {
                            bluetoothAnimalHeat.onAnimalHeatCreate();

                        }

                        break;
                    case 99://身份证
                        if (bluetoothIDCard != null) {
                            // The longer 13000 ms wait is set only when an ID-card helper exists,
                            // just before reading the card.
                            threadTime = 13000;
                            bluetoothIDCard.bluetoothCard();
                        }
                        break;
                    case 98://美伦二代
                        meilenWeight.onMLWeightCreate();
                        break;
                }

            }
        }
    };
    /**
     * Public and starts as true. handlertime sets it to false when it starts types 1, 2, 3, 5 or
     * 10.
     */
    public boolean flag = true;


    /**
     * Besides returning mConnected, this calls onSpo2Create() again whenever a Spo2 helper exists,
     * so each poll restarts the Spo2 helper.
     */
    public boolean isConnected() {
        if (bluetoothSpo2 != null) {
            bluetoothSpo2.onSpo2Create();
        }
        return mConnected;
    }

    /**
     * Defaults to false and is only changed by Spo2 reports. For other types it stays false.
     */
    boolean mConnected;


    /**
     * 读取身份证信息的回调
     */
    @Override
    public void onBlueToothIDCardSet(String result) {
        // Each listener method parses its report with the matching model type through a TypeToken,
        // keeps it in bluetoothData, and passes it on with the current bluetoothType.
        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<PersonalInformation>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    @Override
    public void onBlueToothSpo2Back(String result) {//血氧
        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    @Override
    public void onBlueToothWeightBack(String result) {//体重

        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<Weight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    @Override
    public void onBlueToothBGBack(String result) {//血糖
        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String result) {//体温
        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    @Override
    public void onBlueToothMLWeightBackBack(String result) {//美伦二代

        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    @Override
    public void onBlueToothMLWeightBackBack2(String result) {//美伦四代

        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    @Override
    public void onBlueToothHCBack(String result) {
        // Parsed with the MeiLenWeight model. judgmentStandards reads only getCode(), so the
        // payload type does not change how the report is routed.
        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String result) {
        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    @Override
    public void onBlueToothBPLoopBack(String result) {//血压
        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    @Override
    public void onBleBPDataBack(String result) {  //血压环ble血压
        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    @Override
    public void onMaiBoBoBPDataBack(String result) {//血压环 麦泊波
        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    @Override
    public void onHeatDataBack(String result) {  //体温 ble

        bluetoothData = new Gson().fromJson(result, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }


    /**
     * One-shot timer. It sleeps threadTime, posts what = 1 to handlertime and ends, so each show()
     * on the timer path gets at most one start message.
     */
    class ThreadShow implements Runnable {

        @Override
        public void run() {
            Message msg;

            try {
                // If dismiss() interrupts the sleep, the exception is caught and printed and no
                // message is sent, so the helper is never started.
                Thread.sleep(threadTime);
                msg = new Message();
                msg.what = 1;
                handlertime.sendMessage(msg);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}

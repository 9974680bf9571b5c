/*
 * Cycles through the user's stored Bluetooth health devices, connecting to one at a time and
 * passing each successful reading back through a callback. show reads the device list from
 * Preference as JSON, keeps the supported entries and starts a background thread that posts a
 * message to handlertime every time milliseconds. Each message moves index i to the next device
 * and wraps to the start, but only while flag and god are both true. bluetoothCallType clears flag
 * when a connection starts, and judgmentStandards sets it again once the device succeeds or fails
 * for good. The four device helpers call back into this dialog, which parses the JSON, switches
 * between progress, warning and success views and releases the helper; dismiss stops the thread
 * and releases any helper still held.
 */
package com.selverio.bluetoothpic.operation.logic;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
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
import com.selverio.bluetoothpic.equipment.BluetoothBG;
import com.selverio.bluetoothpic.equipment.BluetoothBlood;
import com.selverio.bluetoothpic.equipment.BluetoothMeiLenWeight;
import com.selverio.bluetoothpic.equipment.BluetoothSpo2;
import com.selverio.bluetoothpic.equipment.SuccessTickView;
import com.selverio.bluetoothpic.model.BG;
import com.selverio.bluetoothpic.model.BP;
import com.selverio.bluetoothpic.model.BluetoothData;
import com.selverio.bluetoothpic.model.BluetoothInformationHttp;
import com.selverio.bluetoothpic.model.MeiLenWeight;
import com.selverio.bluetoothpic.model.Spo2;
import com.selverio.bluetoothpic.preference.Preference;
import com.selverio.bluetoothpic.utils.NamingRule;
import com.selverio.bluetoothpic.utils.OptAnimationLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 捆绑设备循环取值
 */

public class BluetoothLoopInfiniteDialog extends Dialog implements BluetoothBlood.OnBPBack, BluetoothBG.OnBGBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothSpo2.OnSpo2Back, View.OnClickListener {
    private Context context;                                 //上下文描述
    private ProgressBar custom_image;                       //进度条
    private FrameLayout error_frame;                       //失败图标布局
    private FrameLayout warning_frame;                     //警告图标布局

    private FrameLayout success_frame;                    //成功图标布局
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    TextView btn_sub;
    private TextView title_text;                           //描述文字

    private BluetoothBlood bluetoothBlood;
    private BluetoothBG bluetoothBG;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;

    /**
     * Devices visited in turn. It is replaced with a filtered copy on each show, so its order is
     * the order stored in the preference JSON.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();

    private String json;
    /**
     * Type number and bind value of the device currently being connected. bluetoothCallType sets
     * them, and judgmentStandards and closeBlueTooth read them back.
     */
    private int bluetoothType;
    private String bind;
    private Preference preference;
    private BluetoothData bluetoothData;
    /**
     * True when the loop may advance to the next device; false while a connection is pending or a
     * helper is still reporting progress. Being public, it can also be changed from outside the
     * class.
     */
    public boolean flag = true;

    /**
     * 进行延时控制
     */
    Handler handlertime = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Both gates are needed. god stops ticks after dismiss, and flag drops ticks
                    // that arrive while a device is still connecting, so a slow connection is not
                    // interrupted by the next device.
                    if (flag && god) {
                        // Wraps around: with three devices, i goes -1, 0, 1, 2, 0 and so on.
                        // blueCirculateConnection only starts the timer when the list has entries.
                        if (bluetoothInformationHttplist.size() - 1 == i) {
                            i = 0;
                            bluetoothCallType(bluetoothInformationHttplist.get(i));
                        } else {
                            i++;
                            bluetoothCallType(bluetoothInformationHttplist.get(i));
                        }
                    }
                default:
                    break;
            }
        }
    };
    /**
     * Index of the device being tried. It starts at -1 so that the first tick selects entry 0.
     */
    int i = -1;
    /**
     * Milliseconds the timer thread sleeps between ticks. With 7000, a new device is tried at most
     * once every seven seconds.
     */
    int time = 7000;      //控制循环时间
    /**
     * Keeps the timer thread looping and lets handler ticks act. dismiss clears it and show sets
     * it again.
     */
    private boolean god = true;
    private OnBluetoothLoopInfiniteBack mcallback;      //回调

    /**
     * posted is the raw JSON from the device class; bluetoothType is the dvtype number 1 to 4 of
     * the device class that sent it.
     */
    public interface OnBluetoothLoopInfiniteBack {
        void onBluetoothLoopInfiniteDataBack(String posted, int bluetoothType);
    }

    /**
     * Stores the callback, creates the Preference through setContext and preloads the animations
     * used by showPlayAnimation and playAnimation. Views are not looked up here because the layout
     * is only set in onCreate.
     */
    public BluetoothLoopInfiniteDialog(final Context context, OnBluetoothLoopInfiniteBack callback) {
        super(context, R.style.jkjc_alertDialogTheme2);
        this.mcallback = callback;
        setContext(context);
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must follow setContentView, because the ids only resolve once the layout is
        // inflated.
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        findView();
    }

    @Override
    public void show() {
        // super.show() runs first so that, on the first show, onCreate has inflated the views
        // before showPlayAnimation touches them.
        super.show();
        // Resets the loop state so that a dialog shown again after dismiss starts from the first
        // device.
        flag = true;
        god = true;
        i = -1;
        // If the adapter is not enabled, nothing is loaded and the timer is not started; only the
        // warning is shown.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showPlayAnimation(2, "请开启蓝牙设备");
        } else {
            json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
            if (json != null && !json.equals("")) {
                List<BluetoothInformationHttp> list = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
                }.getType());
                bluetoothInformationHttplist = new ArrayList<>();
                // Types 1 to 3 are always kept, and type 4 only when its bind is "0"; any other
                // type is dropped. For example, entries of type 1, type 4 with bind "1", and type
                // 3 leave a two-entry list.
                for (BluetoothInformationHttp bluetoothInformationHttp : list) {
                    if (bluetoothInformationHttp.getDvtype().equals("1") || bluetoothInformationHttp.getDvtype().equals("2") || bluetoothInformationHttp.getDvtype().equals("3")) {
                        bluetoothInformationHttplist.add(bluetoothInformationHttp);
                    } else if (bluetoothInformationHttp.getDvtype().equals("4")) {
                        if (bluetoothInformationHttp.getBind().equals("0")) {
                            bluetoothInformationHttplist.add(bluetoothInformationHttp);
                        }
                    }
                }
                blueCirculateConnection();   //轮循蓝牙测量
            } else
                showPlayAnimation(2, "您未绑定蓝牙设备");
        }
    }

    @Override
    public void dismiss() {
        // Clearing god makes the timer thread leave its loop and any tick already queued do
        // nothing. The interrupt wakes the thread from sleep early; the exception is caught inside
        // ThreadShow before the loop test.
        super.dismiss();
        god = false;
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            // Dropping the reference makes the next show build a fresh thread, since a finished
            // Thread cannot be started again.
            thread = null;
        }
        // Each helper is destroyed and nulled so that the next bluetoothCallType creates a new one
        // instead of reusing a released one.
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

        // The weight device is released whenever one is still held.
        if (bluetoothMeiLenWeight != null) {
            bluetoothMeiLenWeight.onMLWeightDestroy();
            bluetoothMeiLenWeight = null;
        }
    }

    private AnimationSet mSuccessLayoutAnimSet;                                  //成功动画布局
    private Animation mSuccessBowAnim;                                            //成功动画
    private Animation anim1;
    private Animation anim2;
    private String connectedDeviceAddress;
    private String connectedDeviceName;


    /**
     * Also creates the Preference that show reads the device list from, so it must run before
     * show; the constructor calls it.
     */
    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);
    }

    private Thread thread;

    /**
     * 蓝牙循环测量,也可条件循环,根据flag
     */
    private void blueCirculateConnection() {
        // Starts the timer only when at least one device survived the filter. The first device is
        // tried after the first sleep of time milliseconds, not at once.
        if (bluetoothInformationHttplist != null && bluetoothInformationHttplist.size() > 0) {
            showPlayAnimation(1, " 正在检测你的蓝牙设备");
            // A thread is made only when none is held. dismiss clears it, so each show after a
            // dismiss gets a new one.
            if (thread == null) {
                thread = new Thread(new ThreadShow()); // 创建一个新线程
            }
            thread.start(); // 线程启动
        } else {
            showPlayAnimation(2, "您未绑定蓝牙设备");
        }
    }

    class ThreadShow implements Runnable {      //执行输出轮循
        @Override
        public void run() {
            // Posts one tick per sleep. An interrupt or other exception is printed and the loop
            // re-checks god, so it ends only once god is false.
            while (god) {
                try {
                    Thread.sleep(time);
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 绑定控件
     */
    private void findView() {
        // Lookups run against the inflated layout; the tick view and both mask views live inside
        // success_frame.
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
    }

    /**
     * Clears any running mask animation so an earlier success animation does not keep playing
     * under the progress or warning view.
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
     * Starts the tick drawing and the bow rotation on the right mask; only the success state calls
     * this.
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
     * 对话框显示动画
     *
     * @param flag state
     * @param text 描述
     */
    private void showPlayAnimation(int flag, String text) {
        // The parameter flag selects the display mode and hides the field of the same name: 1
        // shows the progress bar, 2 the warning frame and 3 the success frame. Other values change
        // nothing. Every view is null-checked because views exist only after onCreate.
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
                    title_text.setText(text);
                }
                restore();
                break;
            case 2:
                if (custom_image != null) {
                    // anim1 plays on the progress bar as it is hidden, and anim2 on the warning
                    // frame as it appears.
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
                    title_text.setText(text);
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
                    title_text.setText(text);
                }
                playAnimation();
                break;

            default:
                break;
        }

    }

    /**
     * 启动测量
     *
     * @param bluetoothInformationHttp
     */
    private void bluetoothCallType(BluetoothInformationHttp bluetoothInformationHttp) {
        // flag is cleared first so that timer ticks are ignored until judgmentStandards or the
        // missing-BLE branch sets it again.
        flag = false;
        connectedDeviceName = bluetoothInformationHttp.getBtcode();
        connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
        // dvtype must be a numeric string; Integer.parseInt throws NumberFormatException
        // otherwise.
        bluetoothType = Integer.parseInt(bluetoothInformationHttp.getDvtype());
        bind = bluetoothInformationHttp.getBind();
        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        switch (bluetoothType) {
            case 1:   //血压
                // An existing helper is restarted with onBPCreate. Otherwise a new one is built
                // with this dialog as its callback target plus the device name and address. The
                // other three cases follow the same pattern.
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, BluetoothLoopInfiniteDialog.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2:   //血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(context, BluetoothLoopInfiniteDialog.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3://血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(context, BluetoothLoopInfiniteDialog.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4://体重
                // Only weight devices whose bind is "0" are connected; the list built in show
                // holds no other kind of weight device.
                if (bind.equals("0")) {
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        // Without BLE support, flag is set at once so the next tick moves on to
                        // the following device.
                        flag = true;
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                    } else {
                        if (bluetoothMeiLenWeight != null) {
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothLoopInfiniteDialog.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    }
                }
                break;
            default:
                showPlayAnimation(2, "请检查蓝牙字典是否完善");
                break;
        }
    }

    /**
     * 状态判断
     *
     * @param bluetoothData 对象
     * @param arg           蓝牙类型
     * @param posted        json
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int arg, String posted) {
        System.out.println(posted + "    i是" + i);
        if (bluetoothData != null) {
            // Code 0 means success: the raw JSON goes to the caller, the helper is released, and
            // flag lets the next tick move on.
            if (bluetoothData.getCode() == 0) { //成功
                showPlayAnimation(3, "连接" + connectedDeviceName + "成功,正在获取数据,并尝试连接下一个蓝牙设备");
                // The callback gets the type of the helper that called back, not a type read from
                // the data.
                mcallback.onBluetoothLoopInfiniteDataBack(posted, arg);
                closeBlueTooth(arg);
                flag = true;
            } else {   //失败
                // For types 1 to 3, codes -1, -2 and -4 keep flag false and show the helper's
                // message under the progress bar, so the loop waits for a later callback. Any
                // other nonzero code counts as a final failure: the helper is released and the
                // loop moves on. For example, code -3 ends a blood pressure attempt, but a weight
                // device waits on it.
                switch (arg) {
                    case 1:  //血压
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            flag = true;
                            showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(1);
                        }
                        break;
                    case 2:   //血糖
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            flag = true;
                            showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(2);
                        }
                        break;
                    case 3: //血氧
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            flag = true;
                            showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(3);
                        }
                        break;
                    case 4:  //体重
                        // The weight device waits on -1, -2, -3 and -9 instead; when bind is not
                        // "0", nothing happens.
                        if (bind.equals("0")) {
                            if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2
                                    || bluetoothData.getCode() == -3 || bluetoothData.getCode() == -9) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                flag = true;
                                showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(4);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Reached when the parsed object is null. Only the warning is shown, and flag keeps
            // its current value.
            showPlayAnimation(2, "连接异常");
        }
    }

    /**
     * 血糖
     */
    @Override
    public void onBlueToothBGBack(String posted) {
        // Parsed into the shared bluetoothData field before judging; the type token picks the BG
        // model for the payload.
        bluetoothData = new Gson().fromJson(posted, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        // The result is judged under the type of the helper that called back.
        judgmentStandards(bluetoothData, 2, posted);
    }

    /**
     * 血压
     */
    @Override
    public void onBlueToothBPBack(String posted) {
        // Same path as the other callbacks, with the BP model and type 1.
        bluetoothData = new Gson().fromJson(posted, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, 1, posted);
    }

    /**
     * 体重
     */
    @Override
    public void onBlueToothMeiLenWeightBack(String posted) {
        // Same path with the MeiLenWeight model and type 4, so judgmentStandards applies the
        // weight device's waiting codes.
        bluetoothData = new Gson().fromJson(posted, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, 4, posted);
    }


    /**
     * Destroys and nulls the helper for one type so that a later bluetoothCallType builds a new
     * one. The weight helper is released only while bind, which belongs to the device just tried,
     * is "0".
     */
    private void closeBlueTooth(int arg) {
        switch (arg) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                    bluetoothBlood = null;
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                    bluetoothBG = null;
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                    bluetoothSpo2 = null;
                }
                break;
            case 4:
                if (bind.equals("0")) {
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightDestroy();
                        bluetoothMeiLenWeight = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 血氧
     */
    @Override
    public void onBlueToothSpo2Back(String posted) {
        // Same path with the Spo2 model and type 3.
        bluetoothData = new Gson().fromJson(posted, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, 3, posted);
    }

    /**
     * Clicking btn_sub closes the dialog, and dismiss stops the loop and releases the helpers.
     */
    @Override
    public void onClick(View view) {
        //退出对话框
        dismiss();
    }
}

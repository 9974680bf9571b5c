/*
 * Walks through the user's stored Bluetooth health devices one at a time, inside a dialog, until
 * one of them returns a reading. show() reads a JSON device list from Preference, keeps types 1 to
 * 3 and the type-4 entries whose bind is "0", and starts a ThreadShow that posts a tick to
 * handlertime every time milliseconds. While flag is true, each tick passes the device at index i
 * to bluetoothCallType, which builds and starts the handler for that type. That handler's callback
 * is parsed and judged by judgmentStandards, which either holds on the current device, lets the
 * next tick move on, or on code 0 passes the raw JSON to OnBluetoothLoopBack and dismisses.
 * dismiss() stops the thread and releases every handler, and showPlayAnimation switches the
 * progress, warning and success views throughout.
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
 * Implements all four handler callback interfaces, so every device handler reports back into this
 * same dialog.
 */
public class BluetoothLoopDialog extends Dialog implements BluetoothBlood.OnBPBack, BluetoothBG.OnBGBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothSpo2.OnSpo2Back, View.OnClickListener {
    private Context context;
    private BluetoothBlood bluetoothBlood;
    private BluetoothBG bluetoothBG;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    /**
     * Polling thread running ThreadShow; it is created in blueCirculateConnection and interrupted
     * in dismiss().
     */
    private Thread thread;
    private OnBluetoothLoopBack mcallback;
    /**
     * Last parsed callback result; each callback overwrites it.
     */
    private BluetoothData bluetoothData;
    /**
     * Bind value of the device most recently passed to bluetoothCallType; the type-4 branches of
     * judgmentStandards and closeBlueTooth act only while it is "0".
     */
    private String bind;
    private BluetoothSpo2 bluetoothSpo2;
    /**
     * Name (btcode) and address of the device currently being tried; the name also goes into every
     * status title.
     */
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    private int bluetoothType;
    private Preference preference;
    private String json;
    /**
     * Filtered devices, indexed by i; show() rebuilds this list each time the dialog opens.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();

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
     * Played on the progress bar as it is hidden in the error and success states.
     */
    private Animation anim1;
    /**
     * Played on the warning or success frame as that frame becomes visible.
     */
    private Animation anim2;

    TextView btn_sub;
    /**
     * Animations are loaded once here and reused on every state change. setContext also creates
     * the Preference that show() reads from.
     */
    public BluetoothLoopDialog(Context context, OnBluetoothLoopBack callback) {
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
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        // Must follow setContentView, because findViewById searches the content view just set.
        findView();
    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, so the views exist before any
        // showPlayAnimation call below.
        super.show();

        // Reset so that ticks can advance again after an earlier scan ended with success, and the
        // scan starts again from the first device.
        flag = true;
        i = 0;
       // With Bluetooth off, only a warning is shown and no polling thread starts.
       boolean isopenBLE = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (isopenBLE){
            json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
            if (json!=null&&!json.equals("")){
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // BluetoothInformationHttp objects rather than maps.
                List<BluetoothInformationHttp> temporarylist = gson.fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
                }.getType());
                // Replaced rather than cleared, so entries from an earlier show() do not remain.
                bluetoothInformationHttplist=new ArrayList<>();
                for (BluetoothInformationHttp bluetoothhttpinformation : temporarylist) {
                    // Example: entries typed "2", "4" with bind "1", "4" with bind "0", and "5"
                    // leave the first and third in the list. The "5" entry is dropped, so only
                    // types 1 to 4 reach bluetoothCallType.
                    if (bluetoothhttpinformation.getDvtype().equals("1")||bluetoothhttpinformation.getDvtype().equals("2")||bluetoothhttpinformation.getDvtype().equals("3")){
                        bluetoothInformationHttplist.add(bluetoothhttpinformation);
                    }else if (bluetoothhttpinformation.getDvtype().equals("4")){
                        String bind = bluetoothhttpinformation.getBind();
                        if (bind.equals("0")){
                            bluetoothInformationHttplist.add(bluetoothhttpinformation);
                        }
                    }
                }
                blueCirculateConnection();
            }else{
                showPlayAnimation(2, "您未绑定蓝牙设备");
            }
        }else{
            showPlayAnimation(2, "请开启蓝牙设备");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // If the interrupt arrives while the thread is between sleeps, its interrupt status stays
        // set, so the next Thread.sleep throws at once and run() still returns.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
        // Every handler is released whatever its type, since the dialog may close during any
        // device's attempt.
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

        // The weight handler is released whenever one is still held.
        if (bluetoothMeiLenWeight != null) {
            bluetoothMeiLenWeight.onMLWeightDestroy();
            bluetoothMeiLenWeight = null;
        }
    }

    /**
     * Also replaces the Preference, so the device list is read through the new context.
     */
    public void setContext(Context context) {
        this.context = context;
        this.preference = new Preference(context);
    }

    private void blueCirculateConnection() {
        // A list that is empty after filtering gets the same warning as no stored data.
        if (bluetoothInformationHttplist != null && bluetoothInformationHttplist.size() > 0) {
            showPlayAnimation(1, " 正在检测你的蓝牙设备");
            // An existing thread object is reused. The first tick comes after one full interval,
            // so the first device is tried about time ms after show().
            if (thread == null) {
                thread = new Thread(new ThreadShow());
            }
            thread.start();
        } else {
            showPlayAnimation(2, "您未绑定蓝牙设备");
        }
    }

    private void findView() {
        title_text = (TextView)findViewById(R.id.title_text);

        custom_image = (ProgressBar)findViewById(R.id.custom_image);
        error_frame = (FrameLayout)findViewById(R.id.error_frame);
        success_frame = (FrameLayout)findViewById(R.id.success_frame);
        warning_frame = (FrameLayout)findViewById(R.id.warning_frame);

        // The tick view and both masks are looked up inside success_frame.
        msuccessView = (SuccessTickView)success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);

        btn_sub = (TextView) findViewById(R.id.btn_sub);

        // The button's only action is onClick, which closes the dialog.
        btn_sub.setOnClickListener(this);

    }

    /**
     * Stops any mask animation left over from an earlier success, so the connecting and error
     * states show no moving bow.
     */
    private void restore() {
        if (null != mSuccessLeftMask) {
            mSuccessLeftMask.clearAnimation();        }
        if (null != mSuccessRightMask) {
            mSuccessRightMask.clearAnimation();
        }
    }

    /**
     * Starts the tick drawing and rotates the right mask with the bow animation; the left mask is
     * only ever cleared.
     */
    private void playAnimation() {
        if (null != msuccessView) {
            msuccessView.startTickAnim();
        }
        if (null != mSuccessRightMask) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }
    // type: 1 = connecting, 2 = error, 3 = success
    private void showPlayAnimation(int type, String title) {
        // Each view is null-checked because the views stay null until findView has run. Type
        // values other than 1, 2 and 3 change nothing.
        switch (type) {
            case 1:
                if (null != custom_image) {
                    custom_image.setVisibility(View.VISIBLE);
                }

                if (null != warning_frame) {
                    warning_frame.setVisibility(View.GONE);                }

                if (null != success_frame) {
                    success_frame.setVisibility(View.GONE);
                }

                if (null != title_text) {
                    title_text.setText(title);               }
                restore();
                break;
            case 2:
                if (null != custom_image) {
                    // The animation starts before the view is set to GONE.
                    custom_image.startAnimation(anim1);//设置动画
                    custom_image.setVisibility(View.GONE);                }

                if (null != success_frame) {
                    success_frame.setVisibility(View.GONE);
                }

                if (null != warning_frame) {
                    warning_frame.setVisibility(View.VISIBLE);
                    warning_frame.startAnimation(anim2);                }

                if (null != title_text) {
                    title_text.setText(title);
                }
                restore();
                break;
            case 3:
                if (null != custom_image) {                     custom_image.startAnimation(anim1);//设置动画
                    custom_image.setVisibility(View.GONE);                }

                if (null != success_frame) {
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);                }
                if (null != warning_frame) {
                    warning_frame.setVisibility(View.GONE);                }

                if (null != title_text) {
                    title_text.setText(title);
                }

                playAnimation();
                break;
        }
    }
    // device type: 1 = blood pressure, 2 = blood glucose, 3 = SpO2, 4 = weight
    private void bluetoothCallType(BluetoothInformationHttp bluetoothInformation) {
        // These fields record the current device, so later titles and judgmentStandards use its
        // name and bind.
        connectedDeviceName = bluetoothInformation.getBtcode();
        connectedDeviceAddress = bluetoothInformation.getDeviceaddress();
        // Entries that passed the filter in show() carry dvtype "1" to "4", so the parse gives 1
        // to 4 for them.
        bluetoothType = Integer.parseInt(bluetoothInformation.getDvtype());
        bind = bluetoothInformation.getBind();

        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        switch (bluetoothType) {
            // A handler still held from an earlier device of the same type is released, and a
            // new one is built for the device being tried.
            case 1:
                if (null != bluetoothBlood) {
                    bluetoothBlood.onBpDestroy();
                }
                // The new handler is given this dialog as its callback, so its results arrive in
                // onBlueToothBPBack.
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
            case 3:
                if (null != bluetoothSpo2) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothSpo2.onSpo2Create();
                break;
            case 4:
                if (bind.equals("0")) {
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        // Only a message is shown. This call came from a tick, so flag is already
                        // true and stays true, and the next tick moves on to the next device.
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");

                    } else {
                        if (null != bluetoothMeiLenWeight) {
                            bluetoothMeiLenWeight.onMLWeightDestroy();
                        }
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                }
                break;
            default:
                showPlayAnimation(2, "请检查蓝牙字典是否完善");
                break;
        }
    }
    /**
     * Code 0 ends the scan. For types 1 to 3, codes -1, -2 and -4 are progress reports; for type
     * 4, codes -1, -2, -3 and -9 are. Progress reports keep the scan on the current device. Any
     * other code counts as failure: it releases that device's handler and lets the next tick move
     * on. bluetoothType is the type of the handler that called back.
     */
    private void judgmentStandards(BluetoothData bluetoothData, int bluetoothType, String json) {
        // The raw JSON is printed to standard output before it is judged.
        System.out.println(json);
        // Gson returns null for null or empty input, so this covers a callback that sent nothing.
        // flag is left unchanged.
        if (bluetoothData == null) {
            showPlayAnimation(2, "连接异常");
            return;
        }

        if (bluetoothData.getCode() == 0) {
            // Cleared first, so no queued tick starts another device before dismiss() runs.
            flag = false;
            showPlayAnimation(3, "连接" + connectedDeviceName + "成功");
            // The caller receives the raw JSON and the type number, not the parsed BluetoothData.
            mcallback.onBluetoothLoopDataBack(json, bluetoothType);
            // Releases the reporting handler; dismiss() then releases any others and stops the
            // polling thread.
            closeBlueTooth(bluetoothType);
            dismiss();
        } else {
            switch (bluetoothType) {
                case 1:
                    if (bluetoothData.getCode() == -1) {
                        // Holding flag false keeps the loop on this device. A handler that keeps
                        // sending progress codes keeps the scan here until it sends some other
                        // code.
                        flag = false;
                        showPlayAnimation(1, bluetoothData.getMessage());
                    } else if (bluetoothData.getCode() == -2||bluetoothData.getCode() == -4) {
                        flag = false;
                        showPlayAnimation(1, bluetoothData.getMessage());
                    } else {
                        // Setting flag to true lets the next tick, at most time ms later, try
                        // device i. That index was already advanced when this device was started.
                        flag = true;
                        showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                        closeBlueTooth(1);
                    }
                    break;
                case 2:
                    if (bluetoothData.getCode() == -1) {
                        flag = false;
                        showPlayAnimation(1, bluetoothData.getMessage());
                    } else if (bluetoothData.getCode() == -2||bluetoothData.getCode() == -4) {
                        flag = false;
                        showPlayAnimation(1, bluetoothData.getMessage());
                    } else {
                        flag = true;
                        showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                        closeBlueTooth(2);
                    }
                    break;
                case 3:
                    if (bluetoothData.getCode() == -1) {
                        flag = false;
                        showPlayAnimation(1, bluetoothData.getMessage());
                    } else if (bluetoothData.getCode() == -2||bluetoothData.getCode() == -4) {
                        flag = false;
                        showPlayAnimation(1, bluetoothData.getMessage());
                    } else {
                        flag = true;
                        showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                        closeBlueTooth(3);
                    }
                    break;
                case 4:
                    // Nothing happens here unless the last device tried had bind "0".
                    if (bind.equals("0")) {
                        if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3||bluetoothData.getCode() == -9) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            flag = true;
                            showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(4);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBlueToothBGBack(String data) {
        // The TypeToken for BluetoothData<BG> makes Gson build a BG payload. Type 2 is passed so
        // judgmentStandards treats this as a glucose report.
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, 2, data);
    }

    @Override
    public void onBlueToothBPBack(String data) {
        // Parsed with a BP payload and judged as type 1.
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, 1, data);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String data) {
        // Parsed with a MeiLenWeight payload and judged as type 4.
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, 4, data);
    }

    @Override
    public void onBlueToothSpo2Back(String data) {
        // Parsed with an Spo2 payload and judged as type 3.
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, 3, data);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * data is the raw JSON of the successful reading, and bluetoothType is 1 to 4, the type of the
     * device that produced it.
     */
    public interface OnBluetoothLoopBack {
        void onBluetoothLoopDataBack(String data, int bluetoothType);
    }

    /**
     * 关闭蓝牙主动关闭蓝牙
     */
    private void closeBlueTooth(int bluetoothType) {
        // Releases only the handler of the given type and leaves the others running.
        switch (bluetoothType) {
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
                // As in judgmentStandards, the weight handler is released only while bind is "0".
                if (bind.equals("0")) {
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightDestroy();
                        bluetoothMeiLenWeight = null;
                    }
                }
                break;
        }
    }


    /**
     * 循环连接通知
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The no-argument Handler constructor binds to the looper of the thread that built the
            // dialog, so ticks run there and not on ThreadShow.
            switch (msg.what) {
                case 1:
                    if (flag) {
                        // Example with three devices that each fail or never answer: ticks at 5,
                        // 10 and 15 s try devices 0, 1 and 2. The tick at 20 s finds i == 3 and
                        // shows the finished message, and later ticks repeat it while flag stays
                        // true.
                        if (i == bluetoothInformationHttplist.size()) {
                            if (bluetoothInformationHttplist.size() == i) {
                                showPlayAnimation(2, "已经监测完毕");
                            }
                        } else {
                            bluetoothCallType(bluetoothInformationHttplist.get(i));
                            i++;
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Gate for ticks. It starts true, so a device that never calls back is skipped at the next
     * tick.
     */
    public boolean flag = true;
    /**
     * Index of the next device to try; show() resets it to 0.
     */
    int i = 0;//蓝牙计数
    /**
     * Milliseconds between ticks, read before every sleep.
     */
    int time = 5000;//循环连接 设备时间间隔

    class ThreadShow implements Runnable {

        @Override
        public void run() {

            // Loops until it is interrupted. Any other exception is printed and the loop goes on.
            while (true) {
                try {
                    Thread.sleep(time);
                    // Each tick is a new Message whose what is 1, the only value handleMessage
                    // acts on.
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (InterruptedException e) {
                    // interrupted by dismiss(): stop polling
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

}

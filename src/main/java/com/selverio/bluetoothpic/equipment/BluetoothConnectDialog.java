/*
 * Runs one Bluetooth measurement or ID-card read inside a dialog and reports the result to the
 * caller as JSON. The constructor records the target device and a type code. show() creates the
 * matching driver for that code, passing this dialog as its listener. Classic drivers are started
 * by a background countdown thread that posts ticks to a handler, while BLE and scale drivers
 * start at once. Every driver callback parses its JSON into BluetoothData and passes it to
 * judgmentStandards. That method chooses between a waiting, warning or success view, forwards the
 * JSON to OnBluetoothConnectBack, and may call dismiss(), which stops the countdown and tears down
 * the driver for the current type.
 */
package com.selverio.bluetoothpic.equipment;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.selverio.bluetoothpic.utils.OptAnimationLoader;
import com.selverio.bluetoothpic.utils.Utils;

import java.lang.reflect.Type;

/**
 * Implements the callback interface of every driver it can create, so each driver reports back to
 * this dialog, and acts as the click listener of its own cancel button.
 */
public class BluetoothConnectDialog extends Dialog implements BluetoothIDCard.OnIDCardBack, BluetoothSpo2.OnSpo2Back, BluetoothWeight.OnWeightBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothBG.OnBGBack, BluetoothMLWeight.OnMLWeightBack, BluetoothMLWeight2.OnMLWeightBack2, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothHC.OnHCBack, BluetoothBloodLoop.OnBPLoopBack, BluetoothBloodLoopBle.OnBleBPDataBackListener, BluetoothBloodLoopMaiBoBo.OnMaiBoBoBPDataBackListener,BluetoothAnimalHeatBle.OnHeatDataBackListener, View.OnClickListener {

    //血压环
    private BluetoothBloodLoop mBluetoothBloodLoop;
    /**
     * At most one blood-pressure driver is created per show: the BLE one when bind is "0", the
     * MaiBoBo one when the device name contains the literal checked in show, and the classic one
     * otherwise.
     */
    private BluetoothBloodLoopMaiBoBo bloodLoopMaiBoBo;
    private BluetoothBloodLoopBle bloodLoopBle;
    //血糖
    private BluetoothBG bluetoothBG;
    //脉搏血氧
    private BluetoothSpo2 bluetoothSpo2;
    //秤
    private BluetoothWeight bluetoothWeight;
    //体脂称
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    /**
     * Both scale drivers take only a context and this listener, with no name or address. They are
     * created for types 98 and 97 and started directly from show.
     */
    private BluetoothMLWeight meilenWeight;
    private BluetoothMLWeight2 meilenWeight2;

    /**
     * Copied from BluetoothInformationHttp in the constructor, and left null when that argument is
     * null. The branches of show and dismiss for types 1, 4 and 10 read bind, so those types need
     * a non-null argument.
     */
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    private String bind;

    private BluetoothHC mBluetoothHC;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothAnimalHeatBle bluetoothAnimalHeatBle;
    private BluetoothIDCard bluetoothIDCard;
    private OnBluetoothConnectBack mcallback;
    TextView btn_sub;
    /**
     * Selects the branch taken in show, in the tick handler, in dismiss, in stopDetect and in
     * judgmentStandards. The values handled are 1, 2, 3, 4, 5, 10, 97, 98 and 99. Types 7, 8 and 9
     * are accepted but start nothing.
     */
    private int bluetoothType = 0;

    /**
     * Only stores state and loads animations; no connection starts until show(). Views do not
     * exist yet here, so they are bound later in onCreate.
     */
    public BluetoothConnectDialog(Context context, OnBluetoothConnectBack mcallback, int bluetoothType, BluetoothInformationHttp bluetoothInformationHttp) {
        super(context, R.style.jkjc_alertDialogTheme2);
        this.bluetoothType = bluetoothType;
        this.context = context;
        if (bluetoothInformationHttp != null) {
            this.connectedDeviceName = bluetoothInformationHttp.getBtcode();
            this.connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
            this.bind = bluetoothInformationHttp.getBind();
            // getRemoteDevice throws IllegalArgumentException for a malformed MAC address, so the
            // device address passed in must be valid.
            BluetoothDevice btDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connectedDeviceAddress);//根据mac地址拿到device
            boolean isBLE = Utils.checkBleDevice(btDevice);
            // For a BLE device bind is forced to "0" whatever the server sent, which routes types
            // 1, 4 and 10 to their BLE drivers.
            if (isBLE) {
                this.bind = "0";
            }
        }
        this.mcallback = mcallback;

        // Loaded here, before any view exists, so showPlayAnimation can use them as soon as the
        // views are bound.
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setView looks views up by id, so it must run after the layout is inflated.
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        setView();
    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate on the first call, so title_text is bound before setText
        // below.
        super.show();
        // Resets the countdown on every show: ThreadShow posts up to nine ticks, and
        // judgmentStandards treats index 0 as having run out of time.
        index = 9;
        title_text.setText("正在检测你的蓝牙设备");
        switch (bluetoothType) {
            case 1:
                // bind "0" means BLE. Without BLE hardware a warning is shown and no driver is
                // created, so dismiss then finds nothing to tear down.
                if (bind.equals("0")) {
                    if (!context.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                        return;
                    }
                    // The BLE driver is not started by the countdown, so no thread is created here
                    // and index stays at 9 until dismiss.
                    bloodLoopBle = new BluetoothBloodLoopBle(context, this, connectedDeviceName, connectedDeviceAddress);
                    return;
                }
                // The MaiBoBo driver is created with only the name. The classic driver also
                // receives the MAC address.
                if (connectedDeviceName.contains("RBP1702010169")) {
                    bloodLoopMaiBoBo = new BluetoothBloodLoopMaiBoBo(context, this, connectedDeviceName);
                } else {
                    mBluetoothBloodLoop = new BluetoothBloodLoop(context, this, connectedDeviceName, connectedDeviceAddress);
                }
                // A new thread is started only when none exists. dismiss clears the reference, so
                // each new show after a dismiss gets its own countdown thread.
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                return;
            case 2:
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                return;
            case 3:
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                return;
            case 4:
                // Type 4 acts only on the BLE branch. With any other bind value no driver and no
                // ticker are created, and the dialog just shows the detecting title.
                if (bind.equals("0")) {
                    if (!context.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                        return;
                    }
                    bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothMeiLenWeight.onMLWeightCreate();
                    return;

                }
                return;
            // Types 7, 8 and 9 and unknown codes leave the dialog open on the detecting title with
            // nothing running.
            case 7:
                return;
            case 8:
                return;
            case 9:
                return;
            case 5:
                mBluetoothHC = new BluetoothHC(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                return;
            case 99:
                bluetoothIDCard = new BluetoothIDCard(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                // Replaces the title set at the top of show, because this type reads an ID card.
                title_text.setText("正在检测你的身份证信息");
                return;
            case 98:
                // Types 98 and 97 skip the bind check and always need BLE hardware.
                if (!context.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_BLUETOOTH_LE)) {
                    showPlayAnimation(2, "设备不支持蓝牙4.0");
                    return;
                }
                meilenWeight = new BluetoothMLWeight(context, this);
                bluetoothType = 98;
                meilenWeight.onMLWeightCreate();
                return;
            case 97:
                if (!context.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_BLUETOOTH_LE)) {
                    showPlayAnimation(2, "设备不支持蓝牙4.0");
                    return;
                }
                meilenWeight2 = new BluetoothMLWeight2(context, this);
                bluetoothType = 97;
                meilenWeight2.onMLWeightCreate();
                return;
            // Same split as type 1: bind "0" starts the BLE thermometer at once, and otherwise the
            // classic driver waits for the first tick.
            case 10:
                if (bind.equals("0")) {
                    if (!context.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                        return;
                    }
                    bluetoothAnimalHeatBle = new BluetoothAnimalHeatBle(context, this, connectedDeviceName, connectedDeviceAddress);
                    return;
                }
                bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Reports a user cancel to the caller as a BluetoothData with code -3. Types 1, 2, 3, 4 and 10
     * send this message. Other types send nothing, so their caller gets no signal on cancel.
     */
    private void stopDetect() {
        switch (bluetoothType) {
            case 10://体温
                BluetoothData bluetoothData4 = new BluetoothData();
                bluetoothData4.setCode(-3);
                // Each call serialises a fresh BluetoothData whose only field set here is the
                // code.
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData4));
                break;
            case 3://氧
                BluetoothData bluetoothData3 = new BluetoothData();
                bluetoothData3.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData3));
                break;
            case 4:
                BluetoothData bluetoothData5 = new BluetoothData();
                bluetoothData5.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData5));
                break;
            case 2://血糖
                BluetoothData bluetoothData2 = new BluetoothData();
                bluetoothData2.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData2));
                break;
            case 1://血压环
                BluetoothData bluetoothData = new BluetoothData();
                bluetoothData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData));
                break;

            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Setting index to 0 makes ThreadShow return at its next check. It also makes
        // judgmentStandards take its index == 0 branches for any callback that still arrives.
        index = 0;

        // The thread is interrupted only while alive, and the reference is always dropped. The
        // interrupt cuts the current sleep short, and a tick already posted is removed, so no
        // further tick runs.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            System.out.println("关闭线程");
        }
        thread = null;
        handlertime.removeMessages(1);
        // judgmentStandards calls dismiss from inside a driver callback, so the teardown below can
        // run while that driver's callback is still on the stack.
        switch (bluetoothType) {
            case 10:
                // The inner break only runs when the BLE driver exists. If bind is "0" but that
                // driver is null, control falls through to the classic teardown.
                if (bind.equals("0")) {
                    if (bluetoothAnimalHeatBle!=null){
                        bluetoothAnimalHeatBle.destory();
                        bluetoothAnimalHeatBle=null;
                        break;
                    }
                }
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                    bluetoothAnimalHeat = null;
                }
                break;
            case 99:
                break;
            case 97:
                // The scale and HC references are not cleared after teardown. The next show for
                // that type replaces them.
                if (meilenWeight2 != null) {
                    meilenWeight2.onMLWeightDestroy();
                }
                break;
            case 98:
                if (meilenWeight != null) {
                    meilenWeight.onMLWeightDestroy();
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                    bluetoothSpo2 = null;
                }
                break;

            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                    bluetoothBG = null;
                }
                break;
            case 1:
                if (bind.equals("0")) {
                    if (bloodLoopBle!=null){
                        bloodLoopBle.destory();
                        bloodLoopBle=null;
                        break;
                    }
                }
                if (mBluetoothBloodLoop != null) {
                    mBluetoothBloodLoop.onBpDestroy();
                    mBluetoothBloodLoop = null;
                } else if (bloodLoopMaiBoBo != null) {
                    bloodLoopMaiBoBo.onDestory();
                    bloodLoopMaiBoBo = null;
                }
                break;
            case 5:
                if (mBluetoothHC != null) {
                    mBluetoothHC.onHCDestroy();
                }
                break;
            case 4:
                // Type 4 drivers exist only on the BLE branch, so only that branch is torn down.
                if(bind.equals("0") && bluetoothMeiLenWeight != null){
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                }
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
        }
    }

    // Views
    private TextView title_text;
    private ProgressBar custom_image;
    private FrameLayout error_frame, success_frame, warning_frame;
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;

    // Animation
    private Animation anim1, anim2;

    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;

    private Context context;
    private Thread thread;

    /**
     * Binds every view and wires the cancel button. Until this runs all view fields are null,
     * which is why showPlayAnimation and restore check each one.
     */
    private void setView() {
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
     * Clears any running animation on both success masks so a later success starts from a clean
     * state.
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
     * The tick drawing and the bow rotation on the right mask run together. The left mask and
     * mSuccessLayoutAnimSet are not started here.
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
     * Switches the dialog among three looks: 1 keeps the spinner for waiting, 2 swaps it for the
     * warning frame, and 3 swaps it for the success frame and plays the tick. Any other value
     * changes nothing.
     */
    private void showPlayAnimation(int wheatherState, String message) {
        switch (wheatherState) {
            case 1:

                if (custom_image != null) {
                    custom_image.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(ImageView.GONE);
                }
                if (success_frame != null) {
                    success_frame.setVisibility(ImageView.GONE);
                }
                if (title_text != null) {
                    title_text.setText(message);
                }

                restore();
                break;
            case 2:
                if (custom_image != null) {
                    // anim1 starts on the spinner before it is hidden, and anim2 fades in the
                    // frame that replaces it.
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.setVisibility(ImageView.GONE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(ImageView.VISIBLE);
                    warning_frame.startAnimation(anim2);
                }
                if (title_text != null) {
                    title_text.setText(message);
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
                    success_frame.setVisibility(ImageView.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(ImageView.GONE);
                }
                if (title_text != null) {
                    title_text.setText(message);
                }
                playAnimation();
                break;
        }
    }

    /**
     * Holds the last result parsed by a driver callback. judgmentStandards receives it as a
     * parameter of the same name that shadows this field.
     */
    private BluetoothData bluetoothData;
    private BluetoothListReturns bluetoothListReturns;

    /**
     * Decides what a parsed result does, from its code, the device type, bind and the countdown.
     * Code 0 is final success. For most types -1 is an intermediate reading, -2 and -4 mean keep
     * waiting, and other codes end in a warning and a dismiss. The caller gets the unchanged JSON
     * whenever it is forwarded.
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String json) {
        if (bluetoothData != null) {
            // Success plays sound 2, forwards the JSON and closes the dialog. The success frame is
            // not shown for code 0, because the dialog closes straight away.
            if (bluetoothData.getCode() == 0) {
                MusicPlayer.getInstance(context).play(2);
                mcallback.onBluetoothConnectDataBack(json);
                dismiss();
            } else {
                switch (bluetoothType) {
                    case 5:
                        // Code -1 is forwarded and plays sound 1, but the dialog stays open in the
                        // waiting state for further data.
                        if (bluetoothData.getCode() == -1) {
                            mcallback.onBluetoothConnectDataBack(json);
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            // -2 and -4 only update the message. Example: code -5 for type 5 shows
                            // a warning, forwards and dismisses.
                            if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(2, bluetoothData.getMessage());
                                mcallback.onBluetoothConnectDataBack(json);
                                dismiss();
                            }
                        }
                        break;
                    case 10://体温
                        if (bluetoothData.getCode() == -1) {
                            mcallback.onBluetoothConnectDataBack(json);
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(2, bluetoothData.getMessage());
                                mcallback.onBluetoothConnectDataBack(json);
                                dismiss();
                            }
                        }
                        break;
                    case 3://氧
                        if (bluetoothData.getCode() == -1) {
                            MusicPlayer.getInstance(context).play(1);
                            // Only the oximeter shows the success tick for code -1, and it keeps
                            // the dialog open.
                            showPlayAnimation(3, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(json);
                        } else {
                            if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                                // index 0 means the countdown has run out or dismiss has run, so
                                // the same code turns from waiting into a warning.
                                if (index == 0) {
                                    showPlayAnimation(2, bluetoothData.getMessage());
                                } else {
                                    showPlayAnimation(1, bluetoothData.getMessage());
                                }
                            } else {
                                mcallback.onBluetoothConnectDataBack(json);
                                showPlayAnimation(2, bluetoothData.getMessage());
                                dismiss();
                            }
                        }
                        break;
                    case 4:
                        // With bind "1" every non-zero code is forwarded. The dialog closes only
                        // once the countdown has reached 0.
                        if (bind.equals("1")) {
                            if (index == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                                mcallback.onBluetoothConnectDataBack(json);
                                dismiss();
                            } else {
                                mcallback.onBluetoothConnectDataBack(json);
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }
                        } else if (bind.equals("0")) {
                            // On the BLE branch, -1 to -3 keep waiting and -7 ends the dialog. Any
                            // other non-zero code changes nothing.
                            if (bluetoothData.getCode() == -1 ||
                                    bluetoothData.getCode() == -2 ||
                                    bluetoothData.getCode() == -3) {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else if (bluetoothData.getCode() == -7) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                                mcallback.onBluetoothConnectDataBack(json);
                                dismiss();
                            }
                        }
                        break;
                    // For the two scales and the ID card, non-zero codes are never forwarded. They
                    // only switch between waiting and warning according to the countdown.
                    case 98:
                        if (index == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    case 97:
                        if (index == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    case 99:
                        if (index == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    case 2://血糖
                        if (bluetoothData.getCode() == -1) {
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(json);
                        } else {
                            if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(2, bluetoothData.getMessage());
                                mcallback.onBluetoothConnectDataBack(json);
                                dismiss();
                            }
                        }
                        break;
                    case 1://血压环
                        if (bluetoothData.getCode() == -1) {
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(json);
                        } else {
                            if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(2, bluetoothData.getMessage());
                                mcallback.onBluetoothConnectDataBack(json);
                                dismiss();
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        } else {
            // Reached when Gson yields null, for example for empty JSON, so bad input shows a
            // connection-error warning rather than throwing here.
            showPlayAnimation(2, "连接异常");
        }
    }


    @Override
    public void onBlueToothIDCardSet(String json) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the payload
        // as PersonalInformation and not as a plain map.
        Type type = new TypeToken<BluetoothData<PersonalInformation>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothSpo2Back(String json) {
        Type type = new TypeToken<BluetoothData<Spo2>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothWeightBack(String json) {
        Type type = new TypeToken<BluetoothData<Weight>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothBGBack(String json) {
        Type type = new TypeToken<BluetoothData<BG>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String json) {
        Type type = new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothMLWeightBackBack(String json) {
        Type type = new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothMLWeightBackBack2(String json) {
        Type type = new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothHCBack(String json) {
        // Parsed with MeiLenWeight as the payload type, like the two scale callbacks.
        // judgmentStandards reads only the code and message, so the payload type does not affect
        // the decision.
        Type type = new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String json) {
        Type type = new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothBPLoopBack(String json) {
        Type type = new TypeToken<BluetoothData<BP>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onClick(View v) {
        // dismiss runs first, so the driver is torn down before the cancel code -3 is reported.
        // bluetoothType is not reset by dismiss, so stopDetect still sees it.
        if (v.getId() == R.id.btn_sub) {
            dismiss();
            stopDetect();
        }

    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog. Ticks from ThreadShow are therefore handled on that thread, not on the
     * background one.
     */
    Handler handlertime = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // Each tick calls the start method of the current driver again, up to nine times
                // while the countdown lasts, and sets flag to false for types 1, 2, 3, 5 and 10.
                if (bluetoothType == 1) {
                    flag = false;
                    if (mBluetoothBloodLoop != null) {
                        mBluetoothBloodLoop.onBPCreate();
                    }

                } else if (bluetoothType == 2) {
                    flag = false;
                    bluetoothBG.onBGCreate();
                } else if (bluetoothType == 3) {
                    flag = false;
                    bluetoothSpo2.onSpo2Create();
                } else if (bluetoothType == 4) {
                    // Changing threadTime here lengthens the sleep before every later tick,
                    // because ThreadShow reads the field each time round its loop.
                    threadTime = 9000;
                    if (connectedDeviceName.contains("VScale")) {
                        meilenWeight.onMLWeightCreate();
                    } else {
                        if (bluetoothWeight != null) {
                            bluetoothWeight.bluetoothWeight();
                        }
                    }
                } else if (bluetoothType == 5) {
                    flag = false;
                    mBluetoothHC.onHCCreate();
                } else if (bluetoothType == 6) {

                } else if (bluetoothType == 7) {

                } else if (bluetoothType == 8) {

                } else if (bluetoothType == 9) {

                } else if (bluetoothType == 10) {
                    flag = false;
                    if (bluetoothAnimalHeat != null) {
                        bluetoothAnimalHeat.onAnimalHeatCreate();
                    }
                } else if (bluetoothType == 98) {
                    meilenWeight.onMLWeightCreate();
                } else if (bluetoothType == 99) {
                    if (bluetoothIDCard != null) {
                        // The ID-card read gets 13 s between later ticks. This applies only after
                        // a driver exists, so the first wait still uses the default.
                        threadTime = 13000;
                        bluetoothIDCard.bluetoothCard();
                    }
                }
            }
        }

    };

    /**
     * Countdown of ticks left. show sets it to 9 and dismiss sets it to 0. It is read both by
     * ThreadShow and by judgmentStandards.
     */
    int index = 1;
    /**
     * Milliseconds between ticks. Example: 9 ticks × 3333 ms gives about 30 s of retries before
     * index reaches 0.
     */
    private int threadTime = 3333;
    /**
     * Starts true and is set false by the tick handler for the types that run a countdown.
     */
    public boolean flag = true;

    @Override
    public void onBleBPDataBack(String json) {
        Type type = new TypeToken<BluetoothData<BP>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onMaiBoBoBPDataBack(String json) {
        Type type = new TypeToken<BluetoothData<BP>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * Counts down on a background thread and sends a tick message to handlertime after each sleep.
     * All Bluetooth work happens in the handler, not on this thread.
     */
    class ThreadShow implements Runnable {
        public void run() {

            while (true) {

                // Checked before each sleep, so after the ninth tick has brought index to 0 the
                // next pass returns. The ninth tick itself is still sent.
                if (index <= 0) {
                    return;
                }
                try {
                    // The sleep happens before the first tick, so the first driver start comes
                    // threadTime after show, not immediately.
                    Thread.sleep(threadTime);
                    index--;
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onHeatDataBack(String json) {
        Type type = new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * Receives either a driver's JSON forwarded unchanged or the code -3 cancel object built by
     * stopDetect, both as BluetoothData JSON.
     */
    public interface OnBluetoothConnectBack {
        void onBluetoothConnectDataBack(String json);
    }
}

/*
 * Runs one read against a Bluetooth health device or ID card reader, chosen by a numeric type, and
 * shows its progress, retry state, failure or success in a dialog. show() creates the device
 * object for the type and, for most types, starts a countdown thread. Every threadTime
 * milliseconds that thread decrements the shared counter i and posts a message, and the handler
 * answers by starting a read on the device. Each device answers through one of the listener
 * methods with a JSON string, which is parsed with Gson and judged by judgmentStandards. Code 0
 * passes the raw string to OnBluetoothConnectBackWW and closes the dialog, and other codes only
 * change the views. dismiss() stops the countdown by setting i to 0, interrupts and drops the
 * thread, and releases the device.
 */
package com.selverio.bluetoothpic.operation.logic.ecard;

import android.app.Dialog;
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
import com.selverio.bluetoothpic.equipment.BluetoothAnimalHeat;
import com.selverio.bluetoothpic.equipment.BluetoothBG;
import com.selverio.bluetoothpic.equipment.BluetoothBlood;
import com.selverio.bluetoothpic.equipment.BluetoothIDCard;
import com.selverio.bluetoothpic.equipment.BluetoothMLWeight;
import com.selverio.bluetoothpic.equipment.BluetoothMLWeight2;
import com.selverio.bluetoothpic.equipment.BluetoothMeiLenWeight;
import com.selverio.bluetoothpic.equipment.BluetoothSpo2;
import com.selverio.bluetoothpic.equipment.BluetoothWeight;
import com.selverio.bluetoothpic.equipment.SuccessTickView;
import com.selverio.bluetoothpic.model.AnimalHeat;
import com.selverio.bluetoothpic.model.BG;
import com.selverio.bluetoothpic.model.BP;
import com.selverio.bluetoothpic.model.BluetoothData;
import com.selverio.bluetoothpic.model.BluetoothInformationHttp;
import com.selverio.bluetoothpic.model.MeiLenWeight;
import com.selverio.bluetoothpic.model.PersonalInformation;
import com.selverio.bluetoothpic.model.Spo2;
import com.selverio.bluetoothpic.model.Weight;
import com.selverio.bluetoothpic.utils.OptAnimationLoader;

/**
 * 描述: 没有蓝牙交互提示类(单次交互使用的类)
 */
public class BluetoothConnectDialogWronWay extends Dialog implements BluetoothIDCard.OnIDCardBack,
        BluetoothSpo2.OnSpo2Back, BluetoothWeight.OnWeightBack, BluetoothBlood.OnBPBack,
        BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothBG.OnBGBack, BluetoothMLWeight.OnMLWeightBack,
        BluetoothMLWeight2.OnMLWeightBack2, BluetoothMeiLenWeight.OnMeiLenWeightBack, View.OnClickListener {
    //设备的类型
    private int bluetoothType = 0;

    //绑定蓝牙的名字和地址
    private String connectedDeviceName, connectedDeviceAddress;

    //蓝牙连接上下文(dialog的上下文)
    private Context context;

    //应用上下文
    private Context appContext;
    /**
     * Status line under the icon, rewritten by show() and by every showPlayAnimation state.
     */
    private TextView title_text;
    /**
     * Spinner shown while waiting, faded out and hidden when a failure or success icon takes its
     * place.
     */
    private ProgressBar custom_image;

    /**
     * Success and warning frames are shown one at a time by showPlayAnimation, and both are hidden
     * in the retry state.
     */
    private FrameLayout success_frame;
    private FrameLayout warning_frame;

    /**
     * Tick drawing and the two masks live inside success_frame; the right mask carries the bow
     * animation when the tick plays.
     */
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    /**
     * Loaded once in the constructor and reused on every show.
     */
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    /**
     * anim1 is played on the spinner as it leaves, and anim2 on whichever frame appears.
     */
    private Animation anim1, anim2;
    /**
     * Countdown thread; it is non-null from its start in show() until dismiss() clears it, which
     * lets the next show() start a fresh one.
     */
    private Thread thread;
    /**
     * Close button; a click runs the full dismiss() teardown.
     */
    TextView btn_sub;
    /**
     * 血氧实例化
     */
    private BluetoothSpo2 bluetoothSpo2;

    /**
     * 称重实例化(新版)
     */
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    /**
     * 血压仪
     */
    private BluetoothBlood bluetoothBlood;

    /**
     * 体温仪
     */
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    /**
     * 血糖检测仪
     */
    private BluetoothBG bluetoothBG;
    /**
     * 二代身份证实例化
     */
    private BluetoothIDCard bluetoothIDCard;
    /**
     * 回调的解析数据
     */
    private BluetoothData bluetoothData;

    /**
     * 等待时间
     */
    private int threadTime = 3333;

    /**
     * 回调接口
     */
    private OnBluetoothConnectBackWW mcallback;

    /**
     * Gets the unparsed JSON string of a read whose code is 0, just before the dialog dismisses
     * itself.
     */
    public interface OnBluetoothConnectBackWW {
        void onBluetoothConnectDataBackWW(String devicedata);
    }

    /**
     * (防止重复调用)
     */
    public boolean flag = true;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so device
     * reads triggered by countdown ticks run there and not on the countdown thread.
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The countdown sends only what == 1, once per tick, so each branch below starts one
            // read attempt per tick.
            if (msg.what == 1) {
                if (bluetoothType == 1) {
                    //血压仪回调
                    flag = false;
                    bluetoothBlood.onBPCreate();
                } else if (bluetoothType == 2) {
                    //血糖回调
                    flag = false;
                    bluetoothBG.onBGCreate();
                } else if (bluetoothType == 3) {
                    //血氧回调
                    flag = false;
                    bluetoothSpo2.onSpo2Create();
                } else if (bluetoothType == 4) {
                    //体重体脂回调
                    threadTime = 9000;
                    // Later ticks sleep 9000 ms once this handler has run.
                    bluetoothMeiLenWeight.onMLWeightCreate();
                } else if (bluetoothType == 5) {
                    //血糖脂有线回调(免疫荧光)
                } else if (bluetoothType == 6) {
                    //血糖脂无线回调
                } else if (bluetoothType == 7) {
                    //体脂体重秤(6700)
                } else if (bluetoothType == 8) {
                    //体脂体重秤(9135)
                } else if (bluetoothType == 9) {
                    //脂肪秤(ISSC)
                } else if (bluetoothType == 10) {
                    //体温回调
                    flag = false;
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else if (bluetoothType == 99) {
                    //二代身份证回调
                    if (bluetoothIDCard != null) {
                        // Later sleeps grow to 13000 ms. Example: when the handler runs before the
                        // next sleep starts, nine ticks span 3333 + 8 × 13000 = 107333 ms instead
                        // of about 30 s.
                        threadTime = 13000;
                        bluetoothIDCard.bluetoothCard();
                    }
                }
            }
        }
    };

    /**
     * 剩余重试次数
     */
    int i = 3;

    /**
     * 描述:构造
     */
    public BluetoothConnectDialogWronWay(Context context, Context appContext,
                                         OnBluetoothConnectBackWW MCallback, int Type, BluetoothInformationHttp Data) {
        // Applies the library's dialog theme; onCreate later inflates the layout into it.
        super(context, R.style.jkjc_alertDialogTheme2);
        this.bluetoothType = Type;
        this.context = context;
        this.appContext = appContext;
        // With null Data the device name, address and bind stay null, and type 4 reads bind in
        // show(), dismiss() and judgmentStandards.
        if(Data != null) {
            this.connectedDeviceName = Data.getBtcode();
            this.connectedDeviceAddress = Data.getDeviceaddress();
            this.bind = Data.getBind();
        }
        this.mcallback = MCallback;
        // getContext() is the themed dialog context; the animations are built here once and not on
        // each show.
        this.mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),
                R.anim.jkjc_success_bow_roate);
        this.mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
    }

    /**
     * 蓝牙绑定
     */
    private String bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setView must follow setContentView because findViewById only finds views after the
        // layout is set.
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        setView();
    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate on first display, so title_text and the other views exist
        // before the text is set below.
        super.show();
        //重试次数
        i = 9;
        // Example: with i = 9 and threadTime 3333, a blood pressure read is tried about every 3.3
        // s and the countdown ends after about 29997 ms.
        title_text.setText("正在检测你的蓝牙设备");
        //蓝牙连接(意思把类型传过来，连接他的名字和地址)
        switch (bluetoothType) {
            // For types 1, 2, 3, 10 and 99 this only builds the device object; the first read
            // starts from the handler one threadTime after show().
            case 1:
                //血压仪回调
                bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);

                // The null check keeps one countdown thread per dialog. dismiss() clears the field.
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();

                }
                break;
            case 2:
                //血糖回调
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();

                }
                break;
            case 3:
                //血氧回调
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();

                }
                break;
            case 4:
                // Only the wireless scale, bind "0", is started here; any other bind value leaves
                // the dialog waiting with nothing running.
                if (bind.equals("0")) {
                    //设备需支持蓝牙4.0(BLE)
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        // Shows the failure cross and returns before a device object exists, so
                        // dismiss() finds bluetoothMeiLenWeight null and skips it.
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                        return;
                    } else {
                        // Uses the application context, and starts the read at once without a
                        // countdown thread, so i stays 9 for this type.
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(appContext, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                }
                break;
            case 5:
                //血糖脂有线回调(免疫荧光)
                break;
            case 6:
                //血糖脂无线回调
                break;
            case 7:
                //体脂体重秤(6700)
                break;

            case 8:
                //体脂体重秤(9135)
                break;
            case 9:
                //脂肪秤(ISSC)
                break;
            case 10:
                //体温回调
                bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);

                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();

                }
                break;
            case 99:
                //二代身份证实例化
                bluetoothIDCard = new BluetoothIDCard(context, this, connectedDeviceName, connectedDeviceAddress);

                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();

                }
                // Replaces the generic prompt set above with the ID card wording.
                title_text.setText("正在检测你的身份证信息");
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // The dialog closes first, then the countdown and device are torn down, so the same path
        // serves success, the close button and external callers.
        super.dismiss();
        //销毁线程
        i = 0;
        // The interrupt wakes the sleep early; clearing the field lets a later show() start a new
        // countdown.
        if (thread != null) {
            if (thread.isAlive()) {
                thread.interrupt();
                System.out.println("关闭线程");
            }
            thread = null;
        }
        // Each device object is released with its own destroy method, and null checks cover types
        // whose object was never built.
        switch (bluetoothType) {
            case 1:
                //血压仪回调
                if (bluetoothBlood != null)
                    bluetoothBlood.onBpDestroy();
                break;
            case 2:
                //血糖回调
                if (bluetoothBG != null)
                    bluetoothBG.onBGDestroy();
                break;
            case 3:
                //血氧回调
                if (bluetoothSpo2 != null)
                    bluetoothSpo2.onSpo2Destroy();
                break;
            case 4:
                //关闭蓝牙广播
                if (bind.equals("0")) {
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightDestroy();
                    }
                }
                break;
            case 5:
                //血糖脂有线回调(免疫荧光)
                break;
            case 6:
                //血糖脂无线回调
                break;
            case 7:
                //体脂体重秤(6700)
                break;

            case 8:
                //体脂体重秤(9135)
                break;
            case 9:
                //脂肪秤(ISSC)
                break;
            case 10:
                //体温仪关闭
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 描述：控件的赋值初始化
     */
    private void setView() {
        // Looks up every view the other methods touch; all of them stay null until onCreate calls
        // this.
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        // The tick and masks are looked up inside success_frame, not the whole dialog.
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        // The dialog itself is the listener, so a click lands in onClick.
        btn_sub.setOnClickListener(this);
    }


    /**
     * 清除遮罩动画
     */
    private void restore() {
        // Stops mask animations so a later success can start the bow animation from its start.
        if (null != mSuccessLeftMask) {
            mSuccessLeftMask.clearAnimation();
        }
        if (null != mSuccessRightMask) {
            mSuccessRightMask.clearAnimation();
        }
    }

    /**
     * 开启成功的动画
     */
    private void playAnimation() {
        // Draws the tick and rotates the right mask together; null checks cover a call before
        // setView.
        if (null != msuccessView) {
            msuccessView.startTickAnim();
        }
        if (null != mSuccessRightMask) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    /**
     * 描述:关闭之后刷新界面
     */
    private void showPlayAnimation(int typeIndex, String data) {
        // typeIndex 1 is the waiting or retry state, 2 the failure cross and 3 the success tick;
        // other values change nothing.
        switch (typeIndex) {
            case 1:
                // Null checks allow a callback that arrives before onCreate has bound the views.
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
                    title_text.setText(data);
                }
                restore();
                break;
            case 2:
                //隐藏进度条，开启叉
                if (custom_image != null) {
                    // Starts the fade before hiding, so the fade can still be seen as the spinner
                    // leaves.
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
                    title_text.setText(data);
                }

                restore();
                break;
            case 3:
                //隐藏进度条，开启对号
                if (custom_image != null) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    // The frame fades in as it becomes visible, then the tick and bow run in
                    // playAnimation.
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    title_text.setText(data);
                }
                playAnimation();
                break;

        }
    }

    /**
     * 描述:回调数据的判断逻辑-实际交互(动画)-code码
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String devicedata) {
        // A null result, for example when Gson gets a null message, goes straight to the failure
        // cross at the end.
        if (bluetoothData != null) {
            if (bluetoothData.getCode() == 0) {
                // The raw string, not the parsed object, goes to the caller, and mcallback must be
                // non-null here; dismiss() then ends the countdown and releases the device.
                mcallback.onBluetoothConnectDataBackWW(devicedata);
                dismiss();
            } else {

                switch (bluetoothType) {
                    // Types 97 and 98 fall through to the ID card branch and are judged only by
                    // the retry counter, whatever the code.
                    case 97:
                    case 98:
                    //二代身份证
                    case 99:
                        //如果等于0说明重试完毕还是失败，显示失败图标
                        if (i == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    case 1:
                        //没有连接上设备(血压仪)
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 2:

                        //没有连接上设备(血糖仪)
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 3:

                        //没有连接上设备(血氧仪)
                        if (bluetoothData.getCode() == -1) {
                            // For oximeter type 3, code -1 shows the success tick without passing
                            // data on, and -2 waits until the retries run out.
                            showPlayAnimation(3, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2) {
                            if (i == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }

                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 4:

                        // Wired bind "1" failures are judged only by the retry counter, like the
                        // ID card.
                        if (bind.equals("1")) {
                            //没有连接上设备(体重体脂有线)
                            if (i == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }
                        } else if (bind.equals("0")) {
                            //没有连接上设备(体重体脂无线)
                            if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else if (bluetoothData.getCode() == -7) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            }
                        }
                        break;
                    case 5:

                        //没有连接上设备(血糖脂有线)
                        break;
                    case 6:

                        //没有连接上设备(血糖脂无线)
                        break;
                    case 7:

                        //没有连接上设备(体脂体重秤6700)
                        break;
                    case 8:

                        //没有连接上设备(体脂体重秤9135)
                        break;
                    case 9:

                        //没有连接上设备(脂肪秤)
                        break;
                    case 10:

                        //没有连接上设备(体温仪)
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Failure cross with a fixed message, so a missing result never reaches the caller.
            showPlayAnimation(2, "连接异常");
        }
    }

    /**
     * 二代身份证回调(类型99)
     */
    @Override
    public void onBlueToothIDCardSet(String message) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the payload
        // as PersonalInformation rather than a plain map.
        bluetoothData = new Gson().fromJson(message, new TypeToken<BluetoothData<PersonalInformation>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, message);
    }

    /**
     * 接收回调数据(血氧)(类型3)
     */
    @Override
    public void onBlueToothSpo2Back(String bluetoothSpo2) {
        // Every listener below follows the same pattern: parse into the shared bluetoothData field
        // with its own payload type, then judge it using the dialog's bluetoothType and not a type
        // tied to the callback.
        bluetoothData = new Gson().fromJson(bluetoothSpo2, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, bluetoothSpo2);

    }

    /**
     * 接收回调数据(称重)
     */
    @Override
    public void onBlueToothWeightBack(String bluetoothWeight) {
        // The result is judged under whatever type the dialog was built with.
        bluetoothData = new Gson().fromJson(bluetoothWeight, new TypeToken<BluetoothData<Weight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, bluetoothWeight);
    }

    /**
     * 接收回调数据(血糖)(类型2)
     */
    @Override
    public void onBlueToothBGBack(String bluetoothBG) {
        bluetoothData = new Gson().fromJson(bluetoothBG, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, bluetoothBG);

    }

    /**
     * 接收回调数据(血压)(类型1)
     */
    @Override
    public void onBlueToothBPBack(String bluetoothBP) {
        bluetoothData = new Gson().fromJson(bluetoothBP, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, bluetoothBP);
    }

    /**
     * 接收回调数据(体温仪)(类型10)
     */
    @Override
    public void onBlueToothAnimalHeatHandlerBack(String animalHeatBack) {
        bluetoothData = new Gson().fromJson(animalHeatBack, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, animalHeatBack);
    }

    /**
     * 粵文有线身高体重体脂
     */
    @Override
    public void onBlueToothMLWeightBackBack(String mlWeightBack) {
        // Both wired scale callbacks and the wireless one share the MeiLenWeight payload, so one
        // dialog type 4 can take any of them.
        bluetoothData = new Gson().fromJson(mlWeightBack, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, mlWeightBack);
    }

    /**
     * 粵文有线身高体重体脂2
     */
    @Override
    public void onBlueToothMLWeightBackBack2(String mlWeightBack2) {
        bluetoothData = new Gson().fromJson(mlWeightBack2, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, mlWeightBack2);
    }

    /**
     * 美伦无线体重体脂
     */
    @Override
    public void onBlueToothMeiLenWeightBack(String meiLenWeightBack) {
        bluetoothData = new Gson().fromJson(meiLenWeightBack, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, meiLenWeightBack);
    }

    @Override
    public void onClick(View view) {
        // Closing by hand runs the same teardown as a successful read, without calling mcallback.
        dismiss();
    }

    /**
     * 描述:倒计时线程
     */
    class ThreadShow implements Runnable {

        @Override
        public void run() {
            // The loop ends when i reaches 0, either by counting down or because dismiss() set it
            // to 0. An interrupt during sleep lands in the catch and skips i--; a decrement right
            // after dismiss() gives -1, which also ends it.
            while (i > 0) {
                try {
                    // Sleeping first means the first read starts one threadTime after show(), and
                    // threadTime is read again on each pass, so a change made by the handler
                    // affects later sleeps.
                    Thread.sleep(threadTime);
                    // Decrementing before posting lets judgmentStandards see the updated count
                    // when the reply to this tick arrives.
                    i--;
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}

/*
 * Runs a modal dialog that works through a set of requested measurement device types one at a
 * time, connects to the stored Bluetooth device that matches each type, and hands every successful
 * reading to a caller. show() resets the counters, matches the requested types against the device
 * list saved in preferences, and starts a background thread that posts a message every five
 * seconds to a Handler bound to the thread that built the dialog. The shared boolean flag gates
 * that handler: it moves to the next device only while flag is true, and the device callbacks set
 * flag back to true once a reading succeeds, a device is skipped, or its retry is used up. Each
 * successful type is removed from the requested array, so when the list is exhausted the handler
 * can rerun the match on the types that are left or finish, showing the success tick and closing
 * itself after a short delay. dismiss() tears down the device helpers, timers and polling thread.
 */
package com.selverio.bluetoothpic.operation.logic;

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
import com.selverio.bluetoothpic.equipment.BluetoothMeiLenWeight;
import com.selverio.bluetoothpic.equipment.BluetoothSpo2;
import com.selverio.bluetoothpic.equipment.SuccessTickView;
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
 * Receives the result callbacks of all five device helper kinds and the click of the dialog's
 * single button, so one instance coordinates whichever device is currently connected.
 */
public class BluetoothLoopFilters extends Dialog implements BluetoothSpo2.OnSpo2Back, BluetoothBlood.OnBPBack,
        BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack,
        View.OnClickListener {

    private Context context;
    /**
     * Receives each successful reading as raw JSON with its device type, and also the
     * empty-string, type 0 signal sent when the user presses the button.
     */
    private OnBluetoothLoopFilters mcallback;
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
    private Animation anim1;
    private Animation anim2;
    /**
     * Callback contract for the dialog's owner; it may be called several times per session, once
     * per device type that reports success.
     */
    public interface OnBluetoothLoopFilters {
        void onBluetoothLoopFiltersBack(String json, int bluetoothType);
    }
    private Preference preference;
    /**
     * Raw JSON of the bound-device list read in setData; only its emptiness decides whether
     * matching is attempted.
     */
    private String json;
    TextView btn_sub;
    private String searchFilter = "";
    /**
     * Devices chosen by ismatch, at most one per requested type, in the order the types appear in
     * rz; the handler walks it with index i.
     */
    private List<BluetoothInformationHttp> filtereList;
    private boolean isFirst = false;
    /**
     * Retry limit per device: with the value 1, a failing device is reconnected once and then
     * abandoned on its next failure.
     */
    private int recodeNo = 1;
    /**
     * Retries already spent on the current device; reset whenever a new device is started or the
     * list is restarted.
     */
    private int no = 0;
    /**
     * Requested device type codes still awaiting a successful reading; deleteString shrinks it
     * after each success.
     */
    private String[] rz;
    /**
     * Last parsed result from any helper; overwritten by every callback before judgmentStandards
     * inspects it.
     */
    private BluetoothData bluetoothData;

    /**
     * Only stores references and loads animations; views are looked up later in onCreate, which is
     * why the UI helpers null-check each view.
     */
    public BluetoothLoopFilters(Context context, OnBluetoothLoopFilters mcallback,String[] rz) {
        super(context, R.style.jkjc_alertDialogTheme2);
        this.mcallback = mcallback;
        setContext(context);
        this.rz=rz;
        // The success-tick animations are loaded once here and replayed by playAnimation each time
        // a run finishes.
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
        anim1=AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2=AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, since every lookup below resolves against it.
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        findView();
    }

    /**
     * Caches the views that showPlayAnimation toggles; the tick and mask views are searched inside
     * success_frame, so they must be its children in the layout.
     */
    private void findView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout)findViewById(R.id.error_frame);
        success_frame = (FrameLayout)findViewById(R.id.success_frame);
        warning_frame = (FrameLayout)findViewById(R.id.warning_frame);
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = (View)success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = (View)success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        // The dialog itself handles the click, which cancels the whole run in onClick.
        btn_sub.setOnClickListener(this);
    }


    @Override
    public void show() {
        // Dialog.show creates the dialog on first use, so the views are available before setData
        // updates them.
        super.show();
        // Resetting the gate and indices lets a reused dialog start again from the first matched
        // device.
        flag=true;
        i=0;
        scan=0;
        no = 0;
        setData();
    }

    /**
     * Releases every device connection, timer and the polling thread. The weight connection is
     * released whatever the last device's bind value is.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the gate stops the handler from starting another device if a poll message is
        // still queued.
        flag=false;
        if(bluetoothBlood!=null){
            bluetoothBlood.onBpDestroy();
            bluetoothBlood = null;
        }
        if(bluetoothBG!=null){
            bluetoothBG.onBGDestroy();
            bluetoothBG = null;
        }
        if(bluetoothSpo2!=null){
            bluetoothSpo2.onSpo2Destroy();
            bluetoothSpo2 = null;
        }
        if(bluetoothAnimalHeat!=null){
            bluetoothAnimalHeat.onAnimalHeatDestroy();
            bluetoothAnimalHeat = null;
        }
        if(bluetoothMeiLenWeight !=null){
            bluetoothMeiLenWeight.onMLWeightDestroy();
            bluetoothMeiLenWeight = null;
        }
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(task!=null){
            task.cancel();
            task = null;
        }

        if(timer3!=null){
            timer3.cancel();
            timer3 = null;
        }
        if(task3!=null){
            task3.cancel();
            task3 = null;
        }
        if(timer2!=null){
            timer2.cancel();
            timer2 = null;
        }
        if(task2!=null){
            task2.cancel();
            task2 = null;
        }
        // Interrupting the sleeping poll thread makes ThreadShow return; the reference is cleared
        // so a later show() can start a fresh thread.
        if(thread!=null){
            if(thread.isAlive()){
                thread.interrupt();
                thread = null;
            }
        }
    }


    /**
     * Preference is rebuilt from the new context because both stored JSON lists are read through
     * it.
     */
    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);
    }

    List<BindModel> bindlist = new ArrayList<>();
    /**
     * Decides whether a run can start: with no bound devices, or with requested types that have no
     * stored device, a warning is shown and no polling thread is started.
     */
    private void setData(){
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        // A null or empty string means nothing was saved for the bound-device key, so matching is
        // skipped.
        if (json != null && !json.equals("")) {
            Gson g = new Gson();
            bindlist = g.fromJson(json, new TypeToken<List<BindModel>>() {
            }.getType());
            boolean ismatch = ismatch();
            if(ismatch){
                showPlayAnimation(1,"正在搜索设备");
                flag=true;
                // The thread is started only once per instance; a later show() relies on dismiss
                // having cleared this reference.
                if(thread == null){
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
            }else{
                showPlayAnimation(2,"所要监测的设备与绑定设备不匹配,请绑定或同步数据");
            }
        } else {
            showPlayAnimation(2,"未在平台找到你所绑定的设备");
        }
    }

    /**
     * Builds filtereList and reports whether every requested type has a stored device. For
     * example, with rz = {"1","3"} and stored device types 1 and 4, filtereList holds the type-1
     * device, "3" stays in the working copy, and the result is false.
     */
    private boolean ismatch(){
        filtereList = new ArrayList<>();
        List<String> rzl = new ArrayList<>();
        for(int c = 0 ; c < rz.length ; c ++){
           rzl.add(rz[c]);
        }
        String json2 = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        Gson gs = new Gson();
        // Gson returns null for a null string, so a missing device list leaves the working copy
        // full and the method returns false unless rz is empty.
        List<BluetoothInformationHttp> blelist = gs.fromJson(json2, new TypeToken<List<BluetoothInformationHttp>>() {}.getType());
        if(blelist!=null && blelist.size()>0){
            for (int i = 0;i<rz.length;i++){
                int count = blelist.size();
                for (int j = 0;j<count;j++){
                    // Only the first stored device with the requested type is used; the break
                    // stops further matches for that type.
                    if(rz[i].equals(blelist.get(j).getDvtype())){
                        // Removes one occurrence of the type, so a type listed twice in rz adds
                        // the same device twice and needs both removals to match.
                        rzl.remove(rz[i]);
                        filtereList.add(blelist.get(j));
                        break;
                    }
                }
            }
        }
        // True when every requested type was found, and also when rz is empty.
        return rzl.size()<=0;
    }

    /**
     * Switches the dialog between three states: 1 shows the spinner for ongoing work, 2 shows the
     * warning frame, and 3 shows the success frame with the tick animation; any other value does
     * nothing.
     */
    private void showPlayAnimation(int type,String str){
        switch (type){
            case 1:
                if(custom_image!=null){
                    custom_image.setVisibility(View.VISIBLE);
                }
                if(warning_frame!=null){
                    warning_frame.setVisibility(View.GONE);
                }
                if(success_frame!=null){
                    success_frame.setVisibility(View.GONE);
                }
                if(title_text!=null){
                    title_text.setText(str);
                }
                // Clearing the mask animations stops a tick animation left from an earlier run
                // from playing behind the spinner.
                restore();
                break;
            case 2:
                if(custom_image!=null){
                    // The spinner fades out through anim1 while the warning fades in through
                    // anim2.
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if(success_frame!=null){
                    success_frame.setVisibility(View.GONE);
                }
                if(warning_frame!=null){
                    warning_frame.setVisibility(View.VISIBLE);
                    warning_frame.startAnimation(anim2);
                }
                if(title_text!=null){
                    title_text.setText(str);
                }
                restore();
                break;
            case 3:
                if(custom_image!=null){
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if(success_frame!=null){
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);
                }
                if(warning_frame!=null){
                    warning_frame.setVisibility(View.GONE);
                }
                if(title_text!=null){
                    title_text.setText(str);
                }
                // Unlike the other two states, only this one replays the tick instead of clearing
                // the masks.
                playAnimation();
                break;
            default:
                break;
        }
    }
    private void playAnimation() {
        if(msuccessView!=null){
            msuccessView.startTickAnim();
        }
        if(mSuccessRightMask!=null){
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    /**
     * Stops both mask animations so the next success state starts them from the beginning.
     */
    private void restore() {
        if(mSuccessLeftMask !=null){
            mSuccessLeftMask.clearAnimation();
        }

        if(mSuccessRightMask !=null){
            mSuccessRightMask.clearAnimation();
        }

    }

    /**
     * Maps a device type code to the label used in the connecting message; codes 1, 2, 3, 4 and 10
     * get their own label and anything else gets a generic one.
     */
    private String setName(String dvtype) {
        String str;
        if ("1".equals(dvtype)) {
            str = "血压";
        } else if ("2".equals(dvtype)) {
            str = "血糖";
        } else if ("3".equals(dvtype)) {
            str = "血氧 ";
        } else if ("4".equals(dvtype)) {
            str = "体重";
        } else if ("10".equals(dvtype)) {
            str = "体温计";
        } else {
            str = "设备";
        }
        return str;
    }

    /**
     * Index into filtereList of the next device to start; it equals the list size once every
     * matched device has been tried.
     */
    int i =0;
    int scan = 0;
    /**
     * Built without an explicit Looper, so it runs on the thread that created the dialog, which
     * lets it update views directly. Each message is a tick from ThreadShow.
     */
    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) { // 当有消息发送出来的时候就执行Handler的这个方法
            if (msg.what == 1) {
                // Ticks that arrive while a device is still being worked on are ignored; flag
                // stays false until a callback or a skip sets it back to true.
                if (flag) {
                    // Closing the gate first ensures only one device is started per opening, even
                    // though ticks keep arriving every five seconds.
                    flag = false;
                    // For example, with two matched devices i goes 0, 1 and then 2, at which point
                    // the list is done and the finish checks below run.
                    if(filtereList.size()!=i){
                        bluetoothCallType(filtereList.get(i));
                        i++;
                    }else{
                        // An empty rz means every requested type reported success, because
                        // deleteString removes each one on success.
                        if(rz.length==0){
                            showPlayAnimation(3,"已经监测完毕");
                            // The dialog closes 1.5 seconds later so the success tick stays
                            // visible for a moment.
                            timer2 = new Timer();
                            task2 = new TimerTask() {
                                public void run() {
                                    dismiss();
                                }
                            };
                            timer2.schedule(task2, 1500L);
                        }else {
                            // Some types are still outstanding, so matching runs again on them; if
                            // they still all have stored devices the list is rebuilt and walked
                            // again from index 0 on the next tick.
                            boolean ismatch = ismatch();
                            if(ismatch){
                                no = 0;
                                i = 0;
                                flag = true;
                            }else{
                                showPlayAnimation(3,"已经监测完毕");
                                timer2 = new Timer();
                                task2 = new TimerTask() {
                                    public void run() {
                                        dismiss();
                                    }
                                };
                                timer2.schedule(task2, 1500L);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Details of the device currently being connected; openConnect reuses the name and address
     * when it has to build a new helper for a retry.
     */
    private String bind,connectedDeviceName,connectedDeviceAddress,DeviceName;
    private Thread thread;
    private int bluetoothType ;
    private BluetoothBlood bluetoothBlood;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothBG bluetoothBG;
    /**
     * Starts one device: records its details, shows the connecting message, and creates the
     * matching helper, whose result later arrives through one of the callbacks. Types that cannot
     * be started set flag to true so the next tick moves on.
     */
    private void bluetoothCallType(BluetoothInformationHttp bi) {
        DeviceName = setName(bi.getDvtype());
        connectedDeviceName = bi.getBtcode();
        connectedDeviceAddress = bi.getDeviceaddress();
        // The device type must be a numeric string; it selects the switch case and later becomes
        // the type passed to judgmentStandards.
        bluetoothType = Integer.parseInt(bi.getDvtype());
        // bind holds the device's type field as text; only the weight case reads it.
        bind = String.valueOf(bi.getType());
        showPlayAnimation(1,"尝试连接"+ DeviceName);
        // Each new device starts with its full retry allowance.
        no=0;
        switch (bluetoothType) {
            case 1:
                // Any earlier helper of the same kind is released before it is replaced, so two
                // connections of one kind never stay open together.
                if(bluetoothBlood !=null){
                    bluetoothBlood.onBpDestroy();
                }
                bluetoothBlood = new BluetoothBlood(context,this,connectedDeviceName,connectedDeviceAddress);
                bluetoothBlood.onBPCreate();
                break;
            case 2:
                if(bluetoothBG!=null){
                    bluetoothBG.onBGDestroy();
                }
                bluetoothBG = new BluetoothBG(context,this,connectedDeviceName,connectedDeviceAddress);
                bluetoothBG.onBGCreate();
                break;
            case 10:
                if(bluetoothAnimalHeat!=null){
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                bluetoothAnimalHeat = new BluetoothAnimalHeat(context,this,connectedDeviceName,connectedDeviceAddress);
                bluetoothAnimalHeat.onAnimalHeatCreate();
                break;
            case 4:
                // A weight device is only connected when bind is "0" and the platform reports
                // Bluetooth LE support; without LE support a warning is shown and the device is
                // skipped.
                if( bind != null && !bind.equals("")){
                    if( bind.equals("0")){
                        if (!context.getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_BLUETOOTH_LE)) {
                            showPlayAnimation(2,"设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                           flag=true;
                        }else{
                            if(bluetoothMeiLenWeight!=null){
                                bluetoothMeiLenWeight.onMLWeightDestroy();
                            }
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context,this,connectedDeviceName,connectedDeviceAddress);
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    }
                }
                // Any bind value other than "0", including null, skips the weight device by
                // reopening the gate.
                if(!"0".equals(bind)){
                    flag = true;
                }
                break;
            case 3:
                if(bluetoothSpo2!=null){
                    bluetoothSpo2.onSpo2Destroy();
                }
                bluetoothSpo2 = new BluetoothSpo2(context,this,connectedDeviceName,connectedDeviceAddress);
                bluetoothSpo2.onSpo2Create();
                break;
            // Unknown type codes are skipped with a message, and the gate reopens so the next tick
            // tries the following device.
            default:
                flag = true;
                showPlayAnimation(1,"连接错误,正在为你搜索下一个设备");
                break;
        }
    }

    /**
     * The button cancels the run: the owner gets an empty result with type 0, then the dialog
     * tears everything down.
     */
    @Override
    public void onClick(View v) {
        mcallback.onBluetoothLoopFiltersBack("",0);
        dismiss();

    }

    /**
     * All five device callbacks parse the result with their own payload type, then share
     * judgmentStandards. The type passed is that of the helper that called back.
     */
    @Override
    public void onBlueToothBGBack(String valueData) {
        Gson g = new Gson();
        bluetoothData = g.fromJson(valueData, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData,2,valueData);
    }

    @Override
    public void onBlueToothBPBack(String valueData) {
        Gson g = new Gson();
        bluetoothData = g.fromJson(valueData, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData,1,valueData);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String valueData) {
        Gson g = new Gson();
        bluetoothData = g.fromJson(valueData, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData,4,valueData);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String msg) {
        Gson g = new Gson();
        bluetoothData = g.fromJson(msg, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData,10,msg);
    }

    @Override
    public void onBlueToothSpo2Back(String valueData) {
        Gson g = new Gson();
        bluetoothData = g.fromJson(valueData, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData,3,valueData);
    }
    /**
     * Gate shared by the handler, bluetoothCallType, openConnect and the result callbacks; true
     * means the current device is finished and the next tick may start another.
     */
    private boolean flag = true;
    /**
     * Delay in milliseconds between polling ticks sent by ThreadShow.
     */
    int time = 5000;
    /**
     * Acts on one helper result. Code 0 is success: the connection closes, the type is removed
     * from rz, the owner receives the raw JSON, and the gate opens. Any other code is handled per
     * device type, and a null result skips to the next device.
     */
    private void judgmentStandards(BluetoothData<?> bdata, int type, String str){
        System.out.println(type+":"+(bdata != null ? bdata.getCode() : null));
        if(bdata!=null){
            if(bdata.getCode() == 0){
                closeConnect(type);
                // Removing the type here is what lets the handler finish once rz becomes empty, or
                // rerun matching on the types that remain.
                deleteString(type);
                mcallback.onBluetoothLoopFiltersBack(str,type);
                flag = true;
            }else{
                // Code -1 (and -2 or -3 for weight) only shows the helper's message and leaves the
                // gate closed, so the same device keeps its turn. Codes outside the listed ones
                // change nothing.
                switch (type) {
                    case 3:
                        if(bdata.getCode()==-1){
                            showPlayAnimation(1, bdata.getMessage());
                        }else if(bdata.getCode() == -3 || bdata.getCode() == -5 || bdata.getCode() == -6 || bdata.getCode() == -7){
                            // With recodeNo at 1, the first failure has no at 0, so it becomes 1
                            // and the device reconnects; the second failure finds no equal to 1,
                            // closes the connection and opens the gate.
                            if(no!=recodeNo){
                                no++;
                                // Keeping the gate closed during the reconnect stops the handler
                                // from moving on while the retry is running.
                                flag = false;
                                closeConnect(type);
                                openConnect(type);
                            }else{
                                showPlayAnimation(1,"正在搜索下一个设备");
                                closeConnect(type);
                                flag = true;
                            }
                        }
                        break;
                    case 2:
                        if(bdata.getCode()==-1){
                            showPlayAnimation(1, bdata.getMessage());
                        }else if(bdata.getCode() == -3 || bdata.getCode() == -5 || bdata.getCode() == -6 || bdata.getCode() == -7){
                            if(no!=recodeNo){
                                no++;
                                flag = false;
                                closeConnect(type);
                                openConnect(type);
                            }else{
                                showPlayAnimation(1,"正在搜索下一个设备");
                                closeConnect(type);
                                flag = true;
                            }
                        }
                        break;
                    case 1:
                        if(bdata.getCode()==-1){
                            showPlayAnimation(1, bdata.getMessage());
                        }else if(bdata.getCode() == -3 || bdata.getCode() == -5 || bdata.getCode() == -6 || bdata.getCode() == -7){
                            if(no!=recodeNo){
                                no++;
                                flag = false;
                                closeConnect(type);
                                openConnect(type);
                            }else{
                                showPlayAnimation(1,"正在搜索下一个设备");
                                closeConnect(type);
                                flag = true;
                            }
                        }
                        break;
                    case 4:
                        // The weight helper uses its own codes: -1 to -3 are treated as status
                        // messages and only -7 triggers the retry logic.
                        if(bdata.getCode() == -1 || bdata.getCode() == -2 || bdata.getCode() == -3){
                            showPlayAnimation(1, bdata.getMessage());
                        }else if(bdata.getCode() == -7){
                            if(no!=recodeNo){
                                no++;
                                flag = false;
                                closeConnect(type);
                                openConnect(type);
                            }else{
                                showPlayAnimation(1,"正在搜索下一个设备");
                                closeConnect(type);
                                flag = true;
                            }
                        }
                        break;
                    case 10:
                        if(bdata.getCode()==-1){
                            showPlayAnimation(1, bdata.getMessage());
                        }else if(bdata.getCode() == -3 || bdata.getCode() == -5 || bdata.getCode() == -6 || bdata.getCode() == -7){
                            if(no!=recodeNo){
                                no++;
                                flag = false;
                                closeConnect(type);
                                openConnect(type);
                            }else{
                                showPlayAnimation(1,"正在搜索下一个设备");
                                closeConnect(type);
                                flag = true;
                            }
                        }
                        break;
                }
            }
        }else{
            // A result that did not parse still ends this device's turn, so the loop keeps going.
            flag = true;
            showPlayAnimation(2,"连接异常,正在连接下一个设备");
        }
    }

    Timer timer;
    TimerTask task;
    /**
     * Polling loop: after each sleep of time milliseconds it posts a what=1 message to
     * handlertime, and it never touches views itself.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    // The field time is read on every pass, so changing it alters the interval
                    // from the next sleep onward.
                    Thread.sleep(time);
                    Message msg = new Message();
                    msg.what = 1;
                    handlertime.sendMessage(msg);
                } catch (InterruptedException e) {
                    // interrupted by dismiss(): stop polling
                    return;
                } catch (Exception e) {
                    // Any other failure is printed and the loop continues with the next sleep.
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Rebuilds rz without every entry equal to the given type, trimming entries before comparing.
     * For example, rz = {"1"," 3"} with type 1 becomes {"3"}; a type that is absent leaves the
     * same entries, trimmed.
     */
    private void deleteString(int type){
        String[] mrz = rz;
        List<String> list = new ArrayList<String>();
        for(int k = 0 ; k < mrz.length ; k++){
            if(!mrz[k].trim().equals(String.valueOf(type))){
                list.add(mrz[k].trim());
            }
        }
        // An empty array is valid and is what the handler treats as all types done.
        rz = new String[list.size()];
        if(list.size()>0){
            for(int s = 0 ; s < list.size() ; s ++){
                rz[s] = list.get(s);
            }
        }
    }
    /**
     * Releases the helper of the given type but keeps the reference, so openConnect can restart
     * the same object instead of building a new one.
     */
    private void closeConnect(int type){
        switch (type) {
            case 3:
                if(bluetoothSpo2!=null){
                    bluetoothSpo2.onSpo2Destroy();
                }
                break;
            case 2:
                if(bluetoothBG!=null){
                    bluetoothBG.onBGDestroy();
                }
                break;
            case 1:
                if(bluetoothBlood!=null){
                    bluetoothBlood.onBpDestroy();
                }
                break;
            case 4:
                if(bluetoothMeiLenWeight!=null){
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                }
                break;
            case 10:
                if(bluetoothAnimalHeat!=null){
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;
        }
    }
    /**
     * Restarts the helper of the given type for a retry, creating it from the saved name and
     * address if none exists. The weight case repeats the bind and LE checks of bluetoothCallType.
     */
    private void openConnect(int type){
        showPlayAnimation(1,"连接失败,正在重新连接...");
        switch (type) {
            case 3:
                if(bluetoothSpo2!=null){
                    bluetoothSpo2.onSpo2Create();
                }else{
                    bluetoothSpo2 = new BluetoothSpo2(context,this,connectedDeviceName,connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 2:
                if(bluetoothBG!=null){
                    bluetoothBG.onBGCreate();
                }else{
                    bluetoothBG = new BluetoothBG(context,this,connectedDeviceName,connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 1:
                if(bluetoothBlood!=null){
                    bluetoothBlood.onBPCreate();
                }else{
                    bluetoothBlood = new BluetoothBlood(context,this,connectedDeviceName,connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 4:
                if( bind != null && !bind.equals("")){
                    if( bind.equals("0")){
                        if (!context.getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_BLUETOOTH_LE)) {
                            // Without LE support the weight device is abandoned here, and the gate
                            // opens for the next device.
                            showPlayAnimation(2,"设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                            flag = true;
                        }else{
                            if(bluetoothMeiLenWeight!=null){
                                bluetoothMeiLenWeight.onMLWeightCreate();
                            }else{
                                bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context,this,connectedDeviceName,connectedDeviceAddress);
                                bluetoothMeiLenWeight.onMLWeightCreate();
                            }
                        }
                    }
                }
                break;
            case 10:
                if(bluetoothAnimalHeat!=null){
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                }else{
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context,this,connectedDeviceName,connectedDeviceAddress);
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                }
                break;
            // Unknown types reopen the gate so the loop moves past them.
            default:
                flag = true;
                showPlayAnimation(1,"连接错误,正在为你连接下一个设备");
                break;
        }
    }

    /**
     * timer2 and task2 schedule the delayed dismiss after a finished run; dismiss cancels all
     * three timer pairs if they are set.
     */
    Timer timer3;
    TimerTask task3;
    Timer timer2;
    TimerTask task2;
}

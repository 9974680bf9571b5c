/*
 * Shows the signed-in doctor's profile page with avatar, certification mark, name, title and first
 * organization, and rows that open the info, team, dynamic and settings screens, plus a dialog
 * with a personal QR code. onCreateView inflates the layout into mainView. onActivityCreated then
 * binds the views, wires the click handlers and calls startHint, which fills the page from the
 * application's cached doctor info and registers a receiver for avatar and name updates. The
 * isLoaded flag is shared by startHint and onDestroyView so that the receiver is registered and
 * unregistered in pairs. Only the dynamic row goes to the network, and its reply decides which
 * screen opens.
 */
package com.bs.cloud.activity.home.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.dynamic.DynamicListAct;
import com.bs.cloud.activity.app.my.dynamic.DynamicEditActivity;
import com.bs.cloud.activity.app.my.dynamic.DynamicShowActivity;
import com.bs.cloud.activity.app.my.info.MyInfo1Activity;
import com.bs.cloud.activity.app.my.team.MyTeamInfoActivity;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.activity.my.SettingActivity;
import com.bs.cloud.model.barcode.DocVerVo;
import com.bs.cloud.model.my.dynamic.DynamicVo;
import com.bs.cloud.model.user.DocInfoVo;
import com.bs.cloud.model.user.LoginUser;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.zxing.BarcodeCreater;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.dialog.LoadingDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class My2Fragment extends BaseFragment {

    private ImageView iv_qrcode;
    private RelativeLayout rlDynamic;
    private RelativeLayout rl_myteam;
    private RelativeLayout rl_myinformation;
    private RelativeLayout rl_setting;
    private SimpleDraweeView iv_avatar;
    private TextView tv_confirm;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_organization;
    private LoadingDialog loadingDialog;

    public My2Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in the inherited mainView field because findView and the
        // dialogs look up their children through it.
        mainView = inflater.inflate(R.layout.fragment_my2, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: setListener and startHint both use the views that findView binds,
        // and initDocData inside startHint writes into them.
        findView();
        setListener();
        startHint();
    }

    //获取控件
    private void findView() {
        iv_qrcode = mainView.findViewById(R.id.iv_qrcode); //二维码
        rlDynamic = mainView.findViewById(R.id.rl_dynamic); //动态
        rl_myteam = mainView.findViewById(R.id.rl_myteam); //我的团队
        rl_myinformation = mainView.findViewById(R.id.rl_myinformation); //我的信息
        rl_setting = mainView.findViewById(R.id.rl_setting); //设置

        iv_avatar = mainView.findViewById(R.id.iv_avatar); //头像
        tv_confirm = mainView.findViewById(R.id.tv_confirm); //是否认证
        tv_name = mainView.findViewById(R.id.tv_name); //姓名
        tv_type = mainView.findViewById(R.id.tv_type); //头衔
        tv_organization = mainView.findViewById(R.id.tv_organization); //组织
        // One LoadingDialog instance is reused by every checkDynamic call; each call builds and
        // shows it again.
        loadingDialog=new LoadingDialog();
    }

    //设置数据
    private void initDocData() {
        DocInfoVo docInfoVo = application.getDocInfo();
        // Without cached doctor info the method returns early, and every view keeps its layout
        // default.
        if (docInfoVo==null){
            return;
        }
        //头像
        String url = ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl,docInfoVo.avatarFileId), iv_avatar.getLayoutParams().width);
        // gainHeaderRes supplies the drawable shown when no network image is available.
        ImageUtil.showNetWorkImage(iv_avatar, url, docInfoVo.gainHeaderRes());

        //认证
        tv_confirm.setVisibility(docInfoVo.myCertified() ? View.VISIBLE : View.GONE);

        //用户信息
        System.out.println(docInfoVo);
        System.out.println(docInfoVo.myCertified());
        // An empty doctor name clears the field instead of leaving the layout text in place.
        tv_name.setText(StringUtil.isEmpty(docInfoVo.doctorName) ? "" : docInfoVo.doctorName);
        // Title rule: a non-empty docTypeText always wins. Otherwise docType "11" shows the fixed
        // expert label and any other value shows blank. For example, docTypeText "" with docType
        // "11" gives the fixed label.
        if (StringUtil.isEmpty(docInfoVo.docTypeText)) {
            if ("11".equals(docInfoVo.docType)) {
                tv_type.setText("专家医生");
            } else {
                tv_type.setText("");
            }
        } else {
            tv_type.setText(docInfoVo.docTypeText);
        }

        //工作单位
        if (docInfoVo.orgDoctorList != null && !docInfoVo.orgDoctorList.isEmpty()) {
            // Only the first entry of orgDoctorList is shown. A null or empty list leaves the
            // organization text untouched.
            tv_organization.setText(docInfoVo.orgDoctorList.get(0).orgFullName);
        }
    }

    //获取头像地址
    public String getSDHeaderImageUrl() {
        // The file name header.jpg is appended straight onto the store directory string with no
        // separator added. The header broadcast reloads the avatar from this path.
        StringBuffer sb = new StringBuffer(application.getStoreDir());
        sb.append("header").append(".jpg");
        return sb.toString();
    }

    //设置监听器
    private void setListener() {
        EffectUtil.addClickEffect(iv_avatar);
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without complete info a toast is shown instead of the camera. The cast requires
                // the host activity to be MainTabActivity, or it throws ClassCastException.
                if (application.hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showCamera();
                } else {
                    showToast(getString(R.string.complete_info));
                }
            }
        });

        EffectUtil.addClickEffect(rl_myinformation);
        rl_myinformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, MyInfo1Activity.class);
                startActivity(intent);
            }
        });

        EffectUtil.addClickEffect(iv_qrcode);
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBarcodeDialog();
            }
        });

        EffectUtil.addClickEffect(rlDynamic);
        rlDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the static IS_NEW_CONTENT flag is set, the list screen opens at once;
                // otherwise the server is asked first.
                if (DynamicListAct.IS_NEW_CONTENT) {
                    IntentHelper.openClass(baseContext, DynamicListAct.class);
                } else {
                    checkDynamic();
                }
            }
        });
        EffectUtil.addClickEffect(rl_myteam);
        rl_myteam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, MyTeamInfoActivity.class);
                startActivity(intent);
            }
        });

        EffectUtil.addClickEffect(rl_setting);
        rl_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    //检查动态状态
    private void checkDynamic() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        // The call is routed by headers: the access token plus a service id and method name. The
        // body is a positional argument list.
        headers.put("X-Access-Token", application.getAccessToken());
        headers.put("X-Service-Id", "cas.doctDynamicNewsService");
        headers.put("X-Service-Method", "getDoctNewsByDoctorId");

        ArrayList<Object> list = new ArrayList<>();
        // With no cached doctor info the list goes out empty, with no doctorId.
        if (application.getDocInfo() != null) {
            list.add(application.getDocInfo().doctorId);
        }
        NetClient.post(baseActivity, "*.jsonRequest", headers, list, DynamicVo.class, new NetClient.Listener<DynamicVo>() {
            @Override
            public void onPrepare() {
                // The loading dialog is shown from onPrepare and closed in both onSuccess and
                // onFaile, so it is dismissed on every outcome.
                loadingDialog.build(getContext()).show(null);
            }

            @Override
            public void onSuccess(ResultModel<DynamicVo> resultModel) {
                loadingDialog.dismiss();

                if (resultModel.isSuccess()) {
                    // Routing: a successful reply with no data, or with blank content, opens the
                    // editor. Otherwise the show screen gets the DynamicVo as the intent_dynamic
                    // extra.
                    if (resultModel.isEmpty() || StringUtil.isEmpty((resultModel).data.content)) {
                        Intent intent = new Intent(baseContext, DynamicEditActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, DynamicShowActivity.class);
                        intent.putExtra("intent_dynamic", resultModel.data);
                        startActivity(intent);
                    }
                } else {
                    showToast(resultModel.getToast());
                    // A business-level failure shows the server's toast and then reuses
                    // onFaile(null), so the dialog is dismissed along the same path as a transport
                    // failure.
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

    //二维码对话框
    private void showBarcodeDialog() {
        final DocInfoVo docInfoVo = application.getDocInfo();
        // Without cached doctor info no dialog is shown.
        if (docInfoVo==null){
            return;
        }

        final Dialog dialog = new Dialog(baseContext, R.style.alertDialogTheme);
        View contentView = LayoutInflater.from(baseContext).inflate(R.layout.dialog_my_barcode, null);
        TextView tvName = (TextView) contentView.findViewById(R.id.tvName);
        TextView tvInfo = (TextView) contentView.findViewById(R.id.tvInfo);
        TextView tvBarcode = (TextView) contentView.findViewById(R.id.tvBarcode);
        final SimpleDraweeView ivHeader = (SimpleDraweeView) contentView.findViewById(R.id.ivHeader);
        final ImageView ivBarcode = (ImageView) contentView.findViewById(R.id.ivBarcode);

        //设置头像
        String url = ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl,docInfoVo.avatarFileId), ivHeader.getLayoutParams().width);
        // Unlike the page avatar, the dialog always falls back to avatar_none.
        ImageUtil.showNetWorkImage(ivHeader, url, R.drawable.avatar_none);

        //设置信息
        tvName.setText(StringUtil.notNull(docInfoVo.doctorName));
        tvInfo.setText(StringUtil.notNull(docInfoVo.docTypeText));

        //生成二维码
        final Bitmap[] bitmap = new Bitmap[1];
        // The QR text is the download URL with the Base64 value from getParam as its data query
        // parameter.
        final String barCode = Constants.HttpDownloadUrl + "?data=" + getParam();
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // The QR side is 60% of the screen width in whole pixels. For example, 1080 * 60 /
                // 100 = 648, so the QR is 648 by 648.
                int size = AppApplication.getWidthPixels() * 60 / 100;
                // The QR bitmap is built on the IO scheduler, and the result is delivered on the
                // main thread, where the ImageView can be updated.
                bitmap[0] = BarcodeCreater.createQr(barCode, size, size);
                e.onNext(bitmap[0]);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                ivBarcode.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
        //设置对话框属性
        int width = AppApplication.getWidthPixels() * 80 / 100;
        dialog.setContentView(contentView,new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true); //设置点击外部退出
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // On dismiss the generated bitmap is recycled so its pixel memory is freed. The
                // checks skip this when generation has not produced one yet.
                if (bitmap != null && bitmap.length > 0 && bitmap[0] != null)
                    bitmap[0].recycle();
            }
        });
        dialog.show();
    }


    // 生成二维码内容
    private String getParam(){
        // Three cases: user and doctor known builds DocVerVo from userId and doctorId; user only
        // builds it from userId; neither builds an empty DocVerVo. All three are then encoded to
        // Base64.
        DocVerVo docVo = null;
        LoginUser loginUser = application.getLoginUser();
        DocInfoVo docInfoVo = application.getDocInfo();
        if (loginUser!=null&&docInfoVo!=null){
            docVo = new DocVerVo(loginUser.userId,docInfoVo.doctorId);
        }else if (loginUser!=null){
            docVo = new DocVerVo(loginUser.userId);
        }else{
            docVo = new DocVerVo();
        }
        return docVo.toBase64();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void startHint() {
        // Runs once per view, only when isReceiver is set and nothing has loaded yet. isLoaded
        // then blocks a second registration of the receiver.
        if (!isLoaded && isReceiver) {
            initDocData();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.bs.cloud.expert.chaoyang.action.header");
            intentFilter.addAction("com.bs.cloud.expert.chaoyang.my.name");
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
            isLoaded = true;
        }
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The header action means the avatar file at getSDHeaderImageUrl was replaced. The
            // file URI is unchanged, so the memory and disk cache entries are evicted first;
            // otherwise Fresco would show the cached old image.
            if ("com.bs.cloud.expert.chaoyang.action.header".equals(intent.getAction())) {
                Uri uri = Uri.parse("file://" + getSDHeaderImageUrl());

                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                imagePipeline.evictFromMemoryCache(uri);
                imagePipeline.evictFromDiskCache(uri);
                imagePipeline.evictFromCache(uri);

                iv_avatar.setImageURI(uri);
            } else if ("com.bs.cloud.expert.chaoyang.my.name".equals(intent.getAction())) {
                String name = intent.getStringExtra("name");
                // An empty or missing name extra is ignored, so the current name stays.
                if (!StringUtil.isEmpty(name)) {
                    tv_name.setText(name);
                }
            }
        }
    };

    @Override
    public void endHint() {

    }

    @Override
    public void onDestroyView() {
        // Unregisters only if startHint() registered the receiver, then clears isLoaded so a
        // second call does not unregister again and the next view registers again.
        if (broadcastReceiver != null && isLoaded) {
            getActivity().unregisterReceiver(broadcastReceiver);
            isLoaded = false;
        }
        super.onDestroyView();
    }
}

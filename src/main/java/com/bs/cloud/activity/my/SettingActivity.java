/*
 * Settings screen: onCreate inflates the layout, findView binds the rows and fills the version,
 * phone and update-badge views, and setClick gives each row its action. The rows open the message,
 * password, about and phone screens, or start an update check. Logout goes through a confirmation
 * dialog held in the builder field, which onDestroy dismisses so it does not outlive the activity.
 */
package com.bs.cloud.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.cloud.AppApplication;
import com.bs.cloud.R;
import com.bs.cloud.activity.account.LoginActivity;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.my.about.AboutActivity;
import com.bs.cloud.activity.my.account.SettingPhoneActivity;
import com.bs.cloud.activity.my.account.SettingPwdActivity;
import com.bs.cloud.model.NullModel;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.update.CheckVersionCall;
import com.bs.cloud.update.UpdateInfo;
import com.bs.cloud.util.BuildConfigUtil;
import com.bs.cloud.util.CommonUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.AppUtil;
import com.bsoft.baselib.widget.BsoftActionBar;

//设置
public class SettingActivity extends BaseActivity {
    /**
     * Row containers from the layout; setClick gives each one click action, and findView hides
     * layout5 unless BuildConfigUtil.isChangePhone is set.
     */
    RelativeLayout layout1;
    RelativeLayout layout2;
    RelativeLayout layout3;
    RelativeLayout layout4;
    RelativeLayout layout5;
    TextView version, newV, tv_phone_num;

    /**
     * onCreate fetches the inflater before setClick so the logout dialog can inflate its view;
     * builder and viewDialog hold the latest logout dialog and are replaced on every logout tap.
     */
    LayoutInflater mLayoutInflater;
    Dialog builder;
    View viewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // findView must run before setClick, because setClick dereferences the row fields that
        // findView assigns.
        findView();
        setClick();
    }

    void setClick() {
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SettingMsgActivity.class);
                startActivity(intent);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SettingPwdActivity.class);
                startActivity(intent);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, AboutActivity.class);
                startActivity(intent);
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测更新
                CheckVersionCall checkVersionCall = new CheckVersionCall(baseContext, ((AppApplication) getApplication()).getStoreDir());
                checkVersionCall.enqueue(true, false);
            }
        });
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SettingPhoneActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog is created on every tap and stored in builder, so onDestroy can
                // dismiss only the most recent one.
                builder = new Dialog(baseContext, R.style.alertDialogTheme);
                builder.show();
                viewDialog = mLayoutInflater.inflate(R.layout.dialog_logout, null);
                // Dialog width is 85% of the screen width, in integer math: for 1080 pixels, 1080
                // * 85 / 100 = 918; the height wraps the content.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                builder.setContentView(viewDialog, params);
                viewDialog.findViewById(R.id.delect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        // logout builds its header from the access token before clearInfo is
                        // called, so the request carries the current token; then the broadcast
                        // goes out and the login screen opens.
                        logout();
                        application.clearInfo();

                        //发送关闭广播
                        Intent intent = new Intent("com.bs.cloud.expert.chaoyang.close.action");
                        sendBroadcast(intent);

                        Intent intent1 = new Intent(SettingActivity.this, LoginActivity.class);
                        startActivity(intent1);
                    }
                });
                viewDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });

            }
        });
    }

    //退出登录
    private void logout() {
        // Sends a GET to logon/logout with the access token in X-Access-Token; all three listener
        // callbacks are empty, so the reply does not affect the confirm handler's flow.
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Access-Token", application.getAccessToken());
        NetClient.get(baseActivity, "logon/logout", header, NullModel.class, new NetClient.Listener() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(ResultModel resultModel) {

            }

            @Override
            public void onFaile(Throwable e) {

            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("设置");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public String getText() {
                return null;
            }
        });
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        layout4 = (RelativeLayout) findViewById(R.id.layout4);
        layout5 = (RelativeLayout) findViewById(R.id.layout5);
        version = (TextView) findViewById(R.id.version);
        newV = (TextView) findViewById(R.id.newV);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);

        // The label is "V" plus the installed version name, so "1.2.0" shows as "V1.2.0".
        version.setText("V" + AppUtil.getVersionName(this));
        tv_phone_num.setText(CommonUtil.getPhoneStr(application.getUserPhone()));
        layout5.setVisibility(BuildConfigUtil.isChangePhone ? View.VISIBLE : View.GONE);

        UpdateInfo updateInfo = application.getNewVersion();
        // The badge shows only when the application holds an UpdateInfo whose version string
        // differs from the installed one. A matching version or a null UpdateInfo makes it
        // INVISIBLE, so it keeps its layout space.
        if (updateInfo != null && !TextUtils.equals(updateInfo.version, AppUtil.getVersionName(baseContext))) {
            newV.setVisibility(View.VISIBLE);
        } else {
            newV.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        // builder stays null until logout is first tapped, hence the check.
        if (builder != null) {
            builder.dismiss();
        }
        super.onDestroy();
    }
}

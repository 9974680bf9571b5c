/*
 * Login screen. It jumps straight to the main tabs when already logged in. Otherwise it checks the
 * phone and password fields and posts logon/login with the MD5 of the password. On success it
 * stores the token, user, phone and login state on the application. It then fetches the doctor
 * index through the jsonRequest endpoint and opens the main tabs with isLoad false. If that index
 * fetch fails, the login state is set back to false and the user stays on this screen.
 */
package com.bs.cloud.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bs.cloud.AppApplication;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.model.home.IndexVo;
import com.bs.cloud.model.user.LoginUser;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.MD5;

import java.util.ArrayList;

//登录
public class LoginActivity extends BaseActivity {
    EditText etPhone;
    EditText etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a logged-in user never sees the layout.
        if (AppApplication.getLoginState()) {
            toMain();
            // Without this return, findView would run on an activity with no content view and get
            // null views.
            return;
        }
        setContentView(R.layout.activity_login);
        findView();
    }

    @Override
    public void findView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        // Prefills the phone saved by the last successful login.
        etPhone.setText(application.getUserPhone());
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so whitespace-only input counts as empty.
                String phone = etPhone.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    etPhone.requestFocus();
                    showToast("手机号为空，请输入");
                } else if (TextUtils.isEmpty(pwd)) {
                    etPwd.requestFocus();
                    showToast("密码为空，请输入");
                } else {
                    login(phone, pwd);
                }
            }
        });
    }

    private void login(final String phone, String pwd) {
        ArrayMap<String, String> parentMap = new ArrayMap<>();
        parentMap.put("loginName", phone);
        // Only the MD5 of the trimmed password is sent.
        parentMap.put("pwd", MD5.getMD5(pwd));
        // Unlike the service calls, this one sends an empty header map and uses the plain
        // logon/login path.
        NetClient.post(baseActivity, "logon/login", new ArrayMap<String, String>(), parentMap, LoginUser.class, new NetClient.Listener<LoginUser>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<LoginUser> model) {
                dismissLoadingDialog();
                if (model.isSuccess() && model.data != null) {
                    application.setAccessToken(model.data.accessToken);
                    application.setLoginUser(model.data);
                    application.setUserPhone(phone);
                    // The login state is set before the index fetch; getIndex clears it again if
                    // that fetch fails.
                    application.setLoginState(true);
                    getIndex();
                } else {
                    showToast(model.getToast());
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                dismissLoadingDialog();
                showToast("网络连接失败");
            }
        });
    }

    // 首页信息（医生、团队）在进入主页前取好，主页的各页签直接读取
    private void getIndex() {
        // X-Service-Id and X-Service-Method choose the remote service and method behind the shared
        // "*.jsonRequest" path. The token is the one login just stored.
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", "cas.appService");
        headMap.put("X-Service-Method", "doctIndex");
        headMap.put("X-Access-Token", application.getAccessToken());
        NetClient.post(baseActivity, "*.jsonRequest", headMap, new ArrayList<>(), IndexVo.class, new NetClient.Listener<IndexVo>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<IndexVo> model) {
                dismissLoadingDialog();
                if (model.isSuccess() && model.data != null) {
                    application.setIndexInfo(model.data);
                    Intent intent = new Intent(baseContext, MainTabActivity.class);
                    // Passes isLoad false, whereas toMain starts the main tabs with no extra.
                    intent.putExtra("isLoad", false);
                    startActivity(intent);
                    // Finishing removes the login screen so Back from the main tabs doesn't return
                    // to it.
                    finish();
                } else {
                    application.setLoginState(false);
                    showToast(model.getToast());
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                dismissLoadingDialog();
                application.setLoginState(false);
                showToast("网络连接失败");
            }
        });
    }

    private void toMain() {
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }
}

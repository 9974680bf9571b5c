/*
 * Lets the user replace the account phone number. The screen shows the current number stored in
 * the application and checks the new number on submit. Only a well-formed number is sent to the
 * user service. On success the application keeps the new number and the screen closes; otherwise
 * the server's message is shown.
 */
package com.bs.cloud.activity.my.account;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.NullModel;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.CommonUtil;
import com.bsoft.baselib.model.http.ResultModel;

import java.util.ArrayList;

//更换手机号
public class SettingPhoneActivity extends BaseActivity {
    TextView tv_phone_num;
    EditText et_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_phone);
        findView();
    }

    @Override
    public void findView() {
        findActionBarWithBack("更换手机号");
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_phone_num.setText("当前手机号：" + CommonUtil.getPhoneStr(application.getUserPhone()));
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so spaces around a pasted number neither fail the
                // pattern nor get sent.
                String phone = et_phone.getText().toString().trim();
                if (phone.length() == 0) {
                    showToast("请输入新手机号");
                } else if (!phone.matches("1\\d{10}")) {
                    showToast("手机号格式不正确");
                } else {
                    changePhoneCall(phone);
                }
            }
        });
    }

    /**
     * phone is final because the success callback stores it.
     */
    private void changePhoneCall(final String phone) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.userService");
        headers.put("X-Service-Method", "changePhone");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> body = new ArrayList<>();
        // The new number is the only positional argument of changePhone.
        body.add(phone);
        NetClient.post(baseActivity, "*.jsonRequest", headers, body, NullModel.class, new NetClient.Listener<NullModel>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<NullModel> result) {
                dismissLoadingDialog();
                if (result.isSuccess()) {
                    // 之后用新手机号登录
                    application.setUserPhone(phone);
                    showToast("手机号修改成功");
                    finish();
                } else {
                    showToast(result.getToast());
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // A network failure only closes the dialog; the number stays in the box and no
                // message is shown.
                dismissLoadingDialog();
            }
        });
    }
}

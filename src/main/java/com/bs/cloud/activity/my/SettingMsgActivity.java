/*
 * Edits two message-notification preferences, a global switch and a sound switch, kept as "1"/"0"
 * strings in settingMsgVo. onCreate binds the views, and getData loads the preference from the
 * server. On success, the checkboxes replace the placeholder texts, and setClick applies the
 * values and attaches the listener. Pressing back saves through saveCall and finishes only if the
 * save succeeds, or finishes at once when nothing was loaded.
 */
package com.bs.cloud.activity.my;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.NullModel;
import com.bs.cloud.model.my.SettingMsgVo;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.widget.BsoftActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//消息通知
public class SettingMsgActivity extends BaseActivity {
    CheckBox cb_news, cb_sound;
     TextView tv_news, tv_sound;
    /**
     * Null until getData succeeds; the listener and saveCall both read it, so neither may run
     * before then.
     */
    public SettingMsgVo settingMsgVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingmsg);
        findView();
        getData();
    }

    /**
     * Shared by both checkboxes and chosen by view id. Turning the global switch off also disables
     * and unchecks sound. When that changes the sound box's state, this listener runs again for
     * cb_sound and sets soundSwitch to "0". Turning it on checks sound again the same way, setting
     * "1".
     */
    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_news:
                    settingMsgVo.globalSwitch = isChecked ? "1" : "0";
                    cb_sound.setEnabled(isChecked);
                    cb_sound.setChecked(isChecked);
                    break;
                case R.id.cb_sound:
                    settingMsgVo.soundSwitch = isChecked ? "1" : "0";
                    break;
            }
        }
    };

    void setClick() {
        // The loaded values are applied before the listener is attached, so these first setChecked
        // calls do not rewrite settingMsgVo. Sound stays disabled while the global switch is off,
        // but still shows its own stored value.
        boolean b = "1".equals(settingMsgVo.globalSwitch);
        cb_news.setChecked(b);
        cb_sound.setEnabled(b);
        cb_sound.setChecked("1".equals(settingMsgVo.soundSwitch));
        cb_news.setOnCheckedChangeListener(listener);
        cb_sound.setOnCheckedChangeListener(listener);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("消息通知");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // settingMsgVo is set only after a successful load, so a failed or pending load
                // skips saving and just closes.
                if (settingMsgVo != null) {
                    saveCall();
                } else {
                    finish();
                }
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

        cb_news = (CheckBox) findViewById(R.id.cb_news);
        cb_sound = (CheckBox) findViewById(R.id.cb_sound);
        tv_news = (TextView) findViewById(R.id.tv_news);
        tv_sound = (TextView) findViewById(R.id.tv_sound);
    }

    private void getData() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.userPreferenceService");
        header.put("X-Service-Method", "getUserPreference");
        header.put("X-Access-Token", application.getAccessToken());

        List<Object> body = new ArrayList<>();
        // The body is a one-element list holding the product code string.
        body.add("hcn.chaoyang.expert_android");

        NetClient.post(baseActivity, "*.jsonRequest", header, body, SettingMsgVo.class, new NetClient.Listener<SettingMsgVo>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<SettingMsgVo> resultModel) {
                dismissLoadingDialog();
                if (resultModel.isSuccess()) {
                    cb_news.setVisibility(View.VISIBLE);
                    cb_sound.setVisibility(View.VISIBLE);
                    tv_news.setVisibility(View.GONE);
                    tv_sound.setVisibility(View.GONE);
                    // A successful reply with no data gets a fresh SettingMsgVo, whose switch
                    // values come from its own defaults.
                    if (resultModel.data == null) {
                        settingMsgVo = new SettingMsgVo();
                    } else {
                        settingMsgVo = resultModel.data;
                    }
                    setClick();
                } else {
                    // A non-success reply is handled like a network failure, with a null
                    // Throwable.
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                dismissLoadingDialog();
                setError();
            }
        });
    }

    /**
     * Only the placeholder texts change, and settingMsgVo stays null, so back will close without
     * saving.
     */
    private void setError() {
        tv_news.setText("加载失败");
        tv_sound.setText("加载失败");
    }

    private void saveCall() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.userPreferenceService");
        header.put("X-Service-Method", "saveUserPreference");
        header.put("X-Access-Token", application.getAccessToken());
        List<Object> list = new ArrayList<>();
        // The body is a list with one map of productCode, globalSwitch and soundSwitch; the + ""
        // turns a null switch into the text "null" rather than a null value.
        Map<String, Object> body = new ArrayMap<>();
        body.put("productCode", "hcn.chaoyang.expert_android");
        body.put("globalSwitch", settingMsgVo.globalSwitch + "");
        body.put("soundSwitch", settingMsgVo.soundSwitch + "");
        list.add(body);
        NetClient.post(baseActivity, "*.jsonRequest", header, list, NullModel.class, new NetClient.Listener<NullModel>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<NullModel> resultModel) {
                dismissLoadingDialog();
                // The screen closes only on a successful save; on a non-success reply or a
                // failure, only the loading dialog is dismissed and the user stays here.
                if (resultModel.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onFaile(Throwable e) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

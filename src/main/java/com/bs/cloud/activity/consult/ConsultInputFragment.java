/*
 * Lets the user type one reply to a consultation and posts it to the server. The consultation
 * arrives in the arguments set by newInstance and is read when the view is created. The send
 * button checks the text, then taskSend builds the service headers and body and posts them through
 * NetClient on the host activity. On success the box is cleared, the optional
 * ConsultInputInterface callback fires, and the server's returned string goes out on EventBus
 * inside a ConsultInputEvent. The host must be a BaseActivity, because its loading dialog, toast
 * and access token are used.
 */
package com.bs.cloud.activity.consult;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.consult.ConsultIndexVo;
import com.bs.cloud.model.event.ConsultInputEvent;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会诊输入区：输入一条回复并发送到会诊单（cas.consultService/saveConsultRecordDetail），
 * 成功后发出ConsultInputEvent（会诊状态），由ConsultActivity刷新会诊记录
 */
public class ConsultInputFragment extends Fragment {
    private ConsultIndexVo consultIndexVo;
    /**
     * Optional; it is set through setConsultINputInterface and skipped when null.
     */
    private ConsultInputInterface consultInputInterface;
    private EditText et_content;

    public interface ConsultInputInterface {
        void startRecord();
    }

    /**
     * Build the fragment through this factory, because onCreateView expects the "data" argument it
     * stores.
     */
    public static ConsultInputFragment newInstance(ConsultIndexVo consultIndexVo) {
        ConsultInputFragment fragment = new ConsultInputFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", consultIndexVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setConsultINputInterface(ConsultInputInterface consultInputInterface) {
        this.consultInputInterface = consultInputInterface;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.consult_input, container, false);
        consultIndexVo = (ConsultIndexVo) getArguments().getSerializable("data");
        et_content = (EditText) view.findViewById(R.id.et_content);
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                // Text that is only whitespace is ignored, but any other text is sent as typed,
                // including leading and trailing spaces.
                if (TextUtils.isEmpty(content.trim())) {
                    return;
                }
                taskSend(content);
            }
        });
        return view;
    }

    public void hideSoftInput() {
        // This can be called before onCreateView has run, while the field is still null; it then
        // does nothing.
        if (et_content != null) {
            InputMethodManager imm = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
        }
    }

    private void taskSend(String content) {
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        ArrayMap<String, String> head = new ArrayMap<>();
        // These three headers select the remote service and method and carry the logged-in user's
        // token.
        head.put("X-Service-Id", "cas.consultService");
        head.put("X-Service-Method", "saveConsultRecordDetail");
        head.put("X-Access-Token", baseActivity.application.getAccessToken());

        Map<String, String> map = new HashMap<>();
        map.put("consultRecordId", consultIndexVo.consultRecordId);
        map.put("operateContent", content);
        // The body is a JSON array of arguments; here it holds a single map with the record id and
        // the reply text.
        List<Map<String, String>> postMap = new ArrayList<>();
        postMap.add(map);
        NetClient.post(baseActivity, "*.jsonRequest", head, postMap, String.class, new NetClient.Listener<String>() {
            @Override
            public void onPrepare() {
                baseActivity.showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<String> resultModel) {
                baseActivity.dismissLoadingDialog();
                if (resultModel.isSuccess()) {
                    // The box is cleared only after the server accepts the reply, so a rejected or
                    // failed send keeps the text for another try.
                    et_content.setText("");
                    if (consultInputInterface != null) {
                        consultInputInterface.startRecord();
                    }
                    // Listeners receive the raw string the service returned as data.
                    EventBus.getDefault().post(new ConsultInputEvent(resultModel.data));
                } else {
                    // The server refused the reply: its message is shown and the typed text stays
                    // in place.
                    baseActivity.showToast(resultModel.getToast());
                }
            }

            @Override
            public void onFaile(Throwable t) {
                baseActivity.dismissLoadingDialog();
                // A network or parsing failure shows a fixed "send failed" toast and also keeps
                // the text.
                baseActivity.showToast("发送失败");
            }
        });
    }
}

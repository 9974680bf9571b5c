/*
 * Shows a preview of the sign-up protocol. It reads a list of maps from the "param" extra, takes
 * the first map, and fills seven of its values into a string resource shown in tvProtocol.
 */
package com.bs.cloud.activity.app.residents.signup;

import android.os.Bundle;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 签约协议预览：param为协议参数（签约人、证件、电话、地址、家庭代表、机构和团队）
 */
public class SignProtocolPreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_protocol_pre);
        findView();
        // Only the first map is used, and the cast is unchecked, so the extra must hold an
        // ArrayList of maps.
        ArrayList<Map<String, Object>> param = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("param");
        Map<String, Object> p = param.get(0);
        String text = getString(R.string.residents_protocol_text,
                value(p, "signPeopleName"), value(p, "peopleCardType"), value(p, "peopleCardNum"),
                value(p, "peoplePhone"), value(p, "peopleAddress"), value(p, "familyRepresentPersonName"),
                value(p, "familyRepresentTelNo"));
        ((TextView) findViewById(R.id.tvProtocol)).setText(text);
    }

    @Override
    public void findView() {
        findActionBarWithBack("签约协议");
    }

    /**
     * A missing or null key becomes an empty string, so the text shows a blank rather than the
     * word null.
     */
    private static String value(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v == null ? "" : String.valueOf(v);
    }
}

// Stand-in for the LSea health SDK's LSeaHealthActivity: the SDK's screen is a third-party host
// that is not rebuilt; this one shows whom it was opened for (resident and doctor from
// LseaOftenData).
package com.lifesea.excalibur.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lifesea.excalibur.LseaOftenData;
import com.lifesea.excalibur.model.LSeaSdkVo;

public class LSeaHealthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LSeaSdkVo vo = LseaOftenData.getInstance().getlSeaSdkVo();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setText("健康管理");
        layout.addView(title);
        TextView resident = new TextView(this);
        resident.setPadding(0, pad, 0, 0);
        resident.setText("居民：" + (vo == null || vo.un == null ? "" : vo.un));
        layout.addView(resident);
        TextView doctor = new TextView(this);
        doctor.setText("医生：" + (vo == null || vo.dName == null ? "" : vo.dName));
        layout.addView(doctor);
        setContentView(layout);
    }
}

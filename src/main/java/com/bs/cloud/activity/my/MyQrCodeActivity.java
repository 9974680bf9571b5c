/*
 * Shows the my-QR-code screen: onCreate inflates its layout, findView sets the action bar title
 * and a back button that calls back(), and initID binds the picture view and the two text views
 * from that layout.
 */
package com.bs.cloud.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bsoft.baselib.widget.BsoftActionBar;

//我的二维码
public class MyQrCodeActivity extends BaseActivity {
    ImageView iv_twobar_pic;
    TextView tv_twobar_num;
    TextView tv_twobar_man;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的二维码");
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        findView();
        // initID looks its views up in the layout set by setContentView, so it must run after it;
        // before that, findViewById returns null.
        initID();
    }
    private void initID() {
        iv_twobar_pic = (ImageView)(this.findViewById(R.id.iv_twobar_pic));
        tv_twobar_num = (TextView)(this.findViewById(R.id.tv_twobar_num));
        tv_twobar_man = (TextView)(this.findViewById(R.id.tv_twobar_man));
    }
}

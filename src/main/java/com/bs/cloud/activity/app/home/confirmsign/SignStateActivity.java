/*
 * Shows the outcome of a sign review as a success or failure icon and text, built from the
 * "isAgree" extra and the patient name in the "signDetailVo" extra. The extras are read before
 * findView because findView uses them at once. findView runs before setListener because
 * setListener attaches handlers to the views that findView looked up. The health and OK buttons
 * close the screen, while the home button opens MainTabActivity.
 */
package com.bs.cloud.activity.app.home.confirmsign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.model.confirmsign.SignDetailVo;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.widget.BsoftActionBar;

/**
 * 功能：签约完成界面
 */
public class SignStateActivity extends BaseActivity {
    TextView tvHome;
    SignDetailVo signDetailVo;
    ImageView ivState;
    TextView tvHealth;
    TextView tvResult;
    TextView tvInfo;
    TextView tvOk;

    /**
     * Defaults to false when the extra is absent, which shows the failure layout.
     */
    boolean isAgree;//是否同意

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confrimsign_success);
        // This extra has to be present, because findView reads personName from it in both
        // branches.
        signDetailVo = (SignDetailVo) getIntent().getSerializableExtra("signDetailVo");
        isAgree = getIntent().getBooleanExtra("isAgree", false);
        findView();
        setListener();
    }

    private void setListener() {
        EffectUtil.addClickEffect(tvHealth);
        tvHealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EffectUtil.addClickEffect(tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        EffectUtil.addClickEffect(tvHome);
        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainTabActivity without finishing this screen, so this screen stays on
                // the back stack.
                Intent it = new Intent(baseContext,MainTabActivity.class);
                startActivity(it);
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("签约完成");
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
        tvResult = (TextView) findViewById(R.id.tvResult);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvHealth = (TextView) findViewById(R.id.tvHealth);
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvHome=(TextView)findViewById(R.id.tvHome);
        ivState = (ImageView) findViewById(R.id.ivState);
        // Only the agreed case keeps tvHealth visible; otherwise it is GONE, leaving tvOk and
        // tvHome.
        if(isAgree){
            ivState.setImageResource(R.drawable.success);
            tvInfo.setText("签约成功");
            tvResult.setText("你已和"+signDetailVo.personName+"签约成功，成为他的家庭医生");
            tvHealth.setVisibility(View.VISIBLE);
        }else{
            ivState.setImageResource(R.drawable.fail);
            tvInfo.setText("签约失败");
            tvResult.setText("你未同意"+signDetailVo.personName+"的签约申请，并反馈了审核意见");
            tvHealth.setVisibility(View.GONE);
        }
    }
}

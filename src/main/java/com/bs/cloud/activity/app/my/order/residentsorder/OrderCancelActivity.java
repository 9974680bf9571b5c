/*
 * Lets a doctor cancel a resident's appointment, named by the "apptId" extra, by choosing one of
 * four reasons. Each option tile sets states to 1 to 4; isShow then redraws the check icons and,
 * through editTextable, opens the feedback box only for option 4. The cancel button checks the
 * choice and calls taskOrderNoPass, which posts the appointment id, the reason text from getReason
 * and the doctor's name to the service. A reply whose data is "1" returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.bs.cloud.activity.app.my.order.residentsorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.FilterEmoji;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.widget.BsoftActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 居民预约 - 不通过
 */

public class OrderCancelActivity extends BaseActivity {
    /**
     * Appointment id read from the intent; it is sent as the first list element in the request.
     */
    private String apptId;
    private LinearLayout ll_reason;//原因不能为空

    private RelativeLayout rel_check1;
    private RelativeLayout rel_check2;
    private RelativeLayout rel_check3;
    private RelativeLayout rel_check4;
    private ImageView iv_check1;
    private ImageView iv_check2;
    private ImageView iv_check3;
    private ImageView iv_check4;
    private EditText et_feedback;
    private Button btn_cancel;

    /**
     * Fixed reason texts sent for options 1 to 3.
     */
    private final String REASON_1 = "临时有急事不能提供服务";
    private final String REASON_2 = "已经线下完成服务";
    private final String REASON_3 = "近阶段不能提供该项服务";
    /**
     * Current option: 0 means none chosen yet, 1 to 3 are the fixed reasons and 4 means the doctor
     * types a reason.
     */
    private int states = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);
        // The id is read before the views are set up; the listeners need it only when the request
        // is sent.
        getIntentData();
        findView();
        initListener();
    }

    /**
     * When a new intent reaches this instance it becomes the current intent and apptId is read
     * again, so the next request uses the new appointment.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getIntentData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("取消预约");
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

        ll_reason= (LinearLayout) findViewById(R.id.ll_reason);
        rel_check1= (RelativeLayout) findViewById(R.id.rel_check1);
        rel_check2= (RelativeLayout) findViewById(R.id.rel_check2);
        rel_check3= (RelativeLayout) findViewById(R.id.rel_check3);
        rel_check4= (RelativeLayout) findViewById(R.id.rel_check4);
        iv_check1= (ImageView) findViewById(R.id.iv_check1);
        iv_check2= (ImageView) findViewById(R.id.iv_check2);
        iv_check3= (ImageView) findViewById(R.id.iv_check3);
        iv_check4= (ImageView) findViewById(R.id.iv_check4);
        et_feedback= (EditText) findViewById(R.id.et_feedback);
        // FilterEmoji is attached as a text watcher on the feedback field.
        et_feedback.addTextChangedListener(new FilterEmoji(et_feedback, baseContext));
        btn_cancel= (Button) findViewById(R.id.btn_cancel);

        // The screen starts with the reason area hidden and the field locked until option 4 is
        // picked.
        editTextable(false);
    }

    private void getIntentData() {
        apptId = getIntent().getStringExtra("apptId");
    }

    /**
     * Passing false hides the reason area with GONE and stops the field taking focus or clicks;
     * true shows it and makes the field editable again.
     */
    private void editTextable(boolean b){
        if(!b){
            ll_reason.setVisibility(View.GONE);
            et_feedback.setFocusable(false);
            et_feedback.setFocusableInTouchMode(false);
            et_feedback.setClickable(false);
        }else{
            ll_reason.setVisibility(View.VISIBLE);
            et_feedback.setFocusable(true);
            et_feedback.setFocusableInTouchMode(true);
            et_feedback.setClickable(true);
        }
    }

    private void initListener() {
        rel_check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                states = 1;
                isShow();

            }
        });
        rel_check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                states = 2;
                isShow();
            }
        });
        rel_check3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                states = 3;
                isShow();
            }
        });
        rel_check4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                states = 4;
                isShow();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: no option chosen, then option 4 with text that is empty
                // after trim (for example "   "); only when both pass is the request sent.
                if(states == 0){
                    Toast.makeText(application,"请选择取消原因",Toast.LENGTH_LONG).show();
                }else if(states == 4 && et_feedback.getText().toString().trim().equals("")){
                    Toast.makeText(application,"请输入原因",Toast.LENGTH_LONG).show();
                }else{
                    taskOrderNoPass();
                }
            }
        });
    }

    //不通过
    private void taskOrderNoPass() {
        // Without a doctor name the method returns before any request or loading dialog and shows
        // no message.
        if (application.getDocInfo().doctorName == null) {
            return;
        }
        // These headers pick the remote service and method and pass the session's access token.
        ArrayMap<String, String> head = new ArrayMap<>();
        head.put("X-Service-Id", "cas.signOrderService");
        head.put("X-Service-Method", "docCancelService");
        head.put("X-Access-Token", application.getAccessToken());

        // The server reads the values by position: appointment id, reason text, then doctor name.
        List<String> list = new ArrayList<>();
        list.add(apptId);
        list.add(getReason());
        list.add(application.getDocInfo().doctorName);

        // onPrepare shows the loading dialog and every path through onSuccess or onFaile dismisses
        // it.
        NetClient.post(baseActivity, "*.jsonRequest", head, list, String.class, new NetClient.Listener<String>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<String> result) {
                dismissLoadingDialog();
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        // Only a data value of "1" counts as cancelled; any other value keeps the
                        // screen open with a failure toast.
                        if(result.data.equals("1")){
                            // The intent this screen was started with is handed back, so the
                            // caller gets its own extras, such as apptId, with RESULT_OK.
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }else{
                            showToast("取消预约失败");
                        }
                    } else {
                        showToast(result.getToast());
                        // The server's message is shown, then onFaile is called to dismiss the
                        // loading dialog, which here was already dismissed above.
                        onFaile(null);
                    }
                } else {
                    showToast(result.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Shows the current option as checked with btn_checked_n and the other three with
     * btn_checked_p; states values outside 1 to 4 leave the icons unchanged.
     */
    private void isShow(){
        switch (states){
            case 1:
                iv_check1.setImageResource(R.drawable.btn_checked_n);
                iv_check2.setImageResource(R.drawable.btn_checked_p);
                iv_check3.setImageResource(R.drawable.btn_checked_p);
                iv_check4.setImageResource(R.drawable.btn_checked_p);
                // Choosing a fixed reason clears any typed text and locks the field, so typed text
                // is never sent with a fixed reason.
                et_feedback.setText("");
                editTextable(false);
                break;
            case 2:
                iv_check2.setImageResource(R.drawable.btn_checked_n);
                iv_check1.setImageResource(R.drawable.btn_checked_p);
                iv_check3.setImageResource(R.drawable.btn_checked_p);
                iv_check4.setImageResource(R.drawable.btn_checked_p);
                et_feedback.setText("");
                editTextable(false);
                break;
            case 3:
                iv_check3.setImageResource(R.drawable.btn_checked_n);
                iv_check2.setImageResource(R.drawable.btn_checked_p);
                iv_check1.setImageResource(R.drawable.btn_checked_p);
                iv_check4.setImageResource(R.drawable.btn_checked_p);
                et_feedback.setText("");
                editTextable(false);
                break;
            case 4:
                iv_check4.setImageResource(R.drawable.btn_checked_n);
                iv_check2.setImageResource(R.drawable.btn_checked_p);
                iv_check3.setImageResource(R.drawable.btn_checked_p);
                iv_check1.setImageResource(R.drawable.btn_checked_p);
                // Option 4 keeps any text already typed and unlocks the field.
                editTextable(true);
                break;
        }
    }

    /**
     * Maps states to the text sent as the reason: the fixed strings for 1 to 3, the trimmed typed
     * text for 4, and "其他" when the typed text is blank or states has no matching case.
     */
    private String getReason(){
        switch (states){
            case 1:
                return REASON_1;
            case 2:
                return REASON_2;
            case 3:
                return REASON_3;
            case 4:
                if(!et_feedback.getText().toString().trim().equals("")){
                    return et_feedback.getText().toString().trim();
                }else{
                    return "其他";
                }

            default:
                return "其他";
        }
    }
}

/*
 * Gives health-monitoring pages shared helpers for finding and showing views, the title bar,
 * toasts, a single reused progress dialog, double-click filtering and creating HTTP clients.
 * getData builds a client by reflection and wraps the caller's listener so that the progress
 * dialog is dismissed before any result is delivered, which lets showProgressDialog open it before
 * a request. The context field is set in onCreate and is null until then.
 */
package com.selverio.healthy.view.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.healthy.utils.ApiUtils;

/**
 * 健康监测页面基类：控件查找与显示、标题栏（jkjc_title / jkjc_title_back）、提示、进度框和请求
 */
public class BaseActivity extends AppCompatActivity {
    /** 两次点击同一控件的最短间隔 */
    private static final long CLICK_INTERVAL = 500;

    public Context context;
    private ProgressDialog progressDialog;
    private long lastClickTime;
    private View lastClickView;

    /**
     * 请求结果回调，code 为 "1" 时成功
     */
    public interface OnResult extends ALDBaseHttpClient.OnHttpResult {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before they read context.
        context = this;
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy closes a showing dialog while the activity's window
        // still exists.
        dismissProgressDialog();
        super.onDestroy();
    }

    public View $(int id) {
        return findViewById(id);
    }

    public View $(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        // The id must exist in the current layout; otherwise findViewById returns null and this
        // line throws.
        view.setOnClickListener(listener);
        return view;
    }

    public void VISIBLE(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void VISIBLE(int id) {
        VISIBLE($(id));
    }

    public void GONE(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public void GONE(int id) {
        // Passes the single view as a one-element varargs array.
        GONE($(id));
    }

    public TextView setText(int id, String text) {
        TextView textView = (TextView) $(id);
        textView.setText(text);
        return textView;
    }

    public TextView setText(int id, int strRes) {
        return setText(id, getString(strRes));
    }

    public void setTitleStr(String title) {
        setText(R.id.jkjc_title, title);
    }

    public void setTitleStr(int strRes) {
        setTitleStr(getString(strRes));
    }

    /**
     * 标题栏返回键关闭页面
     */
    public void onCreateBack() {
        $(R.id.jkjc_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 按下时变淡，松开恢复
     */
    public View addClickEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.6f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                // Returning false lets the event continue to the view's click handling, so the
                // effect does not swallow clicks.
                return false;
            }
        });
        return view;
    }

    /**
     * 同一控件在间隔内的重复点击返回 false
     */
    public boolean isClick(View view) {
        long now = System.currentTimeMillis();
        // Example: if view A is accepted at 1000 ms, A again at 1300 ms is rejected, but B at 1300
        // ms is accepted. A rejected click does not update the stored time, so the window counts
        // from the last accepted click.
        if (view == lastClickView && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickView = view;
        lastClickTime = now;
        return true;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int strRes) {
        showToast(getString(strRes));
    }

    public void showProgressDialog(String msg) {
        // A finishing activity cannot show the dialog, so the call is dropped.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            // A single dialog is created on first use and then reused; later calls only change its
            // message.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 5.0 以上内容延伸到透明状态栏下
     */
    public void supportLolinpop() {
        if (ApiUtils.isLolinpop()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets content draw under the now
            // transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * 创建请求客户端 cls（如 IndexHttpClient），结果以 requestId 回调 onResult；回调前关闭进度框
     */
    public <T> T getData(final OnResult onResult, int requestId, Class<T> cls) {
        ALDBaseHttpClient.OnHttpResult listener = new ALDBaseHttpClient.OnHttpResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath httpPath, String code, ALDResult result, String msg) {
                // Runs for every result, success or failure, before the caller's callback.
                dismissProgressDialog();
                onResult.onResult(httpClient, httpPath, code, result, msg);
            }
        };
        try {
            // cls must have a public constructor taking (Context, int, OnHttpResult), as
            // IndexHttpClient does. Any reflection failure, including an exception thrown by that
            // constructor, is rethrown as IllegalStateException.
            return cls.getConstructor(Context.class, int.class, ALDBaseHttpClient.OnHttpResult.class)
                    .newInstance(this, requestId, listener);
        } catch (Exception e) {
            throw new IllegalStateException("无法创建请求 " + cls.getName(), e);
        }
    }
}

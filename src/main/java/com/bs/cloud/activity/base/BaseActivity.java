/*
 * Base for the app's activities. onCreate fills the shared fields, registers with EventBus only
 * when a subclass declares @Subscribe methods, and listens for the close broadcast; onDestroy
 * undoes both registrations. Subclasses set up their views in findView, usually through
 * findActionBarWithBack. Loading, empty and error placeholders all go through one lazily built
 * LoadViewHelper bound to the area chosen by getLoadTarget. isEmpty and onRefresh let a subclass
 * decide when placeholders appear and what retry does, and dialog calls are passed on to the
 * application object.
 */
package com.bs.cloud.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.model.home.IndexVo;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * 应用的基础Activity：标题栏、对话框、加载/空/错误页、权限请求和EventBus注册
 */
public abstract class BaseActivity extends com.bsoft.baselib.ui.base.BaseActivity {
    public AppApplication application;
    public Context baseContext;
    public BaseActivity baseActivity;
    public BsoftActionBar actionBar;
    public RxPermissions rxPermissions;
    public IndexVo indexInfo;
    protected LoadViewHelper viewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先于super.onCreate赋值：恢复的Fragment在super.onCreate中就会读取这些字段
        application = (AppApplication) getApplication();
        baseContext = this;
        baseActivity = this;
        rxPermissions = new RxPermissions(this);
        super.onCreate(savedInstanceState);
        indexInfo = application.getIndexInfo();
        if (hasSubscribeMethod()) {
            EventBus.getDefault().register(this);
        }
        // This runs for every activity built on this class, so one Constants.CLOSE_ACTION
        // broadcast finishes all of them that are still alive.
        registerReceiver(closeReceiver, new IntentFilter(Constants.CLOSE_ACTION));
    }

    /**
     * 关闭广播（退出登录、主页销毁时发出）：收到即关闭本页
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // This matches the unconditional registerReceiver in onCreate. EventBus is checked before
        // unregistering because registration only happened when hasSubscribeMethod was true.
        unregisterReceiver(closeReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 子类（不含本类及以上）是否有@Subscribe方法；没有时不能注册EventBus
     */
    private boolean hasSubscribeMethod() {
        // Walks from the runtime class up to BaseActivity but not including it. For example,
        // SignSuccessActivity is scanned alone because its direct superclass is BaseActivity.
        // getDeclaredMethods skips inherited methods, which is why each class in the chain is
        // scanned.
        for (Class<?> cls = getClass(); cls != BaseActivity.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is also handed to rxPermissions so that requests made through it can
        // complete.
        rxPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public abstract void findView();

    /**
     * 没有数据时为true；加载页和错误页只在没有数据时显示
     */
    public boolean isEmpty() {
        // Because the default is true, showLoadingView and showErrorView always replace the
        // content unless a subclass reports that it has data.
        return true;
    }

    /**
     * 错误页点击重试时调用
     */
    public void onRefresh() {
    }

    public void findActionBar() {
        actionBar = (BsoftActionBar) findViewById(R.id.actionbar);
    }

    /**
     * Needs a BsoftActionBar with id actionbar in the current layout. The back button calls
     * back(), which a subclass can override.
     */
    public void findActionBarWithBack(String title) {
        findActionBar();
        actionBar.setTitle(title);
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

    public void back() {
        finish();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showDialog(String title, String msg, String confirmText, String cancelText, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        application.showDialog(title, msg, confirmText, cancelText, confirmListener, cancelListener);
    }

    public void showDialog(String title, String msg, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        application.showDialog(title, msg, confirmListener, cancelListener);
    }

    public void showDialog(String title, String msg, View.OnClickListener confirmListener) {
        application.showDialog(title, msg, confirmListener);
    }

    public void showDialog(String title, String msg, View.OnClickListener confirmListener, boolean canCancel) {
        application.showDialog(title, msg, confirmListener, canCancel);
    }

    public void dismissAlertDialog() {
        application.dismissAlertDialog();
    }

    /**
     * 加载/空/错误页替换的内容区：下拉刷新容器frame，没有时为列表recyclerview，都没有时为整个布局
     */
    protected View getLoadTarget() {
        // The lookup order is frame, then recyclerview, then the root of the content view. For
        // example, a layout with only a recyclerview has just its list replaced by placeholders.
        View view = findViewById(R.id.frame);
        if (view == null) {
            view = findViewById(R.id.recyclerview);
        }
        if (view == null) {
            view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        return view;
    }

    protected LoadViewHelper getViewHelper() {
        // The helper is built once, so its target is fixed by the layout present on first use.
        // Call this only after setContentView.
        if (viewHelper == null) {
            viewHelper = new LoadViewHelper(getLoadTarget());
        }
        return viewHelper;
    }

    public void restoreView() {
        if (viewHelper != null) {
            viewHelper.restore();
        }
    }

    public void showLoadingView() {
        if (isEmpty()) {
            getViewHelper().showLoading();
        }
    }

    public void showEmptyView() {
        // Unlike the loading and error views, the empty view is shown without checking isEmpty.
        getViewHelper().showEmpty(R.layout.view_load_view_helper_empty);
    }

    public void showErrorView() {
        if (isEmpty()) {
            getViewHelper().showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry only calls onRefresh. The error view stays until something replaces
                    // it, such as showLoadingView or restoreView.
                    onRefresh();
                }
            });
        }
    }

    public void hideKeyboard() {
        // Nothing happens when no view has focus, because the keyboard is closed through the
        // focused view's window token.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public String getTextStr(int id) {
        // The id must belong to a TextView, or a subclass such as EditText, in the current layout,
        // or the cast fails.
        return ((TextView) findViewById(id)).getText().toString();
    }

    public void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}

/*
 * Shared base for fragments hosted in a BaseActivity. onAttach copies the host, context,
 * application and the host's RxPermissions into public fields. onCreate registers with EventBus
 * only when a subclass declares a @Subscribe method, and onDestroy unregisters. initPtrFrameLayout
 * wires pull-to-refresh to onRefresh and creates a LoadViewHelper over the content area. The show
 * methods then swap that area for loading, empty or error layouts, and loading and error only
 * appear while isEmpty is true.
 */
package com.bs.cloud.activity.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.bs.cloud.AppApplication;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.base.LoadViewHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 基础Fragment：宿主Activity和应用、下拉刷新、加载/空/错误页和EventBus注册。
 * isReceiver在onActivityCreated后为true；页面可见性变化时调用startHint/endHint
 */
public abstract class BaseFragment extends Fragment {
    public AppApplication application;
    public BaseActivity baseActivity;
    public Context baseContext;
    public View mainView;
    public boolean isLoaded;
    /**
     * Subclasses can test this in startHint and endHint, because setUserVisibleHint can be called
     * before onActivityCreated has run.
     */
    public boolean isReceiver;
    public RxPermissions rxPermissions;
    public PtrFrameLayout frame;
    private LoadViewHelper viewHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws as soon as the fragment attaches.
        baseActivity = (BaseActivity) getActivity();
        baseContext = context;
        application = (AppApplication) baseActivity.getApplication();
        // 权限结果由宿主Activity转交，所以共用它的RxPermissions
        rxPermissions = baseActivity.rxPermissions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasSubscribeMethod()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isReceiver = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startHint();
        } else {
            endHint();
        }
    }

    @Override
    public void onDestroyView() {
        // The helper is dropped with the old view, so the next view gets a new helper bound to its
        // own content area rather than the detached one.
        viewHelper = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Registration in onCreate was conditional, so unregistering happens only when
        // registration took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 子类（不含本类）是否有@Subscribe方法；没有时不能注册EventBus
     */
    private boolean hasSubscribeMethod() {
        // The walk starts at the runtime class and climbs up to BaseFragment without including it.
        // getDeclaredMethods also reports non-public methods, so any annotated method in that
        // range counts.
        for (Class<?> cls = getClass(); cls != BaseFragment.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 页面变为可见
     */
    public abstract void startHint();

    /**
     * 页面变为不可见
     */
    public abstract void endHint();

    /**
     * 没有数据时为true；加载页和错误页只在没有数据时显示
     */
    public abstract boolean isEmpty();

    /**
     * 下拉刷新或错误页重试
     */
    public abstract void onRefresh();

    /**
     * view中id为frame的PtrFrameLayout下拉时调用onRefresh；没有时只准备加载/空/错误页
     */
    public void initPtrFrameLayout(View view) {
        frame = (PtrFrameLayout) view.findViewById(R.id.frame);
        if (frame != null) {
            frame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    onRefresh();
                }
            });
        }
        // An existing helper is kept, so repeated calls reuse the first one.
        if (viewHelper == null) {
            viewHelper = new LoadViewHelper(getLoadTarget(view));
        }
    }

    public void refreshComplete() {
        if (frame != null) {
            frame.refreshComplete();
        }
    }

    /**
     * 加载/空/错误页替换的内容区：frame，没有时为recyclerview，都没有时为整个页面
     */
    private View getLoadTarget(View view) {
        View target = view.findViewById(R.id.frame);
        if (target == null) {
            target = view.findViewById(R.id.recyclerview);
        }
        if (target == null) {
            target = view;
        }
        return target;
    }

    private LoadViewHelper getViewHelper() {
        if (viewHelper == null) {
            // Built lazily for subclasses that never called initPtrFrameLayout. This needs
            // mainView to be set, because the target is looked up inside it.
            viewHelper = new LoadViewHelper(getLoadTarget(mainView));
        }
        return viewHelper;
    }

    public void restoreView() {
        if (viewHelper != null) {
            viewHelper.restore();
        }
    }

    public void showLoadingView() {
        // Once data is on screen, a reload keeps it visible instead of covering it with the
        // loading page.
        if (isEmpty()) {
            getViewHelper().showLoading();
        }
    }

    public void showEmptyView() {
        showEmptyView(R.layout.view_load_view_helper_empty);
    }

    public void showEmptyView(int layoutRes) {
        // Unlike the loading and error pages, the empty page is shown without checking isEmpty.
        getViewHelper().showEmpty(layoutRes);
    }

    public void showErrorView() {
        if (isEmpty()) {
            // Retry on the error page calls the same onRefresh that pull-to-refresh uses.
            getViewHelper().showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
        }
    }

    public void showToast(String msg) {
        Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show();
    }
}

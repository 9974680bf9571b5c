/*
 * Sets up a pull-to-refresh list page and leaves the layout, views, adapter and loading to
 * subclasses. onCreate inflates the layout, finds jkjc_list_view, calls initUI and then
 * initAdapter, and sends item clicks to the subclass. It forwards both pull directions to the
 * abstract refresh methods and finally starts a refresh if autoRefresh returns true. The empty
 * hint and showListErroe decide whether a failed load shows a message inside the list or a toast.
 */
package com.selverio.healthy.view.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.library.PullToRefreshBase;
import com.selverio.library.PullToRefreshListView;

/**
 * 下拉刷新列表页：布局中放一个 id 为 jkjc_list_view 的 PullToRefreshListView
 */
public abstract class BaseListActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;
    private ALDBaseAdapter<T> adapter;
    private TextView emptyView;

    protected abstract int getLayoutId(int viewType);

    protected abstract void initUI();

    protected abstract ALDBaseAdapter<T> initAdapter();

    public abstract void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView);

    public abstract void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView);

    /**
     * 进入页面时是否自动刷新
     */
    protected boolean autoRefresh() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view type passed here is always 0.
        setContentView(getLayoutId(0));
        listView = (PullToRefreshListView) $(R.id.jkjc_list_view);
        // initUI runs before initAdapter, so the adapter may use views the subclass has already
        // set up.
        initUI();
        adapter = initAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
                // The subclass receives the listView field rather than the callback's argument.
                BaseListActivity.this.onPullDownToRefresh(listView);
            }

            @Override
            public void onPullUpToRefresh(com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
                BaseListActivity.this.onPullUpToRefresh(listView);
            }
        });
        if (autoRefresh()) {
            // Runs last, after the adapter and the refresh listener are in place.
            listView.setRefreshing(true);
        }
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    public ALDBaseAdapter<T> getAdapter() {
        return adapter;
    }

    public View ShowEmptyView(String tips) {
        return ShowEmptyView(tips, 0, false, null);
    }

    /**
     * 列表为空时显示的提示：文字 tips，上方图片 imgRes（0 为无图）；showButton 时点击提示回调 listener
     */
    public View ShowEmptyView(String tips, int imgRes, boolean showButton, View.OnClickListener listener) {
        // The hint view is created once and reused. It is not added to any layout here but handed
        // to the list as its empty view.
        if (emptyView == null) {
            emptyView = new TextView(this);
            emptyView.setId(R.id.jkjc_empty);
            emptyView.setGravity(Gravity.CENTER);
        }
        emptyView.setText(tips);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, imgRes, 0, 0);
        emptyView.setOnClickListener(showButton ? listener : null);
        listView.setEmptyView(emptyView);
        return emptyView;
    }

    public void HideEmptyView() {
        if (emptyView != null) {
            // Clears the empty view on the inner ListView and hides the hint.
            listView.getRefreshableView().setEmptyView(null);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 请求失败：列表为空时显示提示，否则弹出提示
     */
    public void showListErroe(PullToRefreshListView listView, ALDBaseAdapter<T> adapter, String msg, String code) {
        if (TextUtils.isEmpty(msg)) {
            // Example: an empty msg with code "500" becomes 加载失败(500), while an empty msg with the
            // network error code becomes the retry hint.
            msg = ALDBaseHttpClient.CODE_NET_ERROR.equals(code) ? "网络异常，请下拉重试" : "加载失败(" + code + ")";
        }
        // With an empty adapter nothing is on screen, so the message takes the list's place;
        // otherwise the existing rows stay and a toast is shown.
        if (adapter.getCount() == 0) {
            ShowEmptyView(msg);
        } else {
            showToast(msg);
        }
    }
}

/*
 * Base for paged list screens. onCreate inflates base_list_act, finds the
 * PullToRefreshRecyclerView, asks the subclass for its UI and adapter, and routes pulls in both
 * directions and item clicks to this activity. The OnRefreshListener2 callbacks and the item click
 * handler are left to subclasses. request fetches one page and, on success, replaces or extends
 * the adapter's items and records the page number.
 */
package com.bs.cloud.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;

/**
 * 分页列表页：下拉刷新第一页，上拉加载下一页。
 * request会在参数列表末尾加上pageNo和pageSize
 */
public abstract class BaseListAct<T> extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<RecyclerView>, OnListItemPartClickListener {
    protected Context mContext;
    private PullToRefreshRecyclerView mRecyclerView;
    private BaseAdapter<T> mAdapter;
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.base_list_act);
        // findView must run first because it assigns mRecyclerView, which every later step uses.
        findView();
        initUI();
        // initAdapter must return a non-null adapter. It runs after initUI, so it may use anything
        // set up there.
        mAdapter = initAdapter();
        mAdapter.setItemClick(this);
        mRecyclerView.getRefreshableView().setAdapter(mAdapter);
        mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        mRecyclerView.setOnRefreshListener(this);
        if (autoRefresh()) {
            mRecyclerView.setRefreshing();
        }
    }

    @Override
    public void findView() {
        mRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_recyclerview);
        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 进入页面时是否自动下拉刷新
     */
    protected abstract boolean autoRefresh();

    protected abstract void initUI();

    protected abstract BaseAdapter<T> initAdapter();

    public PullToRefreshRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 显示标题栏（带返回）
     */
    public TitleBar addActionBar(String title) {
        findActionBarWithBack(title);
        return new TitleBar();
    }

    /**
     * 请求一页数据：loadMore为false时请求第一页并替换列表，为true时请求下一页并追加
     */
    public void request(ArrayList<Object> body, String serviceId, String method, Class<T> cls, final boolean loadMore) {
        // Example: after two successful pages pageNo is 2, so a load-more asks for page 3 and a
        // pull-down asks for page 1.
        final int page = loadMore ? pageNo + 1 : 1;
        // The body is copied so that repeated calls do not keep appending page arguments to the
        // caller's list.
        ArrayList<Object> params = new ArrayList<>(body);
        params.add(page);
        params.add(pageSize);
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", serviceId);
        headers.put("X-Service-Method", method);
        // The token is read on every call, so each page request uses the application's current
        // token.
        headers.put("X-Access-Token", application.getAccessToken());
        NetClient.post(this, "*.jsonRequest", headers, params, cls, new NetClient.Listener<ArrayList<T>>() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onSuccess(ResultModel<ArrayList<T>> result) {
                // The refresh indicator is stopped on every outcome, including server errors and
                // network failures.
                mRecyclerView.onRefreshComplete();
                if (result.isSuccess()) {
                    // pageNo only changes on success, so a failed load-more asks for the same page
                    // again next time.
                    pageNo = page;
                    if (!loadMore) {
                        // A pull-down clears old items only after the first page arrives, so the
                        // old list stays on screen during loading and after a failure.
                        mAdapter.clear();
                    }
                    // An empty page adds nothing, but pageNo has already moved to it. On a
                    // refresh, this leaves the list empty.
                    if (!result.isEmpty()) {
                        mAdapter.addItems(result.data);
                    }
                } else {
                    showToast(result.getToast());
                }
            }

            @Override
            public void onFaile(Throwable error) {
                mRecyclerView.onRefreshComplete();
                showToast("加载失败");
            }
        });
    }

    /**
     * 标题栏右侧
     */
    public class TitleBar {
        private TextView right;

        /**
         * 在标题栏右侧加一个文字按钮并返回它
         */
        public TextView getRight(String text) {
            final String rightText = text;
            // The action's performAction does nothing, so the caller must attach its own click
            // listener to the returned TextView.
            actionBar.addAction(new BsoftActionBar.Action2() {
                @Override
                public void postTextView(TextView textView) {
                    right = textView;
                }

                @Override
                public void postImageView(ImageView imageView) {
                }

                @Override
                public void performAction(View view) {
                }

                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public String getText() {
                    return rightText;
                }
            });
            return right;
        }
    }
}

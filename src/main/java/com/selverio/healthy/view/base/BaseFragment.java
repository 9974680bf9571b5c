/*
 * Gives health-monitoring fragments view lookup within mainView, double-click filtering, an
 * empty-data hint and requests sent through the host page. Subclasses must assign mainView before
 * calling $ or ShowEmptyView. context is set only once the fragment is attached.
 */
package com.selverio.healthy.view.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.jkjc.R;

/**
 * 健康监测碎片基类：mainView 为碎片的根视图，空数据提示显示在其中的 jkjc_empty 上
 */
public class BaseFragment extends Fragment {
    public View mainView;
    public Context context;
    private long lastClickTime;
    private View lastClickView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public View $(int id) {
        return mainView.findViewById(id);
    }

    /**
     * 同一控件 500 毫秒内的重复点击返回 false
     */
    public boolean isClick(View view) {
        long now = System.currentTimeMillis();
        // Follows the same rule as BaseActivity.isClick, but each fragment keeps its own state.
        if (view == lastClickView && now - lastClickTime < 500) {
            return false;
        }
        lastClickView = view;
        lastClickTime = now;
        return true;
    }

    public View ShowEmptyView(String tips) {
        return ShowEmptyView(tips, 0, false, null);
    }

    /**
     * 显示空数据提示：文字 tips，上方图片 imgRes（0 为无图）；showButton 时点击提示回调 listener
     */
    public View ShowEmptyView(String tips, int imgRes, boolean showButton, View.OnClickListener listener) {
        TextView empty = (TextView) mainView.findViewById(R.id.jkjc_empty);
        // The hint view is created only when the layout has none, then added to mainView, which
        // must be a ViewGroup; later calls find it and reuse it.
        if (empty == null) {
            empty = new TextView(context);
            empty.setId(R.id.jkjc_empty);
            empty.setGravity(Gravity.CENTER);
            ((ViewGroup) mainView).addView(empty, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        empty.setText(tips);
        empty.setCompoundDrawablesWithIntrinsicBounds(0, imgRes, 0, 0);
        // Without showButton, any earlier listener is cleared.
        empty.setOnClickListener(showButton ? listener : null);
        empty.setVisibility(View.VISIBLE);
        return empty;
    }

    /**
     * 请求交给所在页面发出
     */
    public <T> T getData(BaseActivity.OnResult onResult, int requestId, Class<T> cls) {
        // The fragment must be attached to a BaseActivity, or this line throws.
        return ((BaseActivity) getActivity()).getData(onResult, requestId, cls);
    }
}

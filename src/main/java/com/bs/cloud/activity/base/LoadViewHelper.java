/*
 * Swaps a content view with a loading, empty or error placeholder. The placeholder is inserted
 * into the content's parent at the content's position while the content is hidden. restore removes
 * the placeholder and gives the content back its earlier visibility.
 */
package com.bs.cloud.activity.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.cloud.R;

/**
 * 加载/空/错误页：隐藏内容区，在它的位置显示对应的小布局，restore()显示回内容区
 */
public class LoadViewHelper {
    private View contentView;
    private View currentView;
    private ViewGroup parent;
    private int index;
    private int contentVisibility;
    private ViewGroup.LayoutParams params;

    public LoadViewHelper(View contentView) {
        this.contentView = contentView;
        this.currentView = contentView;
    }

    public void showLoading() {
        showView(inflate(R.layout.view_load_view_helper_loading));
    }

    public void showEmpty(int layoutRes) {
        showView(inflate(layoutRes));
    }

    /**
     * 错误页，点击“重试”时回调retry
     */
    public void showError(View.OnClickListener retry) {
        View view = inflate(R.layout.view_load_view_helper_error);
        TextView tvRetry = (TextView) view.findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(retry);
        showView(view);
    }

    public void restore() {
        showView(contentView);
    }

    private View inflate(int layoutRes) {
        // Inflated without a parent, so the placeholder takes the content view's layout params
        // when it is added.
        return LayoutInflater.from(contentView.getContext()).inflate(layoutRes, null);
    }

    private void showView(View view) {
        // 内容区第一次被替换时记下它的位置
        if (parent == null) {
            parent = (ViewGroup) contentView.getParent();
            // While the content is detached there is nowhere to insert, so the call is dropped and
            // retried on the next call.
            if (parent == null) {
                return;
            }
            index = parent.indexOfChild(contentView);
            params = contentView.getLayoutParams();
        }
        if (currentView == view) {
            return;
        }
        // Only one placeholder is in the parent at a time. Going from loading to error removes the
        // loading view before the error view is added.
        if (currentView != contentView) {
            parent.removeView(currentView);
        }
        if (view == contentView) {
            contentView.setVisibility(contentVisibility);
        } else {
            // Visibility is saved only when leaving the content, so moving between placeholders
            // keeps the value from before the first one.
            if (currentView == contentView) {
                contentVisibility = contentView.getVisibility();
            }
            contentView.setVisibility(View.GONE);
            // The content stays in the parent as GONE, so inserting at its index puts the
            // placeholder just before it.
            parent.addView(view, index, params);
        }
        currentView = view;
    }
}

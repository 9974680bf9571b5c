/*
 * Builds its children by inflating one layout into itself and keeps references to the back area,
 * action area, title parts and an inner background view. Titles, arrow and spinner are set
 * directly. Back and right actions are each inflated from an item layout by createActionView,
 * which wires up an Action's icon and text. Background color calls go to the inner view once it
 * exists.
 */
package com.bsoft.baselib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bs.cloud.R;

/**
 * 标题栏：左侧返回动作，中间标题（可带下拉箭头和加载圈），右侧若干动作。
 * 布局中以 id actionbar 放置，内容来自 R.layout.baselib_actionbar。
 */
public class BsoftActionBar extends LinearLayout {

    /**
     * Inner view that carries the bar's visible background; null until the constructor inflates
     * the layout.
     */
    private View mView;
    private LinearLayout layBack;
    private LinearLayout layActions;
    private View layTitle;
    private TextView tvTitle;
    private ImageView ivArrow;
    private ProgressBar pbRefresh;

    public BsoftActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true puts the inflated views under this bar, which is why the findViewById
        // calls below succeed.
        LayoutInflater.from(context).inflate(R.layout.baselib_actionbar, this, true);
        mView = findViewById(R.id.baselib_actionbar_view);
        layBack = (LinearLayout) findViewById(R.id.baselib_actionbar_back);
        layActions = (LinearLayout) findViewById(R.id.baselib_actionbar_actions);
        layTitle = findViewById(R.id.baselib_actionbar_title_lay);
        tvTitle = (TextView) findViewById(R.id.baselib_actionbar_title);
        ivArrow = (ImageView) findViewById(R.id.baselib_actionbar_arrow);
        pbRefresh = (ProgressBar) findViewById(R.id.baselib_actionbar_progress);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * 可点击的标题，带下拉箭头。点击时把整个标题栏作为 View 传给 listener，便于在其下方弹出窗口。
     */
    public void setTitleClick(String title, final OnClickListener listener) {
        setTitle(title);
        ivArrow.setVisibility(VISIBLE);
        layTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A null listener still leaves the title clickable, but a click then does
                    // nothing.
                    listener.onClick(BsoftActionBar.this);
                }
            }
        });
    }

    /**
     * 标题旁的下拉箭头：true 转向上，false 复原
     */
    public void arrowAnim(boolean open) {
        // Rotation is absolute, so calling with open twice stays at 180 degrees; each call
        // animates for 200 ms from the current angle.
        ivArrow.animate().rotation(open ? 180 : 0).setDuration(200).start();
    }

    /**
     * 标题旁显示加载圈
     */
    public void startTitleRefresh() {
        pbRefresh.setVisibility(VISIBLE);
    }

    public void endTitleRefresh() {
        pbRefresh.setVisibility(GONE);
    }

    /**
     * 设置左侧返回动作（替换之前的）
     */
    public void setBackAction(Action action) {
        // Clearing first leaves exactly one back view.
        layBack.removeAllViews();
        layBack.addView(createActionView(layBack, action));
    }

    /**
     * 在右侧追加一个动作
     */
    public void addAction(Action action) {
        layActions.addView(createActionView(layActions, action));
    }

    /**
     * 用 action 替换右侧全部动作
     */
    public void changeAction(Action action) {
        layActions.removeAllViews();
        addAction(action);
    }

    /**
     * 标题栏背景色，可用 getmView().getBackground().setAlpha() 调透明度
     */
    public void setBackGround(int color) {
        mView.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        // mView is null for any call that arrives before the constructor inflates the layout; such
        // calls fall back to LinearLayout's own background, and later calls color the inner view
        // instead.
        if (mView == null) {
            super.setBackgroundColor(color);
        } else {
            setBackGround(color);
        }
    }

    /**
     * 带背景的标题栏内容 View
     */
    public View getmView() {
        return mView;
    }

    /**
     * 动作 View：getDrawable() 非 0 时显示图标，getText() 非空时显示文字，点击图标或文字执行 performAction。
     * Action2 会收到这两个 View。
     */
    private View createActionView(ViewGroup parent, final Action action) {
        // Passing the parent with attachToRoot false gives the item proper layout params without
        // adding it; the caller adds it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.baselib_actionbar_item, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.baselib_action_icon);
        TextView text = (TextView) view.findViewById(R.id.baselib_action_text);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view, icon or text, is passed to performAction.
                action.performAction(v);
            }
        };
        // Only a non-zero drawable or non-empty text is made visible and clickable here; with
        // neither, the item gets no click handler.
        if (action.getDrawable() != 0) {
            icon.setImageResource(action.getDrawable());
            icon.setVisibility(VISIBLE);
            icon.setOnClickListener(click);
        }
        if (!TextUtils.isEmpty(action.getText())) {
            text.setText(action.getText());
            text.setVisibility(VISIBLE);
            text.setOnClickListener(click);
        }
        // Action2 receives both views even when the matching drawable or text is absent and that
        // view was left untouched.
        if (action instanceof Action2) {
            ((Action2) action).postTextView(text);
            ((Action2) action).postImageView(icon);
        }
        return view;
    }

    /**
     * Supplies the click handling, an icon resource (0 for none) and text (null or empty for none)
     * for one bar item.
     */
    public interface Action {
        void performAction(View view);

        int getDrawable();

        String getText();
    }

    /**
     * 还能拿到动作的文字和图标 View，用于之后修改它们
     */
    public interface Action2 extends Action {
        void postTextView(TextView textView);

        void postImageView(ImageView imageView);
    }
}

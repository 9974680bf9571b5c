/*
 * Base for search screens. onCreate binds the search box, history area and result area of
 * activity_base_search, then shows history if the subclass supplied any and the results otherwise.
 * The keyboard's search key hides the keyboard, switches to results and passes the trimmed text to
 * doSearch. Clearing history asks the subclass to clear its store and empties the history views.
 */
package com.bs.cloud.activity.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bsoft.baselib.widget.LinearLineWrapLayout;

/**
 * 搜索页：顶部搜索框，下面是搜索历史或结果列表。键盘上的搜索键调用doSearch
 */
public abstract class BaseSearchActivity extends BaseFrameActivity {
    public EditText etSearch;
    public RecyclerView recyclerview;
    private View layHis;
    private View layResult;
    private LinearLineWrapLayout wrapHis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        layHis = findViewById(R.id.lay_his);
        layResult = findViewById(R.id.lay_result);
        wrapHis = (LinearLineWrapLayout) findViewById(R.id.wrap_his);

        // 提示文字由打开本页的界面传入
        CharSequence hint = getIntent().getCharSequenceExtra("hint");
        if (hint != null) {
            etSearch.setHint(hint);
        }
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    showResultLay();
                    // The text is trimmed, so a query of only spaces reaches doSearch as an empty
                    // string.
                    doSearch(etSearch.getText().toString().trim());
                    return true;
                }
                // Returning true above consumes the search action; any other editor action returns
                // false and gets default handling.
                return false;
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        findViewById(R.id.tv_clear_his).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHis();
                // After the saved history and its views are cleared, the result area is shown even
                // if it is still empty.
                wrapHis.removeAllViews();
                showResultLay();
            }
        });
        // Called after setContentView so that the pull-to-refresh frame and the load helper bind
        // to this layout.
        initPtrFrameLayout();

        // 有历史记录时先显示历史
        if (createHis(wrapHis)) {
            layHis.setVisibility(View.VISIBLE);
            layResult.setVisibility(View.GONE);
        } else {
            showResultLay();
        }
    }

    @Override
    public void findView() {
    }

    /**
     * 显示结果列表，隐藏搜索历史
     */
    public void showResultLay() {
        layHis.setVisibility(View.GONE);
        layResult.setVisibility(View.VISIBLE);
    }

    /**
     * 把搜索历史放进wrapHis，有历史时返回true
     */
    protected abstract boolean createHis(LinearLineWrapLayout wrapHis);

    /**
     * 清空保存的搜索历史
     */
    protected abstract void clearHis();

    protected abstract void doSearch(String key);

    @Override
    public boolean isEmpty() {
        // A list with no adapter yet counts as empty, so placeholders can appear before the first
        // search.
        return recyclerview.getAdapter() == null || recyclerview.getAdapter().getItemCount() == 0;
    }

    @Override
    public void onRefresh() {
        // A pull-down only ends the refresh animation; it does not repeat the last search.
        refreshComplete();
    }
}

/*
 * Lets the user pick one resident from the records loaded by ResidentRecordUtil and returns it to
 * the caller as a UserInfoVo. residentModels keeps the full loaded list, while the adapter holds
 * what is shown: either that full list or the matches of a search run with the keyboard's search
 * action. Clearing the search text puts the full list back. A side letter bar scrolls to the first
 * row of a letter, and scrolling in turn updates the highlighted letter. Both read the adapter's
 * shown list, so they follow the filtered list too.
 */
package com.bs.cloud.activity.app.home.appoint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.customview.WordsNavigationzz;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.util.FilterEmoji;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.ResidentRecordUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AppointChangePatientActivity2 extends BaseActivity {

    private ImageView iv_clear;
    private RecyclerView recyclerview;
    private LinearLayoutManager mLayoutManager;
    private ResidentAdapter adapter;
    private EditText et_search;
    /**
     * Full result of the last successful load. It stays null until then, and every search and
     * letter handler returns early while it is null.
     */
    private List<ResidentRecordVo> residentModels;
    WordsNavigationzz wordsNavigationzz;
    ResidentRecordUtil recordUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_person);

        // The listener field is already set when onCreate runs, because field initializers run at
        // construction. The load starts only after findView, since the success callback fills the
        // adapter.
        recordUtil = new ResidentRecordUtil(baseActivity, onResidentRecordListener);
        findView();
        initListener();
        recordUtil.getResidentRecord(null, null);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择居民");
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
        et_search = (EditText) findViewById(R.id.et_search);
        TextWatcher textWatcher = new FilterEmoji(et_search, baseContext);
        et_search.addTextChangedListener(textWatcher);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        wordsNavigationzz = (WordsNavigationzz) findViewById(R.id.wordsNavigationzz);
        mLayoutManager = new LinearLayoutManager(baseContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setAdapter(adapter);
        recyclerview.setOnScrollListener(onScrollListener);
        recyclerview.setLayoutManager(mLayoutManager);
        //条目之间的分隔线
        recyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(baseContext)
                .color(ContextCompat.getColor(baseContext, R.color.bg)).sizeResId(R.dimen.dip_1).build());
        // The adapter and its click listener are created here and attached to the RecyclerView on
        // the next lines.
        adapter = new ResidentAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
    }


    private void initListener() {
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which hides this clear icon and
                // restores the full list.
                et_search.setText("");
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning false leaves the search action unhandled while nothing is loaded
                    // or the query is blank after trimming.
                    if (residentModels == null || residentModels.isEmpty()) return false;
                    if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        return false;
                    } else {
                        List<ResidentRecordVo> list = new ArrayList<>();
                        for (ResidentRecordVo model : residentModels) {
                            // Matching is a case-sensitive substring test on personName. For
                            // example, the query "张" keeps both "张三" and "小张", and entries with no
                            // name are skipped.
                            if (model.personName != null && model.personName.contains(et_search.getText().toString().trim())) {
                                list.add(model);
                            }
                        }
                        adapter.setDatas(list);
                        if (list.isEmpty()) {
                            showToast("未搜索到结果");
                        }
                    }
                    // The action is consumed even when nothing matched; the adapter then shows an
                    // empty list along with the toast.
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box restores the full loaded list, which undoes any earlier search.
                if (editable.toString().length() <= 0) {
                    iv_clear.setVisibility(View.GONE);
                    adapter.setDatas(residentModels);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        wordsNavigationzz.setOnWordsChangeListener(new WordsNavigationzz.onWordsChangeListener() {
            @Override
            public void wordsChange(String words) {
                // The shown list is scanned for the first entry whose headerWord matches the tapped
                // letter, ignoring case. That entry is taken as the start of the letter's section.
                // headerWord must not be null.
                if (residentModels == null) return;
                List<ResidentRecordVo> shown = adapter.getDatas();
                for (int i = 0; i < shown.size(); i++) {
                    if (shown.get(i).headerWord.equalsIgnoreCase(words)) {
                        // Three cases for target index i. If i is at or above the first visible
                        // row, scrollToPosition brings it into view. If i is on screen, the view
                        // is scrolled by that row's top offset so it lands at the top: with
                        // firstItem 10 and i 14, child 4 is used. If i is below the screen,
                        // scrollToPosition only brings it into view.
                        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
                        int lastItem = mLayoutManager.findLastVisibleItemPosition();
                        if (i <= firstItem) {
                            recyclerview.scrollToPosition(i);
                        } else if (i <= lastItem) {
                            int top = recyclerview.getChildAt(i - firstItem).getTop();
                            recyclerview.scrollBy(0, top);
                        } else {
                            recyclerview.scrollToPosition(i);
                        }
                        break;
                    }
                }
            }
        });
    }


    private ResidentRecordUtil.OnResidentRecordListener onResidentRecordListener = new ResidentRecordUtil.OnResidentRecordListener() {
        @Override
        public void onPrepare() {
            showLoadingView();
        }

        @Override
        public void onSuccess(ResultModel<List<ResidentRecordVo>> rm) {
            dismissLoadingDialog();
            // On success restoreView runs first. An empty result then shows the server toast and
            // leaves residentModels unchanged.
            if (rm.isSuccess()) {
                restoreView();
                if (!rm.isEmpty()) {
                    residentModels = rm.data;
                    adapter.setDatas(rm.data);
                } else {
                    showToast(rm.getToast());
                    onFaile(null);
                }
            } else {
                showToast(rm.getToast());
                onFaile(null);
            }
        }

        @Override
        public void onFaile(Throwable t) {
            // Failure only dismisses the loading dialog; there is no error view.
            dismissLoadingDialog();
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The navigation letter follows the first completely visible row, looked up in
            // the adapter's shown list by that position.
            int firstVisiblePosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            // findFirstCompletelyVisibleItemPosition gives -1 when no row is fully visible, so the
            // letter is not updated then.
            if (residentModels != null && firstVisiblePosition >= 0) {
                ResidentRecordVo residentModel = adapter.getDatas().get(firstVisiblePosition);
                wordsNavigationzz.setTouchIndex(residentModel.headerWord);
            }
        }
    };

    /**
     * Created with no list; data arrives through setDatas after the load or a search.
     */
    static class ResidentAdapter extends CommonAdapter<ResidentRecordVo> {
        public ResidentAdapter() {
            super(R.layout.item_residents);
        }

        @Override
        protected void convert(ViewHolder holder, ResidentRecordVo residentModel, int position) {
            TextView tvWord = holder.getView(R.id.tv_word);
            SimpleDraweeView riv_head = holder.getView(R.id.riv_head);
            ImageView iv_sex = holder.getView(R.id.iv_sex);
            ImageView iv_state = holder.getView(R.id.iv_state);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_age = holder.getView(R.id.tv_age);
            TextView tv_address = holder.getView(R.id.tv_address);
            ImageView ivCallPhone = holder.getView(R.id.iv_call_phone);
            RelativeLayout content = holder.getView(R.id.content);

            // The state and call-phone icons are hidden on every row of this picker.
            iv_state.setVisibility(View.GONE);
            ivCallPhone.setVisibility(View.GONE);

            tvWord.setText(residentModel.headerWord);
            String headerUrl = ImageUrlUtil.getUrl(Constants.HttpImgUrl, residentModel.personHeader);
            String headerNewUrl = ImageSizeUtil.getHeaderUrl(headerUrl, riv_head.getLayoutParams().width);
            ImageUtil.showNetWorkImage(riv_head, headerNewUrl, R.drawable.avatar_none);
            // isMan picks the man icon; every other value gets the woman icon.
            iv_sex.setImageResource(residentModel.isMan() ? R.drawable.service_plan_man : R.drawable.service_plan_woman);
            iv_state.setImageResource(residentModel.state ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            tv_name.setText(StringUtil.isEmpty(residentModel.personName) ? "" : residentModel.personName);
            tv_age.setText(residentModel.giveAge());
            tv_address.setText(StringUtil.isEmpty(residentModel.address) ? "" : residentModel.address);
            //首字母与上一条相同时隐藏字母标题
            if (position == 0) {
                tvWord.setVisibility(View.VISIBLE);
            } else {
                // Letters are compared with the previous row of the shown list after upper-casing
                // both. For example, "a" after "A" hides the header, so each letter section shows
                // its header only on its first row. A null headerWord here would throw.
                ResidentRecordVo preModel = mDatas.get(position - 1);
                String previewWord = preModel.headerWord.toUpperCase();
                String currentWord = residentModel.headerWord.toUpperCase();
                if (currentWord.equals(previewWord)) {
                    tvWord.setVisibility(View.GONE);
                } else {
                    tvWord.setVisibility(View.VISIBLE);
                }
            }
            EffectUtil.addClickEffect(holder.getConvertView());
        }
    }

    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<ResidentRecordVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentRecordVo> datas, int position) {
            // buildUserInfo turns the tapped record into the UserInfoVo sent back as "userInfo" on
            // the reused launching intent.
            ResidentRecordVo residentModel = datas.get(position);
            Intent intent = getIntent();
            intent.putExtra("userInfo", residentModel.buildUserInfo());
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ResidentRecordVo residentModel, int id, int position) {
        }
    };


}

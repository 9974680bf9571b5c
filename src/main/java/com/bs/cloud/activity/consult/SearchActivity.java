/*
 * Searches a list of consult entries passed in through the intent extra "data" by substring match
 * on objName, and shows the hits in a floating-group expandable list. Hits are split by
 * groupConsultFlag into a "0" group and a "1" group. The IME search action or a refresh runs
 * SearchTask in the background, which keeps at most five hits per group. When a group holds five,
 * its fifth child row shows a "more" area that starts MoreTask with the field's text and that
 * group's flag, rebuilding the list with every hit of that flag. Both tasks replace the shared
 * adapter field, and onDestroy cancels whichever is still running.
 */
package com.bs.cloud.activity.consult;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.consult.ConsultIndexVo;
import com.bs.cloud.model.consult.SearchGroupVo;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends BaseFrameActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.iv_clear)
    ImageView iv_clear;
    @BindView(R.id.floatinggroup)
    FloatingGroupExpandableListView floatinggroup;
    @BindView(R.id.loadLay)
    RelativeLayout loadLay;
    /**
     * Full list to search, read once from the intent in initData; when it is null or empty, every
     * search ends in the empty view.
     */
    List<ConsultIndexVo> data;
    /**
     * Replaced by each finished task; isEmpty reads it to decide whether the screen has content.
     */
    SearchAdapter adapter;
    /**
     * Only the most recently started task of each kind is kept, so onDestroy can cancel it;
     * earlier ones are not tracked.
     */
    SearchTask searchTask;
    MoreTask moreTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_search);
        // Binding must come before findView, which sets listeners on the bound fields.
        ButterKnife.bind(this);
        findView();
        initData();
        // A null indicator removes the default expand arrow; groups are expanded in code after
        // each load anyway.
        floatinggroup.setGroupIndicator(null);
    }

    @Override
    public void findView() {
        initPtrFrameLayout();
        findViewById(R.id.search_actionbar).setBackgroundColor(getResources().getColor(getActionBarBg()));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//修改回车键功能
                    // Empty text starts no search, but the action is still consumed because true
                    // is returned below.
                    if (!StringUtil.isEmpty(et_search.getText().toString())) {
                        InputMethodManager m = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        getData(et_search.getText().toString());
                    }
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
                // Keeps the clear icon visible only while the field has text; clearing through the
                // icon runs this again and hides it.
                if (StringUtil.isEmpty(et_search.getText().toString())) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });

        et_search.setFocusable(true);
        et_search.requestFocus();
        // The keyboard is toggled 400 ms after the field takes focus, on the timer's own thread;
        // the task cancels the timer so that thread ends after one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }

        }, 400);
    }

    private void initData() {
        // Unchecked cast; a missing extra leaves data null.
        data = (List<ConsultIndexVo>) getIntent().getSerializableExtra("data");
    }

    /**
     * An AsyncTask can execute only once, so each search creates a new one; a search still in
     * flight is not cancelled and may finish after this one.
     */
    private void getData(String text) {
        searchTask = new SearchTask();
        searchTask.execute(text);
    }

    @Override
    public void onRefresh() {
        // Refresh does not skip empty text: indexOf("") is 0 for every name, so the first five
        // entries of each group are shown.
        getData(et_search.getText().toString());
    }

    @Override
    public boolean isEmpty() {
        // No search yet (null adapter) counts as empty.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a task still running is cancelled; cancel(true) also interrupts its background
        // thread, and AsyncTask then skips onPostExecute.
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }
        if (moreTask != null && moreTask.getStatus() == AsyncTask.Status.RUNNING) {
            moreTask.cancel(true);
        }
    }

    /**
     * Takes the search text as strings[0] and returns the hits grouped by flag; null means there
     * was nothing to search.
     */
    private class SearchTask extends AsyncTask<String, Integer, ArrayList<SearchGroupVo>> {

        @Override
        protected void onPreExecute() {
            showLoadingView();
        }

        @Override
        protected ArrayList<SearchGroupVo> doInBackground(String... strings) {
            if (data == null || data.size() == 0) {
                return null;
            }
            ArrayList<SearchGroupVo> list = new ArrayList<>();
            SearchGroupVo doc = new SearchGroupVo("0");
            SearchGroupVo group = new SearchGroupVo("1");
            for (ConsultIndexVo vo : data) {
                // Case-sensitive substring match on objName. Any flag other than "0", including
                // null, falls into the "1" group.
                if (-1 != vo.objName.indexOf(strings[0])) {
                    if ("0".equals(vo.groupConsultFlag)) {
                        if (doc.getSize() < 5) {
                            doc.addVo(vo);
                        }
                    } else if (group.getSize() < 5) {
                        group.addVo(vo);
                    }
                }
                // Stops scanning once both groups hold five. For example, with 7 doctor hits and 2
                // group hits, the doc group keeps 5, the group keeps 2, and the whole list is
                // scanned.
                if (doc.getSize() == 5 && group.getSize() == 5) {
                    break;
                }
            }
            // Groups with no hits are left out, so a group's position in the list does not tell
            // its kind; the adapter reads each group's type instead.
            if (doc.getSize() > 0) {
                list.add(doc);
            }
            if (group.getSize() > 0) {
                list.add(group);
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<SearchGroupVo> doctorVos) {
            if (doctorVos == null || doctorVos.size() == 0) {
                showEmptyView();
            } else {
                restoreView();
                // Type 1 is the brief mode, in which the fifth child row can show the "more" area.
                adapter = new SearchAdapter(doctorVos, 1);
                // FloatingGroupExpandableListView takes its adapter through this wrapper.
                WrapperExpandableListAdapter wrapperGoodsDetailAdapter = new WrapperExpandableListAdapter(adapter);
                floatinggroup.setAdapter(wrapperGoodsDetailAdapter);
                // Expand all groups
                int groupCount = wrapperGoodsDetailAdapter.getGroupCount();
                // Expands every group so the hits show without a tap.
                for (int i = 0; i < groupCount; i++) {
                    floatinggroup.expandGroup(i);
                }
            }
        }
    }

    /**
     * Takes the search text as strings[0] and a flag as strings[1], and returns every hit with
     * that exact flag, with no cap of five.
     */
    private class MoreTask extends AsyncTask<String, Integer, ArrayList<SearchGroupVo>> {

        /**
         * Unlike SearchTask, no loading view is shown while this runs.
         */
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<SearchGroupVo> doInBackground(String... strings) {
            if (data == null || data.size() == 0) {
                return null;
            }
            ArrayList<SearchGroupVo> list = new ArrayList<>();
            SearchGroupVo doc = new SearchGroupVo("0");
            SearchGroupVo group = new SearchGroupVo("1");
            for (ConsultIndexVo vo : data) {
                // Only items whose flag equals strings[1] exactly are kept, and the text is
                // matched against objName here.
                if (strings[1].equals(vo.groupConsultFlag) && -1 != vo.objName.indexOf(strings[0])) {
                    // Only one flag passes the filter above, so only one of the two groups is
                    // filled and the result has at most one group.
                    if ("0".equals(vo.groupConsultFlag)) {
                        doc.addVo(vo);
                    } else {
                        group.addVo(vo);
                    }
                }
            }
            if (doc.getSize() > 0) {
                list.add(doc);
            }
            if (group.getSize() > 0) {
                list.add(group);
            }
            return list;
        }

        /**
         * There is no empty check here: a null result becomes an adapter with no groups, because
         * the adapter keeps its own empty list when given null.
         */
        @Override
        protected void onPostExecute(ArrayList<SearchGroupVo> doctorVos) {
            restoreView();
            // Type 2 hides every "more" area, so the full list cannot expand further.
            adapter = new SearchAdapter(doctorVos, 2);
            WrapperExpandableListAdapter wrapperGoodsDetailAdapter = new WrapperExpandableListAdapter(adapter);
            floatinggroup.setAdapter(wrapperGoodsDetailAdapter);
            // Expand all groups
            int groupCount = wrapperGoodsDetailAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                floatinggroup.expandGroup(i);
            }
        }
    }

    /**
     * Serves SearchGroupVo items as groups and their ConsultIndexVo entries as children, without
     * copying the list it is given.
     */
    class SearchAdapter extends BaseExpandableListAdapter {
        ArrayList<SearchGroupVo> dataList = new ArrayList<>();
        LayoutInflater mLayoutInflater;
        int type;//1:首页简略搜索；2展开全部搜索

        public SearchAdapter(ArrayList<SearchGroupVo> datas, int type) {
            mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With null, the empty list set above stays, so every count is 0.
            if (datas != null)
                dataList = datas;
            this.type = type;
        }

        /**
         * Clears the list that was handed in, which is the same list the task returned.
         */
        public void clear() {
            if (dataList != null) {
                dataList.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return dataList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return dataList.get(groupPosition).list.size();
        }

        @Override
        public SearchGroupVo getGroup(int groupPosition) {
            return dataList.get(groupPosition);
        }

        @Override
        public ConsultIndexVo getChild(int groupPosition, int childPosition) {
            return dataList.get(groupPosition).list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions and hasStableIds returns false, so ids change whenever the list is
            // rebuilt.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.consult_search_group_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchGroupVo item = getGroup(groupPosition);
            // Only the label is filled in; the num view is never set.
            holder.text.setText(item.getTypeName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.consult_search_child_item, parent, false);
                holder.dvHeader = (SimpleDraweeView) convertView.findViewById(R.id.dvHeader);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
                holder.moreLay = (LinearLayout) convertView.findViewById(R.id.moreLay);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            ConsultIndexVo item = getChild(groupPosition, childPosition);
            holder.tvName.setText(item.objName);

            // Both kinds hide tvInfo and pass a null URL to ImageUtil; only the drawable argument
            // differs.
            switch (getGroup(groupPosition).type) {
                case "0":
                    holder.tvInfo.setVisibility(View.GONE);
                    ImageUtil.showNetWorkImage(holder.dvHeader, null, R.drawable.ic_doc_consult_header);
                    break;
                case "1":
                    holder.tvInfo.setVisibility(View.GONE);
                    ImageUtil.showNetWorkImage(holder.dvHeader, null, R.drawable.ic_group_consult_header);
                    break;
            }

            // The listener is set again on each bind because recycled rows would otherwise keep
            // the listener of an earlier child. Both kinds open ConsultActivity with the child as
            // the "data" extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (getGroup(groupPosition).type) {
                        case "0":
                            Intent intent = new Intent(baseContext, ConsultActivity.class);
                            intent.putExtra("data", getChild(groupPosition, childPosition));
                            startActivity(intent);
                            break;
                        case "1":
                            intent = new Intent(baseContext, ConsultActivity.class);
                            intent.putExtra("data", getChild(groupPosition, childPosition));
                            startActivity(intent);
                            break;
                    }
                }
            });
            // The "more" area appears only in brief mode, on child index 4, when the group holds
            // five. For example, a group of 3 hides it on every row, and a group of 5 shows it on
            // the fifth row, which SearchTask's cap makes the last row.
            if (type == 1) {
                if (childPosition != 4 || getGroup(groupPosition).getSize() < 5) {
                    // It must be hidden explicitly, since a recycled row may have been shown with
                    // it visible.
                    holder.moreLay.setVisibility(View.GONE);
                } else {
                    holder.moreLay.setVisibility(View.VISIBLE);
                    holder.moreLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (getGroup(groupPosition).type) {
                                case "0":
                                    // MoreTask reads the field's text at the time of the tap, not
                                    // the text of the earlier search, and passes the group's flag
                                    // as the second argument.
                                    moreTask = new MoreTask();
                                    moreTask.execute(et_search.getText().toString(), "0");
                                    break;
                                case "1":
                                    moreTask = new MoreTask();
                                    moreTask.execute(et_search.getText().toString(), "1");
                                    break;
                            }
                        }
                    });
                }
            } else {
                holder.moreLay.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Joins each string followed by a space, so ["a","b"] gives "a b ". A null or empty list
         * gives "".
         */
        String getSpecialityText(List<String> specialitys) {
            if (specialitys == null || specialitys.size() <= 0) {
                return "";
            }
            StringBuffer stringBuffer = new StringBuffer();
            for (String s : specialitys) {
                stringBuffer.append(s);
                stringBuffer.append(" ");
            }
            return stringBuffer.toString();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable through the list; taps are handled by the listener set on
            // each child view.
            return false;
        }

        public class ViewHolder {
            public TextView num;
            public TextView text;
        }

        public class ChildViewHolder {
            public SimpleDraweeView dvHeader;
            public TextView tvName;
            public TextView tvInfo;
            public LinearLayout moreLay;
        }

        /**
         * Wraps each case-insensitive match of text inside key in a font tag. text is compiled as
         * a regular expression, so its special characters act as regex syntax. For example, key
         * "Dr Li" and text "li" give "Dr <font color="#ff0014">Li</font>". An empty key returns
         * "".
         */
        public String matcherSearchTitle(String key, String text) {
            if (StringUtil.isEmpty(key)) {
                return "";
            }
            String patternStr = "(?i)" + text;
            StringBuffer sb = new StringBuffer();
            // 编译正则表达式
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(key);
            // 查找符合pattern的子串
            while (matcher.find()) {
                String tempS = matcher.group();
                matcher.appendReplacement(sb, "<font color=\"#ff0014\">" + tempS + "</font>");
            }
            // 条用此方法将把末次匹配后的字符串添加到sb中
            matcher.appendTail(sb);
            return sb.toString();
        }
    }
}

/*
 * Searches a combined list of doctors and groups handed over through the launching intent and
 * opens a consultation for the tapped entry. initData merges the "data" and "data2" extras into
 * allList. A search key or refresh runs SearchTask, which filters allList off the main thread into
 * a doctor section and a group section. onPostExecute shows the sections in a floating-group
 * expandable list with every section expanded. Tapping a row stores the row's id and name in
 * objId/objName, and taskGetData then posts a consult-record-detail request; a non-empty reply
 * opens ConsultActivity with a ConsultIndexVo built from it.
 */
package com.bs.cloud.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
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
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.activity.consult.ConsultActivity;
import com.bs.cloud.model.consult.ConsultDetailVo;
import com.bs.cloud.model.consult.ConsultIndexVo;
import com.bs.cloud.model.consult.SearchGroupVo;
import com.bs.cloud.model.contacts.DocAndGroupVo;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uses loading, empty and restore views, paging values, the logged-in doctor and the context
 * fields inherited from BaseFrameActivity.
 */
public class DoctorAndGroupSearchActivity extends BaseFrameActivity {

    ImageView iv_back;
    EditText et_search;
    ImageView iv_clear;
    FloatingGroupExpandableListView floatinggroup;
    RelativeLayout loadLay;

    /**
     * Each list is null when its intent extra is missing; they are read only to fill allList.
     */
    private ArrayList<DocAndGroupVo> data, data2;//原始医生、群列表
    /**
     * Holds data entries first, then data2 entries, and is filled once before any search.
     * SearchTask reads it on a background thread; when it is empty every search ends in the empty
     * view.
     */
    private ArrayList<DocAndGroupVo> allList;//原始医生、群搜索集合

    /**
     * Holds only the most recently started search, because each search replaces this reference;
     * onDestroy can cancel only this one.
     */
    SearchTask searchTask;
    /**
     * Stays null until the first search that returns at least one section.
     */
    SearchAdapter adapter;
    /**
     * objId and objName are set by the last tapped row and read by taskGetData, whose callback
     * keeps the values of its own request.
     */
    ConsultIndexVo consultIndexVo;
    /**
     * Holds the record id from the last successful detail reply.
     */
    private int consultRecordId;
    private String objId, objName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_search);
        // Binding must come before findView, which dereferences the bound views at once.
        ButterKnife.bind(this);
        initData();
        findView();

        // Removes the default expand/collapse arrow from section headers.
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
                // Only the IME search action is handled. It is consumed even when the text is
                // empty, which starts no search; other actions fall through to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!StringUtil.isEmpty(et_search.getText().toString())) {
                        InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        // Hides the keyboard first so the results list is not covered by it.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        getData(et_search.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon visible only while there is text to clear.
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
                // Only empties the box; the listed results stay until the next search, and the
                // text watcher hides the icon.
                et_search.setText("");
            }
        });
        et_search.setFocusable(true);
        et_search.requestFocus();
        //稍作延时后弹出软键盘
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        };
        timer.schedule(task, 400);
    }

    private void initData() {
        //合并医生、群列表
        allList = new ArrayList<>();
        // Extras come back as Serializable and are cast to the list type; a missing extra yields
        // null and is skipped below.
        data = (ArrayList<DocAndGroupVo>) getIntent().getSerializableExtra("data");
        data2 = (ArrayList<DocAndGroupVo>) getIntent().getSerializableExtra("data2");
        if (data != null) {
            for (DocAndGroupVo docAndGroupVo : data) {
                allList.add(docAndGroupVo);
            }
        }
        if (data2 != null) {
            for (DocAndGroupVo docAndGroupVo : data2) {
                allList.add(docAndGroupVo);
            }
        }
    }

    /**
     * UI 搜索数据
     *
     * @param keyWord
     */
    private void getData(final String keyWord) {
        // A new task is needed for every search because an AsyncTask instance can be executed only
        // once.
        searchTask = new SearchTask();
        searchTask.execute(keyWord);
    }

    @Override
    public void onRefresh() {
        // Re-runs the search with whatever text is in the box. With empty text,
        // String.contains("") is true, so every entry whose name getters give non-null text lands
        // in both sections.
        getData(et_search.getText().toString());
    }

    @Override
    public boolean isEmpty() {
        // BaseExpandableListAdapter reports empty when it has no groups, so this is true before
        // any results exist and when no section is present.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * Builds one request whose headers pick the remote service and method, and whose body differs
     * by chat kind. When isDocSingleChat is true it sends the selected person's id and name with
     * flag "0"; otherwise it sends the group id and name with flag "1". The same flag is written
     * into the ConsultIndexVo on success.
     */
    private void taskGetData(final boolean isDocSingleChat) {
        //    单聊接口参数与群聊不同，但是个json接口
        final String reqObjId = objId, reqObjName = objName;
        // Headers name the service, the method and the session's access token.
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        //  服务接口名称
        arrayMap.put("X-Service-Id", "cas.consultService");
        //  服务接口方法
        arrayMap.put("X-Service-Method", "getConsultRecordDetail");
        //  Token
        arrayMap.put("X-Access-Token", application.getAccessToken());
        // The body is a single parameter map, wrapped below in a one-element list as
        // NetClient.post expects.
        HashMap<String, String> valueMap = new HashMap<>();
        if (isDocSingleChat) {
            valueMap.put("groupConsultFlag", "0");
            valueMap.put("personTypeSelected", "031");
            valueMap.put("personIdSelected", objId);
            valueMap.put("personNameSelected", objName);
        } else {
            valueMap.put("groupConsultFlag", "1");
            valueMap.put("groupId", objId);
            valueMap.put("groupName", objName);
        }
        valueMap.put("tenantId", "hcn.chaoyang");//  租户Id
        // Identifies the logged-in doctor as the requester, separate from the selected person or
        // group.
        valueMap.put("personId", application.getDocInfo().doctorId);//  用户身份Id
        valueMap.put("personName", application.getDocInfo().doctorName);//  用户姓名
        valueMap.put("personType", "031");//  用户身份类型
        // Paging values come from the base class and are sent as decimal strings.
        valueMap.put("pageNo", pageNo + "");//  页索引
        valueMap.put("pageSize", pageSize + "");//  页尺寸

        ArrayList<Map<String, String>> valueMaps = new ArrayList<>();
        valueMaps.add(valueMap);

        // The reply is parsed into ConsultDetailVo and handed to the listener below.
        NetClient.post(baseActivity, "*.jsonRequest"
                , arrayMap
                , valueMaps
                , ConsultDetailVo.class, new NetClient.Listener<ConsultDetailVo>() {
                    @Override
                    public void onSuccess(ResultModel<ConsultDetailVo> resultModel) {
                        // A successful but empty reply does nothing. A failed one shows the
                        // server's toast text and calls onFaile with null.
                        if (resultModel.isSuccess()) {
                            if (!resultModel.isEmpty()) {
                                restoreView();
                                // The numeric id is turned into a string for ConsultIndexVo, so 42
                                // becomes "42".
                                consultRecordId = resultModel.data.consultRecordId;
                                Intent intent = new Intent(baseContext, ConsultActivity.class);
                                consultIndexVo = new ConsultIndexVo();
                                consultIndexVo.consultRecordId = consultRecordId+"";
                                consultIndexVo.objName = reqObjName;
                                consultIndexVo.objId = reqObjId;
                                if (isDocSingleChat) {
                                    consultIndexVo.groupConsultFlag = "0";
                                } else {
                                    consultIndexVo.groupConsultFlag = "1";
                                }
                                // ConsultIndexVo travels to ConsultActivity under the extra key
                                // "data".
                                intent.putExtra("data", consultIndexVo);
                                startActivity(intent);
                            }
                        } else {
                            showToast(resultModel.getToast());
                            onFaile(null);
                        }
                    }

                    @Override
                    public void onFaile(Throwable error) {
                    }

                    @Override
                    public void onPrepare() {
                    }
                }
        );
    }

    /**
     * Takes the keyword as its single parameter and returns the non-empty sections, or null when
     * there is nothing to search. onPreExecute and onPostExecute run on the main thread around the
     * background filter.
     */
    private class SearchTask extends AsyncTask<String, Integer, ArrayList<SearchGroupVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingView();
        }

        @Override
        protected ArrayList<SearchGroupVo> doInBackground(String... s) {
            // Returning null here leads onPostExecute to show the empty view.
            if (allList == null || allList.size() == 0) {
                return null;
            } else {
                ArrayList<SearchGroupVo> searchGroupVos = new ArrayList<>();
                //分类好的医生及群
                SearchGroupVo personGroupVo = new SearchGroupVo("0");
                SearchGroupVo consultGroupVo = new SearchGroupVo("1");
                for (DocAndGroupVo args : allList) {
                    if (StringUtil.notNull(args.getMemberName()).contains(s[0])) {
                        personGroupVo.addDocAndGroupVo(args);
                    }
                    if (StringUtil.notNull(args.getGroupName()).contains(s[0])) {
                        consultGroupVo.addDocAndGroupVo(args);
                    }
                }
                // Empty sections are left out, so if only groups match, the result is one section
                // of type "1" at position 0. The adapter works from each section's type, not its
                // position.
                if (personGroupVo.getDocAndGroupVoListSize() > 0) {
                    searchGroupVos.add(personGroupVo);
                }
                if (consultGroupVo.getDocAndGroupVoListSize() > 0) {
                    searchGroupVos.add(consultGroupVo);
                }
                return searchGroupVos;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<SearchGroupVo> s) {
            // Null or empty results show the empty view; results restore the normal view and
            // replace the adapter.
            if (s != null && s.size() != 0) {
                restoreView();
                // Type 1 turns on the "more" row logic in getChildView.
                adapter = new SearchAdapter(s, 1);
                // The floating-group list takes its adapter through this wrapper.
                WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
                floatinggroup.setAdapter(wrapperAdapter);
                // Expands every section so matches are visible without tapping the headers; the
                // wrapper's group count equals the number of sections.
                for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
                    floatinggroup.expandGroup(i);
                }
            } else {
                showEmptyView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background filter, and a cancelled task calls onCancelled
        // instead of onPostExecute, so no view is touched after destroy.
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }
    }

    /**
     * Shows a two-level list: each group is a SearchGroupVo section and each child is a
     * DocAndGroupVo entry in that section's docAndGroupVoList.
     */
    class SearchAdapter extends BaseExpandableListAdapter {

        ArrayList<SearchGroupVo> dataList = new ArrayList<>();
        LayoutInflater mLayoutInflater;
        int type;

        public SearchAdapter(ArrayList<SearchGroupVo> dataList, int type) {
            mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            // A null list keeps the empty default, so every count returns 0.
            if (dataList != null)
                this.dataList = dataList;
            this.type = type;
        }

        public void clear() {
            if (dataList != null) {
                dataList.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return dataList.get(groupPosition).docAndGroupVoList.size();
        }

        @Override
        public int getGroupCount() {
            return dataList.size();
        }

        @Override
        public SearchGroupVo getGroup(int groupPosition) {
            return dataList.get(groupPosition);
        }

        @Override
        public DocAndGroupVo getChild(int groupPosition, int childPosition) {
            return dataList.get(groupPosition).docAndGroupVoList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, and hasStableIds below reports false, so rows are not
            // tracked across data changes.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view, caching its child views in the
            // tag for later binds.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.consult_search_group_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(getGroup(groupPosition).getTypeName());
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean
                isLastChild, View convertView, ViewGroup
                                         parent) {
            ChildViewHolder holder;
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
            // The section type picks which name to show and which default header image to use; no
            // image URL is passed.
            switch (getGroup(groupPosition).type) {
                //0、医生，1、群
                case "0":
                    holder.tvInfo.setVisibility(View.GONE);
                    holder.tvName.setText(getChild(groupPosition, childPosition).getMemberName());
                    ImageUtil.showNetWorkImage(holder.dvHeader, null, R.drawable.ic_doc_consult_header);
                    break;
                case "1":
                    holder.tvInfo.setVisibility(View.GONE);
                    holder.tvName.setText(getChild(groupPosition, childPosition).getGroupName());
                    ImageUtil.showNetWorkImage(holder.dvHeader, null, R.drawable.ic_group_consult_header);
                    break;
            }
            //跳转
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (getGroup(groupPosition).type) {
                        //0、医生，1、群
                        case "0":
                            objId = getChild(groupPosition, childPosition).getMemberObjId();
                            objName = getChild(groupPosition, childPosition).getMemberName();
                            // Tapping your own doctor entry shows a toast instead of sending a
                            // request.
                            if (application.getDocInfo().doctorId.equals(objId)) {
                                Toast.makeText(baseContext, "不支持向自己发消息", Toast.LENGTH_SHORT).show();
                            } else {
                                taskGetData(true);
                            }

                            break;
                        case "1":
                            // The group id is turned into a string by concatenating an empty
                            // string.
                            objId = getChild(groupPosition, childPosition).getGroupId() + "";
                            objName = getChild(groupPosition, childPosition).getGroupName();
                            taskGetData(false);
                            break;
                    }
                }
            });
            // In type-1 lists the "more" strip appears only on the fifth child (index 4) of a
            // section with at least five entries. Every other row hides it, which matters because
            // recycled rows may still show it.
            if (type == 1) {
                if (childPosition == 4 && getGroup(groupPosition).getSize() >= 5) {
                    holder.moreLay.setVisibility(View.VISIBLE);
                    holder.moreLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (getGroup(groupPosition).type) {
                                //0、医生，1、群
                                case "0":

                                    break;
                                case "1":

                                    break;
                            }
                        }
                    });
                } else {
                    holder.moreLay.setVisibility(View.GONE);
                }
            } else {
                holder.moreLay.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable through the list; taps go to each row's own click listener.
            return false;
        }

        String getSpecialityText(List<String> list) {
            if (list != null && list.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (String string : list) {
                    sb.append(string).append(" ");
                }
                return sb.toString();
            } else {
                return "";
            }
        }

        public String matcherSearchTitle(String content, String keyword) {
            if (StringUtil.isEmpty(content)) {
                return "";
            }
            String key = "(?i)" + keyword; //(?i)代表大小写不敏感
            StringBuffer sb = new StringBuffer();
            Pattern p = Pattern.compile(key);
            Matcher m = p.matcher(content);
            while (m.find()) {
                m.appendReplacement(sb, "<font color=\"#ff0014\">" + m.group() + "</font>");
            }
            m.appendTail(sb);
            return sb.toString();
        }

        public class ViewHolder {
            public TextView text, num;
        }

        public class ChildViewHolder {
            public SimpleDraweeView dvHeader;
            public TextView tvName, tvInfo;
            public LinearLayout moreLay;
        }
    }
}

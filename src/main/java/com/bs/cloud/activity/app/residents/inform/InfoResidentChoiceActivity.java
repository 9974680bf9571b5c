/*
 * Lets a doctor pick residents and resident groups as recipients of a notification template, then
 * send it. onCreate reads the template from the intent, builds the views and asks
 * ResidentRecordUtil for the full resident list. Results arrive through onResidentRecordListener,
 * which fills the adapter. Selection state lives in two places that must stay in sync: the
 * isSelect flag on each loaded item and the selectRecord list, matched by mpiId so that choices
 * survive reloads and searches. Groups come back from InfoResidentGroupActivity through
 * onActivityResult, and after a confirm dialog signInform posts everything, with the template's
 * images, as one multipart upload.
 */
package com.bs.cloud.activity.app.residents.inform;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.adapter.inforesident.ResidentChoiceAdapter;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.customview.WordsNavigationzz;
import com.bs.cloud.model.NullModel;
import com.bs.cloud.model.event.InformResidentSuccessEvent;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.model.resident.inform.InformTempVo;
import com.bs.cloud.model.resident.label.ResidentLabelVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.FilterEmoji;
import com.bs.cloud.util.ResidentRecordUtil;
import com.bsoft.baselib.log.LongLog;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.bsoft.baselib.widget.dialog.LoadingDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 知情告知 选择居民
 */
public class InfoResidentChoiceActivity extends BaseFrameActivity {

    /**
     * Intent extra key under which the caller puts the InformTempVo template; without it
     * signInform logs an error and sends nothing.
     */
    public static final String INFORMTEMPVO = "informtempvo";

    /**
     * Request code that onActivityResult uses to recognise the result of the group picker.
     */
    private final static int REQUEST_GROUPS = 1;

    EditText etSearch;
    ImageView ivClear;
    RecyclerView recyclerview;
    WordsNavigationzz wordsNavigationzz;

    TextView sign;
    LinearLayout layGroups;
    TextView tvGroups;

    /**
     * List the adapter currently shows, in adapter order, so layout-manager positions and item
     * positions index straight into it; null when nothing is loaded or the last load returned no
     * rows.
     */
    private List<ResidentRecordVo> residentModels;
    private ResidentChoiceAdapter adapter;
    private InformTempVo informTempVo;
    private LinearLayoutManager mLayoutManager;
    private LoadingDialog loadingDialog;
    ResidentRecordUtil recordUtil;

    /**
     * Residents the user has chosen, kept across reloads and searches; it is the source of
     * receivers in signInform, while residentModels covers only what is on screen.
     */
    private ArrayList<ResidentRecordVo> selectRecord;
    /**
     * Groups returned by the group picker; null until the picker first returns RESULT_OK, and sent
     * as it stands, possibly null, in signPersonGroupList.
     */
    private ArrayList<ResidentLabelVo> selectedGroupList;

    /**
     * selectRecord is created up front so every lookup and the send check can call its methods
     * without a null check.
     */
    public InfoResidentChoiceActivity() {
        selectRecord = new ArrayList<>();
    }

    /**
     * Callbacks for every resident list load, whether it comes from onCreate, a search, clearing
     * the search box or pull-to-refresh.
     */
    private ResidentRecordUtil.OnResidentRecordListener onResidentRecordListener = new ResidentRecordUtil.OnResidentRecordListener() {
        @Override
        public void onPrepare() {
            actionBar.startTitleRefresh();
            showLoadingView();
        }

        @Override
        public void onSuccess(ResultModel<List<ResidentRecordVo>> model) {
            actionBar.endTitleRefresh();
            refreshComplete();
            // The title spinner and pull-to-refresh are stopped first in every case, then the list
            // or the empty view is shown.
            if (model.isSuccess()) {
                restoreView();
                if (!model.isEmpty()) {
                    residentModels = model.data;
                    // Loaded items are new objects, so their isSelect flags are restored from
                    // selectRecord by mpiId; e.g. a resident selected before a search comes back
                    // ticked in the search result.
                    for (ResidentRecordVo vo : residentModels) {
                        final int i = getPositionInSelectRecord(vo);
                        if (i == -1) {
                            continue;
                        }
                        vo.isSelect = true;
                    }
                    adapter.setDatas(model.data);
                } else {
                    // Cleared so select all, letter navigation and scroll syncing see no data
                    // instead of the previous list.
                    residentModels = null;
                    showEmptyView();
                }
            } else {
                showToast(model.getToast());
                // A rejected response reuses the network-failure path after the toast, so both
                // cases end in the error view.
                onFaile(null);
            }
        }

        @Override
        public void onFaile(Throwable e) {
            actionBar.endTitleRefresh();
            refreshComplete();
            showErrorView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_resident_choice);
        // ResidentRecordUtil receives the listener here, so it must be built before any
        // getResidentRecord call.
        recordUtil = new ResidentRecordUtil(baseActivity, onResidentRecordListener);
        // May be null when the extra is missing; only signInform checks it.
        informTempVo = (InformTempVo) getIntent().getSerializableExtra(INFORMTEMPVO);

        findView();
        // Listeners are attached after findView because they use the views it looks up; the
        // initial load passes null for both arguments, and searching passes the keyword as the
        // second one.
        initListener();
        // 获取居民列表
        recordUtil.getResidentRecord(null, null);
    }

    @Override
    public void findView() {
        findActionBar();
        loadingDialog = new LoadingDialog();
        recyclerview = findViewById(R.id.recyclerview);
        wordsNavigationzz = findViewById(R.id.wordsNavigationzz);
        etSearch = findViewById(R.id.et_search);
        // Runs the project's emoji filter on each edit of the search box.
        etSearch.addTextChangedListener(new FilterEmoji(etSearch, baseContext));
        ivClear = findViewById(R.id.iv_clear);
        sign = findViewById(R.id.sign);
        tvGroups = findViewById(R.id.tvGroups);
        layGroups = findViewById(R.id.layGroups);

        actionBar.setTitle(R.string.inform_resident_search_title);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });

        // Select-all action in the title bar; it only sets flags and never clears them.
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public String getText() {
                return getString(R.string.select_all);
            }

            @Override
            public void performAction(View view) {
                // Only the currently loaded list is marked; residents outside the current search
                // result are neither added nor removed.
                if (residentModels != null) {
                    for (ResidentRecordVo vo : residentModels) {
                        vo.isSelect = true;
                    }
                    // selectRecord is brought in line with the flags before the redraw; residents
                    // already in it are skipped, so no duplicates appear.
                    updateSelectAll();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        initPtrFrameLayout();
        adapter = new ResidentChoiceAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        mLayoutManager = new LinearLayoutManager(baseContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setAdapter(adapter);
        // Keeps the letter bar highlighting the initial of the top row while the list scrolls.
        recyclerview.setOnScrollListener(onScrollListener);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(baseContext)
                .color(ContextCompat.getColor(baseContext, R.color.bg))
                .sizeResId(R.dimen.dip_1)
                .build());

        EffectUtil.addClickEffect(sign);
    }

    /**
     * Wires search, clear, letter navigation, sending and group picking; each of them reads fields
     * that findView has already filled.
     */
    private void initListener() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs only on the keyboard's search action, with the trimmed text as
                // keyword; typing alone does not query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    recordUtil.getResidentRecord(null, etSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box triggers afterTextChanged, which hides this button and reloads
                // the full list.
                etSearch.setText("");
            }
        });
        etSearch.addTextChangedListener(new FilterEmoji(etSearch, baseContext));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // An empty box reloads the unfiltered list, so deleting the keyword by hand also
                // brings back all residents.
                if (temp.length() <= 0) {
                    ivClear.setVisibility(View.GONE);
                    recordUtil.getResidentRecord(null, null);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });
        // Moves the list to the first resident whose headerWord equals the tapped letter, ignoring
        // case; nothing happens if no resident matches.
        wordsNavigationzz.setOnWordsChangeListener(new WordsNavigationzz.onWordsChangeListener() {
            @Override
            public void wordsChange(String words) {
                if (residentModels == null) {
                    return;
                }
                for (int i = 0; i < residentModels.size(); i++) {
                    // 判断该居民记录的首字母是否等于该字母
                    if (residentModels.get(i).headerWord.equalsIgnoreCase(words)) {
                        // 获取最后一个可见view和第一个可见view的position
                        int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                        // Three cases by where target i sits relative to the visible rows; e.g.
                        // with rows 5 to 12 visible, i = 3 lies above them, i = 8 is on screen and
                        // i = 20 lies below.
                        int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
                        // 如果定位的字母对应的Item位置小于等于第一个可见view的位置，则移动recyclerview到该位置
                        if (i <= firstItemPosition) {
                            recyclerview.scrollToPosition(i);
                        } else if (i <= lastItemPosition) {
                            // 如果定位的字母对应的Item位置大于第一个可见view的位置，则移动recyclerview到该位置与顶部的相对位置
                            int top = recyclerview.getChildAt(i - firstItemPosition).getTop();
                            // For an on-screen target, child i - firstItemPosition is the target
                            // row (child 3 for i = 8 with first row 5), and scrolling by its top
                            // offset moves it to the top of the list.
                            recyclerview.scrollBy(0, top);
                        } else {
                            // 如果定位的字母对应的Item位置大于最后一个可见view的位置，则移动recyclerview到该位置
                            recyclerview.scrollToPosition(i);
                        }
                        // Only the first matching resident is used.
                        break;
                    }
                }
            }
        });
        // 点击发送
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs at least one selected resident or a non-empty group selection;
                // either one alone is enough.
                if (selectRecord.isEmpty() && (selectedGroupList == null || selectedGroupList.isEmpty())) {
                    showToast(R.string.infore_no_choice);
                } else {
                    // Sends only after the user confirms; the cancel handler does nothing, so the
                    // selection stays as it was.
                    showDialog((String) null, getString(R.string.infore_send_msg), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            signInform();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });


        EffectUtil.addClickEffect(layGroups);
        // 群组
        layGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current group selection is passed under "data", null on the first visit, and
                // the picker's result is read back under the same key.
                Intent intent = new Intent(baseContext, InfoResidentGroupActivity.class);
                intent.putExtra("data", selectedGroupList);
                startActivityForResult(intent, REQUEST_GROUPS);
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole list without a keyword, even if text is still in the
        // search box.
        recordUtil.getResidentRecord(null, null);
    }

    @Override
    public boolean isEmpty() {
        // Reports no data when the list is null or has no rows.
        return residentModels == null || residentModels.size() == 0;
    }

    /**
     * 知情告知发送
     */
    private void signInform() {
        // Nothing is sent without a template, e.g. when the activity was started without the
        // INFORMTEMPVO extra.
        if (informTempVo == null) {
            Log.e(LongLog.TAG, "InfoResidentChoiceActivity;signInform;informTempVo == null");
            return;
        }
        ArrayMap<String, String> headers = new ArrayMap<>();
        // The access token goes in a request header rather than in the form data.
        headers.put("X-Access-Token", application.getAccessToken());


        Map<String, Object> arg = new ArrayMap<>();
        // The id is appended to an empty string so it is sent as text.
        arg.put("notificationDefineId", informTempVo.notificationDefineId + "");
        arg.put("senderName", application.getDocInfo().doctorName);
        arg.put("sender", application.getDocInfo().doctorId);
        arg.put("businessName", informTempVo.businessTypeText);
        arg.put("sendertype", "031");
        arg.put("businessType", informTempVo.businessType);
        arg.put("notificationName", informTempVo.notificationName);
        arg.put("notificationCode", informTempVo.notificationCode);
        arg.put("content", informTempVo.content);
        // teamIds is included only when the application holds index info; otherwise the key is
        // absent from the payload.
        if (application.getIndexInfo() != null) {
            arg.put("teamIds", application.getIndexInfo().getTeamIds());
        }
        // One receiver entry per selected resident, in selection order, carrying mpiId and name.
        ArrayList<Map<String, String>> receivers = new ArrayList<>();
        for (ResidentRecordVo vo : selectRecord) {
            Map<String, String> receiverMap = new ArrayMap<>();
            receiverMap.put("receiver", vo.mpiId);
            receiverMap.put("receiverName", vo.personName);
            receivers.add(receiverMap);
        }
        arg.put("receivers", receivers);
        // Groups are sent as the picker returned them; with no group chosen this value is null.
        arg.put("signPersonGroupList", selectedGroupList);
        arg.put("title", informTempVo.notificationName);

        ArrayMap<String, String> params = new ArrayMap<>();
        // The whole payload becomes one JSON string in a single form field named data, serialised
        // by fastjson.
        params.put("data", JSON.toJSONString(arg));

        // Image paths attached to the template are uploaded as files in the same request.
        ArrayList<String> files = informTempVo.imgPath;
        NetClient.uploadFile(baseActivity, Constants.HttpApiUrl + "file/sendNotification", params, files,
                headers, NullModel.class, "body", new NetClient.Listener<NullModel>() {
                    @Override
                    public void onPrepare() {
                        actionBar.startTitleRefresh();
                        loadingDialog.build(baseContext).show(null);
                    }

                    @Override
                    public void onSuccess(ResultModel<NullModel> model) {
                        actionBar.endTitleRefresh();
                        loadingDialog.dismiss();
                        // On success, subscribers are told through an EventBus
                        // InformResidentSuccessEvent before this screen closes.
                        if (model.isSuccess()) {
                            showToast(R.string.infore_send_success);
                            EventBus.getDefault().post(new InformResidentSuccessEvent());
                            finish();
                        } else {
                            showToast(model.getToast());
                            // A rejected send shows the server message, then resets the title
                            // spinner and dialog through the failure path; the selection stays, so
                            // the user can send again.
                            onFaile(null);
                        }
                    }

                    @Override
                    public void onFaile(Throwable error) {
                        actionBar.endTitleRefresh();
                        loadingDialog.dismiss();
                    }
                });

    }

    /**
     * Builds the same payload without title and images and posts it as JSON to a generic
     * jsonRequest endpoint, with the target service and method named in headers and the argument
     * wrapped in a one-element list.
     */
    private void signInform2() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Access-Token", application.getAccessToken());
        headers.put("X-Service-Id", "cas.residentNoticeService");
        headers.put("X-Service-Method", "sendNotification");

        ArrayList<Object> param = new ArrayList<>();

        Map<String, Object> arg = new ArrayMap<>();
        arg.put("notificationDefineId", informTempVo.notificationDefineId + "");
        arg.put("senderName", application.getDocInfo().doctorName);
        arg.put("sender", application.getDocInfo().doctorId);
        arg.put("businessName", informTempVo.businessTypeText);
        arg.put("sendertype", "031");
        arg.put("businessType", informTempVo.businessType);
        arg.put("notificationName", informTempVo.notificationName);
        arg.put("notificationCode", informTempVo.notificationCode);
        arg.put("content", informTempVo.content);
        if (application.getIndexInfo() != null) {
            arg.put("teamIds", application.getIndexInfo().getTeamIds());
        }
        ArrayList<Map<String, String>> receivers = new ArrayList<>();
        for (ResidentRecordVo vo : selectRecord) {
            Map<String, String> receiverMap = new ArrayMap<>();
            receiverMap.put("receiver", vo.mpiId);
            receiverMap.put("receiverName", vo.personName);
            receivers.add(receiverMap);
        }
        arg.put("receivers", receivers);
        arg.put("signPersonGroupList", selectedGroupList);

        param.add(arg);
        NetClient.post(baseActivity, "*.jsonRequest", headers, param, String.class, new NetClient.Listener<String>() {
            @Override
            public void onPrepare() {
                actionBar.startTitleRefresh();
                loadingDialog.build(baseContext).show(null);
            }

            @Override
            public void onSuccess(ResultModel<String> model) {
                actionBar.endTitleRefresh();
                loadingDialog.dismiss();
                if (model.isSuccess()) {
                    showToast(R.string.infore_send_success);
                    EventBus.getDefault().post(new InformResidentSuccessEvent());
                    finish();
                } else {
                    showToast(model.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable error) {
                actionBar.endTitleRefresh();
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * 页面滑动监听
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The first fully visible row is treated as the current one for the letter bar.
            int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible, so
            // this check keeps get() in range.
            if (residentModels != null && position >= 0) {
                // The position indexes residentModels directly because the adapter was given the
                // same list.
                ResidentRecordVo vo = residentModels.get(position);
                wordsNavigationzz.setTouchIndex(vo.headerWord);
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * 点击Item监听
     */
    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

        }

        @Override
        public void onItemViewClick(View v, ViewHolder holder, Object item, int position, int extra) {
            // Whole-row clicks do nothing; this item-view callback syncs selectRecord with the row
            // at that position.
            updateSelect(position);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            return false;
        }
    };

    /**
     * 更新选中状态
     */
    private void updateSelect(int position) {
        // Copies the isSelect flag already on the item into selectRecord; it does not change the
        // flag itself.
        if (residentModels != null) {
            ResidentRecordVo vo = residentModels.get(position);
            final int i = getPositionInSelectRecord(vo);
            // Adds only when the item is selected and absent, and removes only when it is
            // deselected and present, so repeated calls leave selectRecord unchanged.
            if (vo.isSelect && i == -1) {
                selectRecord.add(vo);
            } else if (!vo.isSelect && i != -1) {
                // Removal uses the index found through mpiId, so an entry stored from an earlier
                // load is removed even though it is a different object.
                selectRecord.remove(i);
            }
        }
    }

    /**
     * 更新选中状态
     */
    private void updateSelectAll() {
        // Adds each flagged resident that is not yet recorded; nothing is removed here.
        if (residentModels != null) {
            for (ResidentRecordVo vo : residentModels) {
                final int i = getPositionInSelectRecord(vo);
                if (vo.isSelect && i == -1) {
                    selectRecord.add(vo);
                }
            }
        }
    }

    /**
     * 在已经选择中的位置
     */
    private int getPositionInSelectRecord(ResidentRecordVo vo) {
        // Linear search by mpiId; returns the index in selectRecord, or -1 for a null resident or
        // when there is no match.
        if (vo == null) {
            return -1;
        }
        int index_i = -1;
        for (int i = 0; i < selectRecord.size(); i++) {
            ResidentRecordVo temp = selectRecord.get(i);
            // An entry whose own mpiId is null never matches any resident.
            if (temp.mpiId != null && temp.mpiId.equals(vo.mpiId)) {
                index_i = i;
                break;
            }
        }
        return index_i;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker result leaves the previous group selection unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_GROUPS) {
            // 群组
            selectedGroupList = (ArrayList<ResidentLabelVo>) data.getSerializableExtra("data");
            // Shows the count, e.g. three returned groups give 已选择3个群组.
            tvGroups.setText("已选择" + selectedGroupList.size() + "个群组");
        }
    }
}
